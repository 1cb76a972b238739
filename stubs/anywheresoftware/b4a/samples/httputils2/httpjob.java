// Stand-in for the B4A HTTP utilities' job: the request runs off the main thread, then
// _jobdone(job) is raised in the target module as CallSubDelayed does.
package anywheresoftware.b4a.samples.httputils2;

import android.graphics.BitmapFactory;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class httpjob {
	public String _jobname = "";
	public boolean _success;
	public String _errormessage = "";
	private BA ba;
	private Object target;
	private byte[] response;

	public String _initialize(BA ba, String name, Object target) {
		this.ba = ba;
		this._jobname = name;
		this.target = target;
		return "";
	}

	public String _download(String url) {
		return send(url, null, null);
	}

	public String _poststring(String url, String text) throws java.io.UnsupportedEncodingException {
		return send(url, text.getBytes("UTF-8"), "application/x-www-form-urlencoded");
	}

	public String _postbytes(String url, byte[] data) {
		return send(url, data, "application/octet-stream");
	}

	public String _postfile(String url, String dir, String fileName) throws java.io.IOException {
		return send(url, Files.readAllBytes(new java.io.File(dir, fileName).toPath()), "application/octet-stream");
	}

	private String send(final String url, final byte[] body, final String contentType) {
		new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(30000);
				c.setReadTimeout(60000);
				if (body != null) {
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					c.setRequestProperty("Content-Type", contentType);
					try (OutputStream out = c.getOutputStream()) {
						out.write(body);
					}
				}
				int code = c.getResponseCode();
				InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (in != null)
					File.Copy2(in, bytes);
				response = bytes.toByteArray();
				_success = code < 300;
				if (!_success)
					_errormessage = new String(response, "UTF-8");
			} catch (Exception e) {
				_success = false;
				_errormessage = String.valueOf(e);
			}
			BA.handler.post(() -> {
				try {
					Common.callSubDelayed(ba, target, "JobDone", new Object[] {this});
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			});
		}).start();
		return "";
	}

	public String _getstring() throws java.io.UnsupportedEncodingException {
		return new String(response, "UTF-8");
	}

	public CanvasWrapper.BitmapWrapper _getbitmap() {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.setObject(BitmapFactory.decodeByteArray(response, 0, response.length));
		return b;
	}

	public File.InputStreamWrapper _getinputstream() {
		File.InputStreamWrapper in = new File.InputStreamWrapper();
		in.setObject(new ByteArrayInputStream(response));
		return in;
	}

	/**
	 * Release does nothing in this stub, because the response stays in memory, whereas the B4A
	 * HttpJob's Release deletes the temporary file that it saved the response to.
	 */
	public String _release() {
		return "";
	}
}
