/*
 * Covers bbs_post, the screen for new posts, replies and edits, together with the upload_images
 * service that sends pictures and videos afterwards. A picked image is a PNG written to the files
 * dir and returned as a content URI through the activity-result path; the Media provider resolves
 * that URI to the file's path. Posting stores the text first and finishes the screen; the test
 * then starts upload_images and waits for its notifications before checking the stored files.
 * setUp registers Media and waits for the forum list, so later screens start logged in as
 * student1.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
	/** The media store that a picked image's content URI is resolved in. */
	public static class Media extends ContentProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			// pick passes a documents URI ending in image%3A7, and the shown 200-pixel bitmap
			// proves it was resolved here with args[0] equal to 7.
			if ("_id=?".equals(selection) && uri.toString().equals("content://media/external/images/media"))
				c.addRow(new Object[] {new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick_" + args[0] + ".png").getPath()});
			return c;
		}

		/**
		 * Only reads are served; insert, update and delete change nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StubServers.start();
		Apps.newProcess();
		Apps.loginAs("student1");
		Robolectric.setupContentProvider(Media.class, "media");
		bbs_list list = Apps.open(bbs_list.class).get();
		Apps.until(() -> list._bbslist.getObject().getAdapter().getCount() == 4);
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/** The user picks image K (a 200 x 150 picture of the given colour) for the view's slot. */
	private static void pick(ActivityController<bbs_post> c, android.widget.ImageView view, int k, int color) throws Exception {
		// Writes a 200 x 150 PNG of one colour as files/pick_k.png, picks it through choose and
		// checks that the view shows a 200-pixel-wide bitmap, unlike the 120-pixel default.
		bbs_post a = c.get();
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(a.getFilesDir(), "pick_" + k + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		choose(c, view, "content://com.android.providers.media.documents/document/image%3A" + k);
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	/** The user taps the view and chooses the image at the content URI. */
	private static void choose(ActivityController<bbs_post> c, android.widget.ImageView view, String uri) throws Exception {
		bbs_post a = c.get();
		view.performClick();
		// The tap must start an activity for result; its intent is needed to deliver the matching
		// result back.
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		// The chooser covers bbs_post: Android pauses it, hands it the result, then resumes it.
		c.pause();
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		c.resume();
		Apps.idle();
	}

	/** A long tap answered with the given button of the modal question. */
	private static void longTapAnswering(android.widget.ImageView view, int button) {
		// The button press is posted to BA.handler before the long click because the question is
		// modal: the long-click handler waits for an answer, and the posted task supplies it while
		// it waits.
		anywheresoftware.b4a.BA.handler.post(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
		view.performLongClick();
	}

	private static boolean showsDefault(android.widget.ImageView view) {
		// The default picture is 120 pixels wide, while pick always supplies 200-pixel images.
		return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 120;
	}

	private static void runUploads() {
		// One start command lets upload_images run the uploads queued by the screens.
		Robolectric.buildService(upload_images.class).create().startCommand(0, 0);
	}

	private static String notificationTitle(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		// Gives null when no notification with that id was posted.
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void aNewPostWithPlusInTitleAndTwoImagesReachesTheServer() throws Exception {
		ActivityController<bbs_post> c = Apps.open(bbs_post.class);
		bbs_post a = c.get();
		// A new post offers two types; index 1 arrives at the server as typeId 2.
		assertEquals(2, a._typeid.getObject().getAdapter().getCount());
		a._typeid.getObject().setSelection(1);
		Apps.idle();
		// The plus, ampersand and percent signs check that title and content survive form encoding
		// unchanged.
		a._title.getObject().setText("a+b 测试");
		a._content.getObject().setText("c&d 100%");
		pick(c, a._imageview1.getObject(), 7, Color.RED);
		pick(c, a._imageview2.getObject(), 8, Color.BLUE);
		a._postbt.getObject().performClick();
		// The new post is expected under id 6 on the server.
		Apps.until(() -> servers.post(6) != null);
		JSONObject post = servers.post(6);
		assertEquals("a+b 测试", post.getString("title"));
		assertEquals("c&d 100%", post.getString("content"));
		assertEquals(2, post.getInt("typeId"));
		// Posting finishes bbs_post, shows a toast and opens bbs_list; the pictures are sent only
		// afterwards by upload_images.
		Apps.until(a::isFinishing);
		assertEquals("帖子发布成功，图片将随后处理...", ShadowToast.getTextOfLatestToast());
		assertEquals(bbs_list.class.getName(), Apps.nextStarted().getComponent().getClassName());
		runUploads();
		// Waits for both per-image notifications, 101 for image 1 and 102 for image 2, in either
		// order.
		Apps.until(() -> "图片[2]处理结果".equals(notificationTitle(102)) && "图片[1]处理结果".equals(notificationTitle(101)));
		JSONObject stored = servers.post(6);
		assertTrue(servers.file(stored.getString("picture1")).length > 0);
		assertTrue(servers.file(stored.getString("picture2")).length > 0);
	}

	@Test
	public void aTooShortTitleSendsNothing() throws Exception {
		bbs_post a = Apps.open(bbs_post.class).get();
		a._title.getObject().setText("a");
		a._content.getObject().setText("long enough");
		a._postbt.getObject().performClick();
		// A one-character title is rejected with a dialog before any request, so post 6 never
		// appears and the screen stays open.
		assertEquals("标题长度不能少于2个字", Apps.dialogMessage());
		Apps.idle();
		assertNull(servers.post(6));
		assertFalse(a.isFinishing());
	}

	@Test
	public void anImageResetBeforeSendingIsNotSent() throws Exception {
		ActivityController<bbs_post> c = Apps.open(bbs_post.class);
		bbs_post a = c.get();
		a._title.getObject().setText("one picture");
		a._content.getObject().setText("only the second");
		// an image that the media store has no row for is not shown
		choose(c, a._imageview1.getObject(), "content://media/external/images/media/9");
		assertTrue(showsDefault(a._imageview1.getObject()));
		pick(c, a._imageview1.getObject(), 7, Color.RED);
		pick(c, a._imageview2.getObject(), 8, Color.BLUE);
		// The neutral answer keeps the picture; the positive one resets it to the default, so
		// image 1 is not sent.
		longTapAnswering(a._imageview1.getObject(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(showsDefault(a._imageview1.getObject()));
		longTapAnswering(a._imageview1.getObject(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(showsDefault(a._imageview1.getObject()));
		a._postbt.getObject().performClick();
		Apps.until(a::isFinishing);
		runUploads();
		// Only image 2 gets a notification; picture1 is stored empty because image 1 was reset
		// before sending.
		Apps.until(() -> notificationTitle(102) != null && notificationTitle(102).endsWith("处理结果"));
		assertEquals("", servers.post(6).getString("picture1"));
		assertNotEquals("", servers.post(6).getString("picture2"));
		assertNull(notificationTitle(101));
	}

	private static String link(String html, String kind) {
		Matcher m = Pattern.compile("lanlin://" + kind + "\\?\\{[^\"]+").matcher(html);
		assertTrue(m.find());
		return m.group();
	}

	/** bbs_detail shows the thread of post id and the user follows its reply or edit link. */
	private static ActivityController<bbs_post> follow(int id, String kind) throws Exception {
		ActivityController<bbs_detail> dc = Apps.open(bbs_detail.class);
		bbs_detail d = dc.get();
		bbs_detail._showdetail(id);
		String url = shadowOf(d._webview1.getObject()).getLastLoadedUrl();
		String page = Apps.api(url.substring(url.indexOf('?') + 1), null);
		assertTrue(shadowOf(d._webview1.getObject()).getWebViewClient().shouldOverrideUrlLoading(d._webview1.getObject(), link(page, kind)));
		Intent post = Apps.nextStarted();
		assertEquals(bbs_post.class.getName(), post.getComponent().getClassName());
		dc.pause().stop();
		return Apps.open(bbs_post.class, post);
	}

	@Test
	public void aReplyJoinsTheThreadAndTellsItsAuthor() throws Exception {
		// student2 replies to post 4, whose author gets exactly one message from it.
		Apps.loginAs("student2");
		bbs_post a = follow(4, "reply").get();
		assertEquals("回帖", a.getTitle());
		assertEquals("回复:周末去图书馆", a._title.getText());
		// A reply locks the type spinner to the thread's single type.
		assertEquals(1, a._typeid.getObject().getAdapter().getCount());
		assertFalse(a._typeid.getObject().isEnabled());
		a._content.getObject().setText("我也去");
		a._postbt.getObject().performClick();
		Apps.until(() -> servers.post(6) != null);
		// mainPostId ties the reply to thread 4; after posting, the thread reopens in bbs_detail
		// and the list shows a reply count of 1.
		assertEquals(4, servers.post(6).getInt("mainPostId"));
		assertEquals(1, servers.messageCount(1));
		Apps.until(a::isFinishing);
		bbs_detail back = Apps.open(bbs_detail.class, Apps.nextStarted()).get();
		assertTrue(shadowOf(back._webview1.getObject()).getLastLoadedUrl().endsWith("showDetail&id=4"));
		assertTrue(Apps.api("class=bbs&action=getBBSList&typeId=2", null).contains("\"replyCount\":1"));
	}

	@Test
	public void anEditReplacesOneImageAndRemovesTheOther() throws Exception {
		// Uploads two 300 x 200 images to post 4 over HTTP on port 18080 with the current token,
		// so the edit screen opens with two existing pictures.
		String token = subs._getaccesstoken(Apps.processBA());
		for (int k = 1; k <= 2; k++) {
			Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.GREEN);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, png);
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/api?accessToken=" + token + "&class=bbs&action=uploadFile&id=4&fileType=image&imgIndex=" + k).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(png.toByteArray());
			assertEquals(200, c.getResponseCode());
		}
		String old1 = servers.post(4).getString("picture1");
		ActivityController<bbs_post> c = follow(4, "edit");
		bbs_post a = c.get();
		// The edit screen loads the stored pictures after opening; waiting for two entries in
		// _bitmapmap keeps the replacement below from racing with that load.
		Apps.until(() -> a._bitmapmap.getSize() == 2);
		assertEquals("编辑帖子", a.getTitle());
		assertEquals("周末去图书馆", a._title.getText());
		assertFalse(a._typeid.getObject().isEnabled());
		pick(c, a._imageview1.getObject(), 7, Color.RED);
		// Confirming the long-tap question on image 2 clears it, which shows after the uploads as
		// an empty picture2 and the cleared-image toast.
		longTapAnswering(a._imageview2.getObject(), AlertDialog.BUTTON_POSITIVE);
		a._content.getObject().setText("改成周日去");
		a._postbt.getObject().performClick();
		Apps.until(() -> servers.post(4).optString("content").equals("改成周日去"));
		Apps.until(a::isFinishing);
		runUploads();
		Apps.until(() -> "图片已清除".equals(ShadowToast.getTextOfLatestToast()) && notificationTitle(101) != null && notificationTitle(101).endsWith("处理结果"));
		// The replacement is stored under a new name, so picture1 differs from the one uploaded
		// above.
		assertNotEquals(old1, servers.post(4).getString("picture1"));
		assertEquals("", servers.post(4).getString("picture2"));
		bbs_detail back = Apps.open(bbs_detail.class, Apps.nextStarted()).get();
		assertTrue(shadowOf(back._webview1.getObject()).getLastLoadedUrl().endsWith("showDetail&id=4"));
	}

	@Test
	public void aVideoIsUploadedWithItsThumbnail() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		java.nio.file.Files.write(video.toPath(), new byte[] {1, 2, 3, 4});
		// Builds the B4A Map that uploadVideo takes: the path of a 4-byte file and a 2-byte
		// thumbnail array.
		anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
		m.Initialize();
		m.Put("videoPath", video.getPath());
		m.Put("videoThumbnail" + "Byte", new byte[] {9, 9});
		// CallSubDelayed3 queues uploadVideo on upload_images with the API URL for post 4 and the
		// map; runUploads then starts the service so the call is delivered.
		anywheresoftware.b4a.keywords.Common.CallSubDelayed3(Apps.processBA(), upload_images.getObject(), "uploadVideo",
				subs._buildapiurl(Apps.processBA(), "bbs", "uploadFile", "id=4"), m);
		runUploads();
		// Video and thumbnail completion use notification ids 9999 and 10000.
		Apps.until(() -> "视频上传完毕".equals(notificationTitle(9999)) && "视频缩略图上传完毕".equals(notificationTitle(10000)));
		// The stored sizes match the 4 video bytes and the 2 thumbnail bytes, and the video keeps
		// its .mp4 extension.
		assertEquals(4, servers.file(servers.post(4).getString("video")).length);
		assertTrue(servers.post(4).getString("video").endsWith(".mp4"));
		assertEquals(2, servers.file(servers.post(4).getString("videoThumbnail")).length);
	}

	@Test
	public void backLeavesByMode() throws Exception {
		bbs_post a = Apps.open(bbs_post.class).get();
		// In new-post mode back opens bbs_list and finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Apps.idle();
		assertEquals(bbs_list.class.getName(), Apps.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
