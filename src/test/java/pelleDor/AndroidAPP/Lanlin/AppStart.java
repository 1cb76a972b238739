/*
 * Runs the app end to end under Robolectric against the stub servers. It resets process state,
 * opens the login screen and prints its view tree. When a login property is given, it logs in,
 * follows the started intents to the home screen and then to the forum list, printing each screen.
 * The servers are stopped in finally whatever happens.
 */
package pelleDor.AndroidAPP.Lanlin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServers;

/** The start: the stub servers, then the app from main, each screen printed (mvn test -Dtest=AppStart [-Dlogin=user:password]). */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		StubServers servers = StubServers.start();
		try {
			Apps.newProcess();
			main login = Apps.open(main.class).get();
			print(login);
			String credentials = System.getProperty("login", "");
			// Without the login property the run stops after printing the login screen.
			if (credentials.isEmpty())
				return;
			login._username.getObject().setText(credentials.split(":")[0]);
			// The property must contain a colon. The password is everything after the first colon,
			// so a:b:c gives user a and password b:c.
			login._password.getObject().setText(credentials.split(":", 2)[1]);
			login._loginbt.getObject().performClick();
			// Waits until login either finishes the activity or shows a dialog that is not a
			// progress dialog.
			Apps.until(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			if (!login.isFinishing()) {
				System.out.println("login refused: " + Apps.dialogMessage());
				return;
			}
			// Opens mainact with the intent that the login screen started.
			mainact home = Apps.open(mainact.class, Apps.nextStarted()).get();
			print(home);
			home._bbsbt.getObject().performClick();
			bbs_list forum = Apps.open(bbs_list.class, Apps.nextStarted()).get();
			// Waits for the forum list to get items, then lets the main thread settle before
			// printing.
			Apps.until(() -> forum._bbslist.getObject().getAdapter().getCount() > 0);
			Apps.idle();
			print(forum);
		} finally {
			servers.stop();
		}
	}

	private static void print(Activity a) {
		System.out.println("==== " + a.getClass().getSimpleName() + ": " + a.getTitle());
		print(a.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View v, String indent) {
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println(indent + v.getClass().getSimpleName() + " [" + t.getText() + "]" + (t.getHint() != null ? " hint " + t.getHint() : ""));
		} else if (v instanceof AdapterView) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			System.out.println(indent + v.getClass().getSimpleName() + " (" + ad.getCount() + " items)");
			for (int i = 0; i < ad.getCount(); i++)
				print(ad.getView(i, null, (ViewGroup) v), indent + "  - ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
