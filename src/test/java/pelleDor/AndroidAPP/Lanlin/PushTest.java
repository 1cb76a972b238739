/*
 * Tests the push service under Robolectric. It covers stopping when no token is stored, waiting
 * for the poll when the network is off, turning server events into notifications, reacting to the
 * same account logging in elsewhere, reconnecting after a recycle, a connectivity change or a
 * poll, and shutting down on destroy. Connects are counted from the B4A log line written on each
 * successful connect, so the count rises by one per reconnect. setUp only resets process state;
 * tests that need a token log in themselves.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private StubServers servers;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		servers = StubServers.start();
		Apps.newProcess();
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/**
	 * Creates push and delivers one start command, as startService would.
	 */
	private static ServiceController<push> startPush() {
		return Robolectric.buildService(push.class).create().startCommand(0, 0);
	}

	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * True when any message under the B4A tag starts with prefix.
	 */
	private static boolean logged(String prefix) {
		return ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith(prefix));
	}

	@Test
	public void withoutTokenTheServiceStopsItself() throws Exception {
		// With no login there is no token, so the service must stop itself and never connect.
		startPush();
		assertEquals(push.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(push._ws.getConnected());
	}

	@Test
	public void withoutNetworkItWaitsForThePoll() throws Exception {
		Apps.loginAs("student1");
		// With Wi-Fi off the service logs its no-network message and keeps the polling, heartbeat
		// and recycle timers running, so a later tick can still connect.
		Settings.Global.putString(app.getContentResolver(), "wifi_on", "0");
		startPush();
		Apps.idle();
		assertTrue(logged("网络不通"));
		assertFalse(push._ws.getConnected());
		assertTrue(push._pollingtimer.getEnabled() && push._heartbagtimer.getEnabled() && push._pollingtimerkiller.getEnabled());
	}

	@Test
	public void aReplyToMyThreadIsNotifiedAndOpensTheMessage() throws Exception {
		Apps.loginAs("student1");
		startPush();
		// Waits for the socket, then idles so the connect handlers finish before any server event
		// is sent.
		Apps.until(() -> push._ws.getConnected());
		Apps.idle();
		// Logs student2 in through the API for a second token, then replies to student1's thread
		// 1; the push server must forward this as notification 1001.
		String other = new org.json.JSONObject(Apps.api("class=user&action=login", "username=student2&password=123456")).getString("accessToken");
		Apps.api("accessToken=" + other + "&class=bbs&action=reply&replyTargetId=1", "title=re&content=x%3D2");
		Apps.until(() -> notification(1001) != null);
		Notification n = notification(1001);
		assertEquals("消息提醒", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("小李 回复了您的帖子《数学作业第三题怎么做？》", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification must cancel itself when tapped, and its content intent opens
		// xiaoxitixing_detail for message 1001.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(xiaoxitixing_detail.class.getName(), open.getComponent().getClassName());
		xiaoxitixing_detail d = Apps.open(xiaoxitixing_detail.class, open).get();
		String url = shadowOf(d._webview1.getObject()).getLastLoadedUrl();
		assertTrue(url.endsWith("action=showTiXingDetail&id=1001"));
		assertTrue(Apps.api(url.substring(url.indexOf('?') + 1), null).contains("小李 回复了您的帖子"));
	}

	@Test
	public void aLoginElsewhereClearsTheLoginAndStopsTheService() throws Exception {
		Apps.loginAs("student1");
		startPush();
		Apps.until(() -> push._ws.getConnected());
		Apps.idle();
		// Logging student1 in again replaces this session. The service must then post notification
		// 100 leading to main, stop polling, delete LanLinEncodedData, clear the token, stop
		// itself and close the socket.
		Apps.api("class=user&action=login", "username=student1&password=123456");
		Apps.until(() -> notification(100) != null);
		assertEquals("登录信息遗失，请重新登录！", notification(100).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(main.class.getName(), shadowOf(notification(100).contentIntent).getSavedIntent().getComponent().getClassName());
		assertFalse(push._pollingtimer.getEnabled());
		assertFalse(new File(app.getFilesDir(), "LanLinEncodedData").exists());
		assertEquals("", subs._getaccesstoken(Apps.processBA()));
		assertEquals(push.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Apps.until(() -> !push._ws.getConnected());
	}

	private static long connections() {
		return ShadowLog.getLogsForTag("B4A").stream().filter(l -> l.msg.equals("尝试连接push server 成功")).count();
	}

	@Test
	public void recycleConnectivityAndPollReconnect() throws Exception {
		Apps.loginAs("student1");
		startPush();
		Apps.until(() -> connections() == 1);
		// Calling the tick handler directly runs the recycle at once instead of waiting for the
		// timer.
		push._pollingtimerkiller_tick(); // the hourly recycle: closed, then opened again
		Apps.until(() -> connections() == 2);
		// After the socket closes, a CONNECTIVITY_ACTION broadcast carrying connected Wi-Fi info
		// must bring the third connect.
		push._ws.Close();
		Apps.until(() -> !push._ws.getConnected());
		Intent change = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		change.putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		Apps.until(() -> connections() == 3);
		// This time no broadcast follows, so only the polling timer can reconnect.
		push._ws.Close();
		Apps.until(() -> !push._ws.getConnected());
		Apps.until(() -> connections() == 4); // the 5 s poll
	}

	@Test
	public void destroyStopsTheTimersAndClosesTheSocket() throws Exception {
		Apps.loginAs("student1");
		ServiceController<push> c = startPush();
		Apps.until(() -> connections() == 1);
		// Destroying the service must close the socket and disable all three timers.
		c.destroy();
		Apps.until(() -> !push._ws.getConnected());
		assertFalse(push._pollingtimer.getEnabled() || push._heartbagtimer.getEnabled() || push._pollingtimerkiller.getEnabled());
	}
}
