/*
 * Supports the Robolectric tests. newProcess resets the static lifecycle fields of every module
 * and some B4A globals, so each test starts like a new process. until and idle advance the main
 * looper while background threads run. open starts an activity and waits for its first layout. api
 * and loginAs talk to the stub server and store the token through subs.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: a fresh process for each test, the main thread pumped, screens started as Android would. */
final class Apps {
	/**
	 * Every name must be a class in the app's package, or Class.forName fails and newProcess
	 * throws.
	 */
	private static final String[] MODULES = {"main", "mainact", "bbs_list", "bbs_post", "bbs_detail", "bbs_user_detail",
			"bbs_teacher_list", "private_message_list", "xiaoxitixing_detail", "push", "download_and_cached", "upload_images"};

	/** Clears what a process would start without: each module's process state. */
	static void newProcess() throws Exception {
		for (String m : MODULES) {
			Class<?> c = Class.forName("pelleDor.AndroidAPP.Lanlin." + m);
			for (Field f : c.getDeclaredFields()) {
				f.setAccessible(true);
				// Only fields with these exact names are reset, and they are set with a null
				// target, so they must be static.
				if (f.getName().equals("isFirst"))
					f.set(null, true);
				else if (f.getName().equals("afterFirstLayout") || f.getName().equals("processGlobalsRun"))
					f.set(null, false);
				else if (f.getName().matches("processBA|mostCurrent|previousOne"))
					f.set(null, null);
			}
		}
		// Common's static progress is nulled and its pending map emptied, so neither carries over
		// from an earlier test.
		Field progress = anywheresoftware.b4a.keywords.Common.class.getDeclaredField("progress");
		progress.setAccessible(true);
		progress.set(null, null);
		Field pending = anywheresoftware.b4a.keywords.Common.class.getDeclaredField("pending");
		pending.setAccessible(true);
		((java.util.Map<?, ?>) pending.get(null)).clear();
		// Clears the access token cached in subs.
		subs._accesstoken = "";
		Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "wifi_on", "1");
	}

	static BA processBA() {
		// A separate BA for the test helpers, not tied to any activity.
		return new BA(RuntimeEnvironment.getApplication(), null, null, "pelleDor.AndroidAPP.Lanlin", "test");
	}

	static void saveUser(String token) throws Exception {
		Map m = new Map();
		m.Initialize();
		m.Put("accessToken", token);
		subs._save_user_info(processBA(), m);
	}

	/** Fetches a page or reply from the stub API server: api?class=C&action=A&params. */
	static String api(String params, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/api?" + params).openConnection();
		// A non-null body turns the request into a POST with a UTF-8 body; null sends a plain GET.
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// Status codes 400 and above are read from the error stream, so error replies come back as
		// text instead of throwing.
		try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Logs the user in at the server and saves the reply as the app's user info. */
	static String loginAs(String user) throws Exception {
		// Throws if the reply has no accessToken field, for example when the login is refused.
		String token = new org.json.JSONObject(api("class=user&action=login", "username=" + user + "&password=123456")).getString("accessToken");
		saveUser(token);
		return token;
	}

	/** Runs the main thread until the condition holds, letting background work finish. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// 15-second limit; past it the loop throws AssertionError instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Each round moves the main looper 10 ms ahead and then sleeps 5 ms of real time, so
			// background threads can deliver their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** The message of the dialog that the app shows next (progress dialogs aside). */
	static String dialogMessage() throws InterruptedException {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		String m = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Reset so that the next call waits for a newer dialog instead of returning this one
		// again.
		ShadowAlertDialog.reset();
		return m;
	}

	static void idle() throws InterruptedException {
		// 20 rounds give 200 ms of looper time and about 100 ms of real sleep, enough for posted
		// work such as the 5 ms layout polls.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** Starts the activity and waits for its activity_create and activity_resume. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		// afterFirstLayout is the class's static flag, set by WaitForLayout just before create and
		// resume are raised. Those run in the same looper step, so once the flag reads true both
		// events have run.
		Field f = cls.getDeclaredField("afterFirstLayout");
		f.setAccessible(true);
		until(() -> {
			try {
				return f.getBoolean(null);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		idle();
		return c;
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		return open(cls, null);
	}

	/** The intent of the activity or service most recently started from the app. */
	static Intent nextStarted() {
		// Takes the next intent from Robolectric's queue of started activities, or null if there
		// is none; each call consumes one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
