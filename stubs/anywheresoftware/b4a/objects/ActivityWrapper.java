// Stand-in for the B4A runtime's activity wrapper: layouts, title, menu items, views.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

public class ActivityWrapper extends PanelWrapper {
	public ActivityWrapper(BA ba, String eventName) {
		setObject(ba.vg);
		this.ba = ba;
		this.eventName = eventName;
	}

	public void reinitializeForShell(BA ba, String eventName) {
	}

	/**
	 * Creates the views of res/layout/name.xml in this activity, binds each to the module's field
	 * _viewname, routes its events to _viewname_event and runs the layout's designer script.
	 */
	public void LoadLayout(String name, BA ba) throws Exception {
		// Layouts come from Android XML layout resources here, whereas B4A's LoadLayout reads a
		// designer .bal file from the app's assets.
		ViewGroup target = getObject();
		String pkg = ba.activity.getClass().getPackage().getName();
		int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
		ViewGroup root = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, null);
		while (root.getChildCount() > 0) {
			View v = root.getChildAt(0);
			root.removeViewAt(0);
			target.addView(v, v.getLayoutParams());
		}
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
		bindViews(ba, target, views);
		Class.forName(pkg + ".designerscripts.LS_" + name)
				.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
				.invoke(null, views, target.getWidth(), target.getHeight(), Common.Density);
	}

	@SuppressWarnings("unchecked")
	private static void bindViews(BA ba, ViewGroup parent, LinkedHashMap<String, ViewWrapperAndAnchor> views) throws Exception {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v.getId() != View.NO_ID) {
				String name = ba.context.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
				ViewWrapper<View> w = null;
				Field f = null;
				try {
					f = ba.activity.getClass().getField("_" + name);
				} catch (NoSuchFieldException e) {
					// a view that the module doesn't bind
				}
				Object owner = f != null && Modifier.isStatic(f.getModifiers()) ? null : ba.activity;
				if (f != null)
					w = (ViewWrapper<View>) f.get(owner);
				if (w == null)
					w = f != null ? (ViewWrapper<View>) f.getType().getDeclaredConstructor().newInstance() : new ViewWrapper<View>();
				if (f != null)
					f.set(owner, w);
				w.setObject(v);
				w.innerInitialize(ba, name, true);
				views.put(name, new ViewWrapperAndAnchor(w));
			}
			if (v instanceof ViewGroup && !(v instanceof AdapterView))
				bindViews(ba, (ViewGroup) v, views);
		}
	}

	public void setTitle(CharSequence title) {
		ba.activity.setTitle(title);
	}

	public void AddMenuItem3(String title, String eventName, Bitmap bitmap, boolean addToBar) {
		((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title,
				bitmap == null ? null : new BitmapDrawable(ba.activity.getResources(), bitmap), eventName, addToBar));
	}

	public IntentWrapper GetStartingIntent() {
		IntentWrapper i = new IntentWrapper();
		i.setObject(ba.activity.getIntent());
		return i;
	}

	public void Finish() {
		ba.activity.finish();
	}
}
