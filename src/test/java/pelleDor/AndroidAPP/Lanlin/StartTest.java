/*
 * Runs the login and home screens under Robolectric against stub servers, which are started before
 * each test and stopped after it. Each test fills in and clicks the login form, or saves a user
 * first, then checks the dialog text, the stored access token, and which service and activity
 * start next.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StubServers servers;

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
	 * Opens main, types both fields and clicks the login button. It does not wait for the answer,
	 * so callers either read the dialog at once or wait with Apps.until.
	 */
	private static main login(String user, String password) throws Exception {
		main a = Apps.open(main.class).get();
		a._username.getObject().setText(user);
		a._password.getObject().setText(password);
		a._loginbt.getObject().performClick();
		return a;
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() throws Exception {
		main a = login("student1", "");
		assertEquals("用户名和密码不能为空", Apps.dialogMessage());
		a._password.getObject().setText("wrong");
		a._loginbt.getObject().performClick();
		assertEquals("用户名或密码错误", Apps.dialogMessage());
		// A refused login stores nothing, so the token read through the process BA is empty and
		// main stays open.
		assertEquals("", subs._getaccesstoken(Apps.processBA()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginSavesTokenStartsPushAndOpensHome() throws Exception {
		main a = login("student1", "123456");
		Apps.until(a::isFinishing);
		// Empties the field first, so the 36-character token checked below has to be found again
		// by _getaccesstoken rather than left in memory by the login.
		subs._accesstoken = "";
		assertEquals(36, subs._getaccesstoken(Apps.processBA()).length());
		// The login starts the push service and then opens mainact; each is read from its own
		// queue of started services and activities.
		assertEquals(push.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(mainact.class.getName(), Apps.nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedInUserGoesStraightHome() throws Exception {
		Apps.saveUser("token-1");
		main a = Apps.open(main.class).get();
		// A saved token makes main finish and open mainact without ever giving its username field
		// a view.
		assertTrue(a.isFinishing());
		assertNull(a._username.getObject());
		assertEquals(mainact.class.getName(), Apps.nextStarted().getComponent().getClassName());
	}

	@Test
	public void homeOpensTheForumListedFromTheServer() throws Exception {
		Apps.saveUser("token-1");
		mainact home = Apps.open(mainact.class).get();
		home._bbsbt.getObject().performClick();
		Intent forum = Apps.nextStarted();
		assertEquals(bbs_list.class.getName(), forum.getComponent().getClassName());
		bbs_list list = Apps.open(bbs_list.class, forum).get();
		// The forum list fills only after the stub server answers, so the test waits for 4 rows
		// before checking the type spinner and the teacher heads.
		Apps.until(() -> list._bbslist.getObject().getAdapter().getCount() == 4);
		assertEquals(3, list._typeid.getObject().getAdapter().getCount());
		assertEquals("-学习交流-", list._typeid.getObject().getAdapter().getItem(1));
		// two heads with their names, then the "more teachers" button and its label
		assertEquals(6, list._teacherlistscrollview.getPanel().getObject().getChildCount());
	}
}
