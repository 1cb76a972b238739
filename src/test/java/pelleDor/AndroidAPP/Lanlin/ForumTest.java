/*
 * Drives the forum list screen bbs_list against the local servers. It covers filtering by type,
 * refreshing, the personal-centre popup items, going home, opening a thread, teacher pages and
 * failed requests. setUp starts the servers, resets process state, logs in as student1 and waits
 * for four posts, so every test starts from the unfiltered list. Navigation is checked through the
 * Intent that Apps.nextStarted yields, and the target screen is then opened with that same intent.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
	private StubServers servers;
	private bbs_list list;

	@Before
	public void setUp() throws Exception {
		servers = StubServers.start();
		Apps.newProcess();
		Apps.loginAs("student1");
		list = Apps.open(bbs_list.class).get();
		Apps.until(() -> count() == 4);
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/**
	 * Reads the adapter fresh on each call so Apps.until can poll it while requests refill the
	 * list.
	 */
	private int count() {
		return list._bbslist.getObject().getAdapter().getCount();
	}

	private static String line(Adapter a, int position, int line) {
		LinearLayout row = (LinearLayout) a.getView(position, null, new ListView(org.robolectric.RuntimeEnvironment.getApplication()));
		return ((TextView) row.getChildAt(line)).getText().toString();
	}

	@Test
	public void pickingATypeListsItsPostsAndRefreshKeepsIt() throws Exception {
		// Type index 2 narrows the list to two posts; the refresh must keep that type selected,
		// and index 0 brings back all four.
		list._typeid.getObject().setSelection(2);
		Apps.until(() -> count() == 2);
		assertEquals("今天运动会拿了第一", line(list._bbslist.getObject().getAdapter(), 1, 0));
		list._refreshbt.getObject().performClick();
		Apps.idle();
		Apps.until(() -> count() == 2);
		assertEquals("-心情驿站-", list._typeid.getSelectedItem());
		list._typeid.getObject().setSelection(0);
		Apps.until(() -> count() == 4);
	}

	/**
	 * Performs the first options-menu item, which shows a PopupMenu, then performs popup item id
	 * item; the tests use 0 for a new post, 1 for messages, 2 for my posts and 3 for all posts.
	 */
	private void pickFromPersonalCentre(int item) throws Exception {
		Menu menu = shadowOf(list).getOptionsMenu();
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		popup.getMenu().performIdentifierAction(item, 0);
	}

	@Test
	public void personalCentreListsMyPostsThenAllPosts() throws Exception {
		pickFromPersonalCentre(2);
		Apps.until(() -> count() == 2);
		assertTrue(line(list._bbslist.getObject().getAdapter(), 0, 1).startsWith("-小张"));
		assertTrue(line(list._bbslist.getObject().getAdapter(), 1, 1).startsWith("-小张"));
		pickFromPersonalCentre(3);
		Apps.until(() -> count() == 4);
	}

	@Test
	public void personalCentreOpensNewPostAndMessages() throws Exception {
		pickFromPersonalCentre(1);
		Intent messages = Apps.nextStarted();
		assertEquals(private_message_list.class.getName(), messages.getComponent().getClassName());
		private_message_list m = Apps.open(private_message_list.class, messages).get();
		Apps.until(() -> m._listview1.getObject().getAdapter().getCount() == 2);
		pickFromPersonalCentre(0);
		assertEquals(bbs_post.class.getName(), Apps.nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void backAndHomeOpenHome() throws Exception {
		// android.R.id.home is the action bar Up item; both it and the back key must start mainact
		// and finish the screen they were used on.
		list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(mainact.class.getName(), Apps.nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());
		bbs_list again = Apps.open(bbs_list.class).get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Apps.idle();
		assertEquals(mainact.class.getName(), Apps.nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aPostOpensItsThread() throws Exception {
		ListView posts = list._bbslist.getObject();
		// Position 3 holds the post whose thread id is 1, as the loaded URL confirms.
		posts.performItemClick(null, 3, 3);
		Intent detail = Apps.nextStarted();
		assertEquals(bbs_detail.class.getName(), detail.getComponent().getClassName());
		bbs_detail d = Apps.open(bbs_detail.class, detail).get();
		String url = shadowOf(d._webview1.getObject()).getLastLoadedUrl();
		assertTrue(url, url.endsWith("class=bbs&action=showDetail&id=1"));
		// The shadow web view only records the URL, so the page is fetched through Apps.api with
		// the same query to check its content.
		assertTrue(Apps.api(url.substring(url.indexOf('?') + 1), null).contains("因式分解"));
	}

	@Test
	public void teacherHeadsAndMoreTeachersOpenTheirPages() throws Exception {
		android.view.ViewGroup strip = list._teacherlistscrollview.getPanel().getObject();
		// Child 0 of the teacher strip opens the user page of userId 3; back from it must return
		// to bbs_list.
		strip.getChildAt(0).performClick();
		ActivityController<bbs_user_detail> uc = Apps.open(bbs_user_detail.class, Apps.nextStarted());
		bbs_user_detail u = uc.get();
		assertTrue(shadowOf(u._webview1.getObject()).getLastLoadedUrl().endsWith("action=showUserDetail&userId=3"));
		u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Apps.idle();
		assertEquals(bbs_list.class.getName(), Apps.nextStarted().getComponent().getClassName());
		// The user detail screen is paused, stopped and destroyed before the strip is used again,
		// as it would be once left.
		uc.pause().stop().destroy();
		// Child 4 opens bbs_teacher_list and finishes the list; row 1 there leads to userId 4, and
		// back returns to the teacher list.
		strip.getChildAt(4).performClick();
		assertEquals(bbs_teacher_list.class.getName(), Apps.nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());
		bbs_teacher_list t = Apps.open(bbs_teacher_list.class).get();
		Apps.until(() -> t._listview1.getObject().getAdapter().getCount() == 2);
		t._listview1.getObject().performItemClick(null, 1, 1);
		Apps.idle();
		bbs_user_detail u2 = Apps.open(bbs_user_detail.class, Apps.nextStarted()).get();
		assertTrue(shadowOf(u2._webview1.getObject()).getLastLoadedUrl().endsWith("userId=4"));
		u2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Apps.idle();
		assertEquals(bbs_teacher_list.class.getName(), Apps.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aFailedOrRefusedRequestLeavesTheList() throws Exception {
		// With an expired token the server refuses the my-posts request; two idles let the request
		// and its reply handler run, after which the list must still show four rows.
		subs._accesstoken = "expired";
		pickFromPersonalCentre(2);
		Apps.idle();
		Apps.idle();
		assertEquals(4, count());
		// With the servers stopped, the refresh shows the connection error dialog and leaves the
		// rows unchanged.
		servers.stop();
		list._refreshbt.getObject().performClick();
		assertEquals("无法连接到服务器，操作失败！", Apps.dialogMessage());
		assertEquals(4, count());
	}
}
