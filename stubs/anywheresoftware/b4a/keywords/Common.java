// Stand-in for the B4A runtime's keywords (Common), written from its callers.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static float Density = 1f;
	public static final File File = null;
	public static final Regex Regex = null;
	public static final Colors Colors = null;
	public static final Gravity Gravity = null;
	public static final KeyCodes KeyCodes = null;
	public static final DialogResponse DialogResponse = null;
	private static ProgressDialog progress;
	private static final HashMap<String, ArrayList<Runnable>> pending = new HashMap<String, ArrayList<Runnable>>();

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static void Log(String message) {
		android.util.Log.i("B4A", message);
	}

	private static Activity activityOf(BA ba) {
		BA a = ba.activityBA();
		return a == null ? null : a.activity;
	}

	public static void Msgbox(String message, String title, BA ba) {
		// B4A's Msgbox keyword is modal and returns only after a button is pressed. This stub
		// shows the dialog and returns at once, and with no activity it shows a long toast
		// instead.
		Activity a = activityOf(ba);
		if (a == null) {
			ToastMessageShow(message, true);
			return;
		}
		AlertDialog d = new AlertDialog.Builder(a).setTitle(title).setMessage(message).setPositiveButton("OK", null).create();
		anywheresoftware.b4a.Msgbox.track(d, null);
		d.show();
	}

	/** Modal: returns the DialogResponse of the pressed button. */
	public static int Msgbox2(String message, String title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		return anywheresoftware.b4a.Msgbox.showModal(new AlertDialog.Builder(activityOf(ba)).setTitle(title).setMessage(message), positive, cancel, negative);
	}

	public static void ProgressDialogShow(BA ba, String text) {
		ProgressDialogHide();
		Activity a = activityOf(ba);
		if (a != null && !a.isFinishing())
			progress = ProgressDialog.show(a, "", text);
	}

	public static void ProgressDialogHide() {
		if (progress != null)
			progress.dismiss();
		progress = null;
	}

	public static void ToastMessageShow(String text, boolean longDuration) {
		Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	private static Intent intentOf(BA ba, Object component) throws ClassNotFoundException {
		if (component instanceof IntentWrapper)
			return ((IntentWrapper) component).getObject();
		if (component instanceof Intent)
			return (Intent) component;
		Class<?> cls = component instanceof Class ? (Class<?>) component : Class.forName(BA.applicationContext.getPackageName() + "." + component);
		return new Intent(ba.context, cls);
	}

	public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
		Intent i = intentOf(ba, activity);
		if (!(ba.context instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ba.context.startActivity(i);
	}

	public static void StartService(BA ba, Object service) throws ClassNotFoundException {
		ba.context.startService(intentOf(ba, service));
	}

	public static void StopService(BA ba, Object service) throws ClassNotFoundException {
		ba.context.stopService(intentOf(ba, service));
	}

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) throws ClassNotFoundException {
		callSubDelayed(ba, component, sub, new Object[] {arg});
	}

	public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) throws ClassNotFoundException {
		callSubDelayed(ba, component, sub, new Object[] {arg1, arg2});
	}

	private static BA processBAOf(Class<?> cls) {
		try {
			return (BA) cls.getField("processBA").get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls the sub on the main thread once the module is ready: an activity after its
	 * activity_resume, a service once created. A module that isn't running is started first.
	 */
	public static void callSubDelayed(BA ba, Object component, String sub, Object[] args) throws ClassNotFoundException {
		final Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
		Runnable call = () -> processBAOf(cls).raiseEvent2(null, true, sub, true, args);
		BA target = processBAOf(cls);
		boolean isService = Service.class.isAssignableFrom(cls);
		boolean ready = target != null && (isService ? target.service != null
				: !target.isActivityPaused() && target.activityBA() != null);
		if (ready) {
			BA.handler.post(call);
			return;
		}
		if (!runWhenReady(cls.getName(), call))
			return;
		if (isService)
			StartService(ba, cls);
		else
			StartActivity(ba, cls);
	}

	/** Keeps the call until the module's activity_resume or service_create; true if none was kept before. */
	public static boolean runWhenReady(String className, Runnable call) {
		ArrayList<Runnable> calls = pending.get(className);
		if (calls == null)
			pending.put(className, calls = new ArrayList<Runnable>());
		calls.add(call);
		return calls.size() == 1;
	}

	public static void runPendingCalls(String className) {
		ArrayList<Runnable> calls = pending.remove(className);
		if (calls != null)
			for (Runnable r : calls)
				BA.handler.post(r);
	}

	private static InputStream open(String dir, String fileName) throws java.io.IOException {
		if (dir.equals(anywheresoftware.b4a.objects.streams.File.getDirAssets()))
			return BA.applicationContext.getAssets().open(fileName);
		return new java.io.FileInputStream(new java.io.File(dir, fileName));
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
		return LoadBitmapSample(dir, fileName, 0, 0);
	}

	/** Loads the image scaled down by a power of two while it stays at least width x height. */
	public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int width, int height) throws java.io.IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (width > 0) {
			o.inJustDecodeBounds = true;
			try (InputStream in = open(dir, fileName)) {
				BitmapFactory.decodeStream(in, null, o);
			}
			int sample = 1;
			while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height)
				sample *= 2;
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
		}
		Bitmap b;
		try (InputStream in = open(dir, fileName)) {
			b = BitmapFactory.decodeStream(in, null, o);
		}
		if (b == null)
			throw new java.io.IOException("Error loading bitmap: " + fileName);
		CanvasWrapper.BitmapWrapper w = new CanvasWrapper.BitmapWrapper();
		w.setObject(b);
		return w;
	}

	public static int DipToCurrent(int dip) {
		return (int) (Density * dip);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		int width = ba.vg != null ? ba.vg.getWidth() : ba.context.getResources().getDisplayMetrics().widthPixels;
		return (int) (percent / 100 * width);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static Object Sender(BA ba) {
		return BA.getSender();
	}

	public static Exception LastException(BA ba) {
		return ba.getLastException();
	}

	public static Map createMap(Object[] keysAndValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.Put(keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}
}
