// Stand-in for the B4A WebSocket client library, on Java-WebSocket; events are raised on the main thread.
package anywheresoftware.b4a.objects;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import anywheresoftware.b4a.BA;

/**
 * Binary frames raise no event here, because the Java-WebSocket client's byte-buffer onMessage
 * does nothing by default, while the B4A WebSocket raises BinaryMessage for them.
 */
public class WebSocketWrapper {
	private BA ba;
	private String eventName;
	private WebSocketClient client;

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	private void raise(String event, Object... args) {
		BA.handler.post(() -> ba.raiseEvent(this, eventName + event, args));
	}

	public void Connect(String uri) throws Exception {
		client = new WebSocketClient(new URI(uri)) {
			public void onOpen(ServerHandshake handshake) {
				raise("_connected");
			}

			public void onMessage(String text) {
				raise("_textmessage", text);
			}

			public void onClose(int code, String reason, boolean remote) {
				raise("_closed", reason);
			}

			public void onError(Exception e) {
				BA.LogInfo("websocket: " + e);
			}
		};
		client.connect();
	}

	public boolean getConnected() {
		return client != null && client.isOpen();
	}

	public void SendText(String text) {
		client.send(text);
	}

	public void Close() {
		if (client != null)
			client.close();
	}
}
