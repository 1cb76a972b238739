// Stand-in for the B4A network library's server socket wrapper (the listening socket and the IP lookup that the app calls).
package anywheresoftware.b4a.objects;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import anywheresoftware.b4a.BA;

public class SocketWrapper {
	public static class ServerSocketWrapper {
		private java.net.ServerSocket socket;

		/** Listens on the port (0: any free one); Close stops listening. */
		public void Initialize(BA ba, int port, String eventName) throws java.io.IOException {
			socket = new java.net.ServerSocket(port);
		}

		public void Close() throws java.io.IOException {
			socket.close();
		}

		/** The device's first non-loopback IPv4 address, or 127.0.0.1 when it has none. */
		public String GetMyIP() throws java.net.SocketException {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (a instanceof Inet4Address && !a.isLoopbackAddress())
						return a.getHostAddress();
			return "127.0.0.1";
		}
	}
}
