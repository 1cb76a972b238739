/*
 * Runs the forum list under Robolectric against the local servers. It checks three things: teacher
 * head images are downloaded, written to a cache file named by an MD5 of the image URL and read
 * back after a fresh process; a failed download leaves the loading picture; and a detail page
 * loads the bundled network error page when Wi-Fi is off. Each test starts the servers, resets
 * process state with Apps.newProcess and logs in before opening screens, and tearDown stops the
 * servers again.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CacheAndPagesTest {
	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StubServers.start();
		Apps.newProcess();
		Apps.loginAs("student1");
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/**
	 * Opens bbs_list, waits until the adapter holds four posts, then gives download_and_cached one
	 * start command so the queued head jobs run; returns the first child of the teacher strip,
	 * whose background the download replaces.
	 */
	private static View openListWithHeads() throws Exception {
		bbs_list list = Apps.open(bbs_list.class).get();
		Apps.until(() -> list._bbslist.getObject().getAdapter().getCount() == 4);
		Robolectric.buildService(download_and_cached.class).create().startCommand(0, 0);
		return list._teacherlistscrollview.getPanel().getObject().getChildAt(0);
	}

	/**
	 * Tells pictures apart by bitmap width, so it assumes the background is a BitmapDrawable.
	 */
	private static int backgroundWidth(View v) {
		return ((BitmapDrawable) v.getBackground()).getBitmap().getWidth();
	}

	@Test
	public void headImagesAreDownloadedCachedAndThenReadFromTheCache() throws Exception {
		View head = openListWithHeads();
		String url = subs._buildurl(Apps.processBA(), "files", "showImage", "source=head_t1.png");
		// The cache path is the external files dir, then LanLin_CachedFiles, then the MD5 of the
		// full image URL, so any change in how _buildurl forms the URL changes the file name.
		File cached = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "LanLin_CachedFiles/" + download_and_cached.MD5(url));
		// Waits for both the cache file and the 64-pixel downloaded picture on the head.
		Apps.until(() -> cached.exists() && backgroundWidth(head) == 64);
		// both heads are done, so no button is left waiting for a later job
		Apps.until(() -> download_and_cached._download_and_cached_ongoingtasks.getSize() == 0);
		// a different picture in the cache file shows that the next opening reads the file
		Files.copy(new File("src/main/assets/image_default.png").toPath(), cached.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A new process drops in-memory state, so a 120-pixel picture on reopening can only come
		// from the overwritten file.
		Apps.newProcess();
		View again = openListWithHeads();
		Apps.until(() -> backgroundWidth(again) == 120);
	}

	@Test
	public void aFailedDownloadKeepsTheLoadingImage() throws Exception {
		bbs_list list = Apps.open(bbs_list.class).get();
		Apps.until(() -> list._bbslist.getObject().getAdapter().getCount() == 4);
		// The servers are stopped only after the list is shown, so the posts load but the later
		// head download fails.
		servers.stop();
		Robolectric.buildService(download_and_cached.class).create().startCommand(0, 0);
		// The failure is detected through the B4A log tag; after it the head must still carry the
		// 60-pixel loading image.
		Apps.until(() -> ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith("Error downloading image")));
		assertEquals(60, backgroundWidth(list._teacherlistscrollview.getPanel().getObject().getChildAt(0)));
	}

	@Test
	public void withoutNetworkAPageShowsTheErrorPage() throws Exception {
		// Setting wifi_on to 0 in global settings is how the test makes the app see no network
		// before _showdetail runs.
		Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "wifi_on", "0");
		bbs_detail d = Apps.open(bbs_detail.class).get();
		bbs_detail._showdetail("1");
		assertEquals("file:///android_asset/webpage/network_error.html", shadowOf(d._webview1.getObject()).getLastLoadedUrl());
		// Also checks that the asset page exists and decodes as UTF-8 text containing the expected
		// word.
		assertTrue(new String(RuntimeEnvironment.getApplication().getAssets().open("webpage/network_error.html").readAllBytes(), "UTF-8").contains("网络"));
	}
}
