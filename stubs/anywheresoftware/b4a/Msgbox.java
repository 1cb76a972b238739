// Stand-in for the B4A runtime's dialog bookkeeping and modal wait.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Msgbox {
	public static boolean isDismissing;
	private static final ArrayList<Dialog> open = new ArrayList<Dialog>();

	public static void track(Dialog d, Runnable onDismiss) {
		open.add(d);
		d.setOnDismissListener(x -> {
			open.remove(d);
			if (onDismiss != null)
				onDismiss.run();
		});
	}

	/** Shows the dialog with the given buttons (empty text: no button) and waits for the answer. */
	public static int showModal(AlertDialog.Builder builder, String positive, String cancel, String negative) {
		final int[] result = {DialogInterface.BUTTON_NEUTRAL};
		final boolean[] done = {false};
		DialogInterface.OnClickListener click = (d, which) -> result[0] = which;
		if (positive.length() > 0)
			builder.setPositiveButton(positive, click);
		if (cancel.length() > 0)
			builder.setNeutralButton(cancel, click);
		if (negative.length() > 0)
			builder.setNegativeButton(negative, click);
		AlertDialog dialog = builder.create();
		track(dialog, () -> done[0] = true);
		dialog.show();
		waitFor(done);
		return result[0];
	}

	/** Closes the dialogs that are still open. */
	public static void dismiss(boolean all) {
		isDismissing = true;
		for (Dialog d : new ArrayList<Dialog>(open))
			d.dismiss();
		open.clear();
	}

	/** Dispatches the main thread's messages until done[0] is set: a modal wait. */
	public static void waitFor(boolean[] done) {
		try {
			MessageQueue queue = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (!done[0]) {
				if (queue.isIdle()) {
					Thread.sleep(5);
					continue;
				}
				Message m = (Message) next.invoke(queue);
				if (m == null)
					return;
				m.getTarget().dispatchMessage(m);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
