// Stand-in for the B4A RandomAccessFile library: objects written and read encrypted (AES) with a password.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RandomAccessFile {
	public long CurrentPosition;
	private java.io.RandomAccessFile file;

	public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
		file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
		CurrentPosition = 0;
	}

	private static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")), 16);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}

	/** Writes [length][iv][encrypted serialized object] at position and moves CurrentPosition past it. */
	public void WriteEncryptedObject(Object o, String password, long position) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(bytes.toByteArray());
		file.seek(position);
		file.writeInt(data.length);
		file.write(iv);
		file.write(data);
		CurrentPosition = file.getFilePointer();
	}

	public Object ReadEncryptedObject(String password, long position) throws Exception {
		file.seek(position);
		byte[] iv = new byte[16];
		byte[] data = new byte[file.readInt()];
		file.readFully(iv);
		file.readFully(data);
		CurrentPosition = file.getFilePointer();
		byte[] plain = cipher(Cipher.DECRYPT_MODE, password, iv).doFinal(data);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain))) {
			return in.readObject();
		}
	}

	/** Does nothing when Initialize could not open the file. */
	public void Close() throws IOException {
		if (file != null)
			file.close();
	}
}
