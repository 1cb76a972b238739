/*
 * Calls subs' static helpers against a created mainact, with its activity BA, under Robolectric.
 * The tests cover the encrypted user-info file and the token read back from it, URL and query
 * building, JSON parsing and the isOk check, and web loading with and without network. They also
 * cover modal date pickers, action bars, bitmap conversion and content-path lookup. setUp gives
 * every test a new process and an open screen, so helpers that show dialogs or start activities
 * have one to use. Apps.dialogMessage reads the warning text after each call that should refuse
 * its input.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.webkit.WebView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/** subs' helpers, called with a screen's BA as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class SubsTest {
	private mainact screen;
	private BA ba;

	@Before
	public void setUp() throws Exception {
		Apps.newProcess();
		ActivityController<mainact> c = Apps.open(mainact.class);
		screen = c.get();
		ba = screen.activityBA;
	}

	/**
	 * Builds an initialized B4A Map from alternating keys and values; createMap reads index i+1
	 * for each key, so an odd count runs past the array.
	 */
	private static Map map(Object... kv) {
		return anywheresoftware.b4a.keywords.Common.createMap(kv);
	}

	@Test
	public void userInfoRoundTripsThroughTheEncryptedFile() throws Exception {
		// An empty map is refused with a dialog and nothing is written, so no token can be read
		// yet.
		subs._save_user_info(ba, map());
		assertEquals("用户信息为空，无法存储！", Apps.dialogMessage());
		assertEquals("", subs._getaccesstoken(ba));
		subs._save_user_info(ba, map("accessToken", "t-1", "nickName", "小张"));
		assertEquals("小张", subs._readuserinfo(ba).Get("nickName"));
		// Reading the bytes as ISO-8859-1 maps each byte to one char, so the plain token "t-1"
		// must not appear anywhere in the stored file.
		assertFalse(new String(java.nio.file.Files.readAllBytes(new File(screen.getFilesDir(), "LanLinEncodedData").toPath()), "ISO-8859-1").contains("t-1"));
		assertEquals("t-1", subs._getaccesstoken(ba));
		// With a token stored the screen stays open; once the file is deleted, the same call
		// finishes it.
		subs._finishifnotokenexists(ba, screen._activity);
		assertFalse(screen.isFinishing());
		subs._delete_user_info_file(ba);
		assertEquals(0, subs._readuserinfo(ba).getSize());
		subs._finishifnotokenexists(ba, screen._activity);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void urlsAndText() throws Exception {
		String api = subs._config_api_server;
		// _buildurl joins class, action and the extra parameters onto the server address and adds
		// no token.
		assertEquals(api + "?class=bbs&action=getBBSList&typeId=1", subs._buildurl(ba, "bbs", "getBBSList", "typeId=1"));
		// With no saved token, _buildapiurl gives an empty URL, asks the user to log in again and
		// starts main.
		assertEquals("", subs._buildapiurl(ba, "bbs", "addNew", ""));
		assertTrue(Apps.dialogMessage().contains("请重新登录"));
		assertEquals(main.class.getName(), Apps.nextStarted().getComponent().getClassName());
		Apps.saveUser("t-2");
		// With a token, accessToken comes first, and an empty extra part still leaves the trailing
		// "&".
		assertEquals(api + "?accessToken=t-2&class=bbs&action=addNew&", subs._buildapiurl(ba, "bbs", "addNew", ""));
		// Each pair gets a leading "&", and the number 1 is written as plain "1".
		assertEquals("&a=1&b=x", subs._map_to_querystring(ba, map("a", 1, "b", "x")));
		// "%" becomes %25, "+" becomes %2B and "&" becomes %26, but "=" stays as it is.
		assertEquals("100%25%2Ba%2Bb%26c=d", subs._urlencode(ba, "100%+a+b&c=d"));
		// The JSON after "?" is URL-encoded here, so "+" travels as %2B and the space as "+".
		// Decoding must give back "a+b 你好" and the number 5.
		Map params = subs._parseparamsfromurl(ba, "lanlin://reply?{" + java.net.URLEncoder.encode("\"id\":5,\"title\":\"a+b 你好\"}", "UTF-8"));
		assertEquals(5, params.Get("id"));
		assertEquals("a+b 你好", params.Get("title"));
		// A plain key=value query is not JSON: the result is an empty map plus a warning dialog.
		assertEquals(0, subs._parseparamsfromurl(ba, "lanlin://reply?id=5").getSize());
		assertEquals("无法获取到传值", Apps.dialogMessage());
		// A literal backslash followed by n becomes a real newline.
		assertEquals("one\ntwo", subs._replacenewlines(ba, "one\\ntwo"));
		// Only the shape is fixed: two-digit parts and a four-digit year joined by slashes, then
		// the time with colons.
		assertTrue(subs._getcurrentdatetime(ba).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void json() throws Exception {
		// Empty and malformed input both give an empty map instead of throwing.
		assertEquals(0, subs._parsejsontomap(ba, "").getSize());
		assertEquals(0, subs._parsejsontomap(ba, "{broken").getSize());
		Map m = subs._parsejsontomap(ba, "{\"isOk\":true,\"rows\":[{\"id\":1}]}");
		// Nested objects come back as Map.MyMap inside a List, and the number as the Integer 1.
		assertEquals(1, ((Map.MyMap) ((java.util.List<?>) m.Get("rows")).get(0)).get("id"));
		// Serialising and parsing again gives an equal underlying map.
		assertEquals(m.getObject(), subs._parsejsontomap(ba, subs._maptojson(ba, m)).getObject());
		assertEquals("", subs._maptojson(ba, map()));
		assertEquals("传递的map对象为空，无法序列化JSON对象", Apps.dialogMessage());
		// Only "isOk":true passes. A false result shows its "inf" text, and text that is not JSON
		// just fails.
		assertTrue(subs._checkjsonresult(ba, "{\"isOk\":true}"));
		assertFalse(subs._checkjsonresult(ba, "{\"isOk\":false,\"inf\":\"标题不能为空\"}"));
		assertEquals("标题不能为空", Apps.dialogMessage());
		assertFalse(subs._checkjsonresult(ba, "not json"));
	}

	@Test
	public void webPagesNeedTheNetwork() throws Exception {
		WebViewWrapper wv = new WebViewWrapper();
		wv.setObject(new WebView(screen));
		// With a message the page loads behind a progress dialog, which stays up until
		// _hideprogress closes it.
		subs._loadweburlwithmessage(ba, wv, "http://127.0.0.1:18080/api?x=1", "载入中");
		assertEquals("http://127.0.0.1:18080/api?x=1", shadowOf(wv.getObject()).getLastLoadedUrl());
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		subs._hideprogress(ba);
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		subs._loadweburlnoprogress(ba, wv, "http://127.0.0.1:18080/api?x=2");
		assertEquals("http://127.0.0.1:18080/api?x=2", shadowOf(wv.getObject()).getLastLoadedUrl());
		// With wifi off, _loadweburl shows the bundled network_error.html page instead of the
		// address it was given.
		Settings.Global.putString(screen.getContentResolver(), "wifi_on", "0");
		subs._loadweburl(ba, wv, "http://127.0.0.1:18080/api?x=3");
		assertEquals("file:///android_asset/webpage/network_error.html", shadowOf(wv.getObject()).getLastLoadedUrl());
		// Reporting mobile data as connected is enough for _isnetworkconnected even with wifi
		// still off.
		shadowOf((android.telephony.TelephonyManager) screen.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);
		assertTrue(subs._isnetworkconnected(ba));
	}

	/** Runs the picker, answering each modal dialog it shows with the given button. */
	private static void answering(int button, Runnable picker) {
		// The press is posted to the main handler before the picker runs. The picker's modal wait
		// dispatches main-thread messages, so the press runs inside that wait. Arrays let the
		// lambda repost itself and see the flag set after the picker returns.
		Runnable[] press = new Runnable[1];
		boolean[] over = {false};
		press[0] = () -> {
			if (over[0])
				return;
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog may not be up yet, so the press reposts itself and looks again on a later
			// message.
			if (d == null || !d.isShowing()) {
				BA.handler.post(press[0]);
				return;
			}
			// Every picker dialog must offer the confirm button as positive and the cancel button
			// as neutral.
			assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
			d.getButton(button).performClick();
			// Resets the shadow so the dialog just answered is not found again. The repost then
			// answers any further dialog the picker shows, such as a time after a date.
			ShadowAlertDialog.reset();
			BA.handler.post(press[0]);
		};
		BA.handler.post(press[0]);
		picker.run();
		// Stops the repost loop, which would otherwise keep posting itself after the picker has
		// returned.
		over[0] = true;
	}

	@Test
	public void datePickersWriteOnlyOnConfirm() throws Exception {
		EditTextWrapper field = new EditTextWrapper();
		field.Initialize(ba, "");
		// Cancel (the neutral button) leaves the field as it was.
		answering(AlertDialog.BUTTON_NEUTRAL, () -> call(() -> subs._showdatepicker(ba, field)));
		assertEquals("", field.getText());
		java.util.Calendar now = java.util.Calendar.getInstance();
		answering(AlertDialog.BUTTON_POSITIVE, () -> call(() -> subs._showdatepicker(ba, field)));
		// Confirm writes the picker's starting date as year-month-day, with the month counted from
		// 1 and no zero padding; the test expects that date to be today.
		assertEquals(now.get(java.util.Calendar.YEAR) + "-" + (now.get(java.util.Calendar.MONTH) + 1) + "-" + now.get(java.util.Calendar.DAY_OF_MONTH), field.getText());
		answering(AlertDialog.BUTTON_POSITIVE, () -> call(() -> subs._showdatetimepicker(ba, field)));
		// The date-time picker appends hour:minute after a space, again without padding.
		assertTrue(field.getText(), field.getText().matches("\\d{4}-\\d+-\\d+ \\d+:\\d+"));
	}

	private interface Call {
		Object run() throws Exception;
	}

	/**
	 * Wraps checked exceptions in RuntimeException so a helper call fits into a Runnable.
	 */
	private static void call(Call c) {
		try {
			c.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void actionBars() throws Exception {
		subs._startplainactionbar(ba);
		// The plain action bar has no home-as-up arrow; _startactionbar turns it on.
		assertEquals(0, screen.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP);
		subs._startactionbar(ba);
		assertTrue((screen.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}

	/**
	 * Makes an ARGB_8888 bitmap of the given size filled with one colour, wrapped for subs.
	 */
	private static BitmapWrapper bitmap(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		BitmapWrapper bw = new BitmapWrapper();
		bw.setObject(b);
		return bw;
	}

	@Test
	public void bitmapsAndPaths() throws Exception {
		byte[] jpeg = subs._bitmaptobytes(ba, bitmap(60, 60, Color.RED));
		// JPEG data starts with the 0xFF 0xD8 start-of-image marker.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, java.util.Arrays.copyOf(jpeg, 2));
		assertNull(subs._bitmaptobytes(ba, null));
		// Two wrappers with no bitmap count as equal. A colour change, a one-pixel size change, or
		// only one side having a bitmap makes them unequal.
		assertTrue(subs._bitmapsequal(ba, new BitmapWrapper(), new BitmapWrapper()));
		assertTrue(subs._bitmapsequal(ba, bitmap(60, 60, Color.RED), bitmap(60, 60, Color.RED)));
		assertFalse(subs._bitmapsequal(ba, bitmap(60, 60, Color.RED), bitmap(60, 60, Color.BLUE)));
		assertFalse(subs._bitmapsequal(ba, bitmap(60, 60, Color.RED), bitmap(61, 60, Color.RED)));
		assertFalse(subs._bitmapsequal(ba, bitmap(60, 60, Color.RED), new BitmapWrapper()));
		File big = new File(screen.getFilesDir(), "pick_3.png");
		try (FileOutputStream out = new FileOutputStream(big)) {
			bitmap(1600, 1200, Color.GREEN).getObject().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A 1600x1200 image loaded with an 800x600 bound is expected to come back 800 pixels wide.
		assertEquals(800, subs._loadbitmapfrompath(ba, big.getPath(), 800, 600).getWidth());
		// A plain file path comes back unchanged.
		assertEquals(big.getPath(), subs._getrealpath(ba, big.getPath()));
		Robolectric.setupContentProvider(PostTest.Media.class, "media");
		// The document URI for image 3 is resolved through the media provider set up from
		// PostTest.Media to the path of pick_3.png.
		assertEquals(big.getPath(), subs._getrealpath(ba, "content://com.android.providers.media.documents/document/image%3A3"));
	}
}
