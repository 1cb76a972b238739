// Stand-in for the B4A network library's socket wrapper (the IP lookup that the app calls).
package anywheresoftware.b4a.objects;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import anywheresoftware.b4a.BA;

public class SocketWrapper {
	public static class ServerSocketWrapper {
		public void Initialize(BA ba, int port, String eventName) {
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
