package pelleDor.AndroidAPP.Lanlin;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class bbs_detail extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; the static handlers and the posted
	 * runnables use it to find the instance on screen.
	 */
	public static bbs_detail mostCurrent;
	/**
	 * Reset by each onCreate and set by WaitForLayout once startup has run, so any poll still
	 * queued after that returns at once.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised. It decides whether onCreate builds
	 * processBA or finishes an older instance, and it is passed to activity_create as firsttime.
	 */
	static boolean isFirst = true;
	BALayout layout;
	/**
	 * Built on the first onCreate of the process and kept for later instances, while activityBA is
	 * rebuilt for each instance over its own layout.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * so only one copy stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Null until the first key press, then caches whether an activity_keypress handler exists so
     * the lookup runs once.
     */
    private Boolean onKeySubExist = null;

	public static Class<?> getObject() {
		return bbs_detail.class;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		 if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.bbs_detail");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		 }
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (bbs_detail).");
				p.finish();
			}
		}
		mostCurrent = this;
        // Cleared here and set again in afterFirstLayout once this instance's activityBA exists.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl is handed to the starter helper; only when that returns true is the first poll posted
        // here, 5 ms later.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// A width of 0 means the view has not been laid out yet, so the check is posted again
			// every 5 ms until it has a size.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured size into the layout params as fixed values, for example 1080 by
			// 1794 pixels.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // An instance that a newer one replaced before its layout finished skips startup.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.bbs_detail");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Process globals run before globals and activity_create so module state exists before any
        // handler runs.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (bbs_detail) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create, so later instances take the else branch in onCreate and
		// get firsttime false.
		isFirst = false;
		// Checked again after the create handlers, so resume is raised only while this instance is
		// still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (bbs_detail) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        // On API 18 and later, Back is posted to the handler and consumed at once, so
        // activity_keypress runs after onKeyDown returns. Other keys run at once and reach the
        // default only when the handler returns false.
        if (onKeySubExist) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result counts as handled, like true. False with Back finishes the activity,
			// and false for any other key falls through to the default handling.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is still null if pause comes before the first layout finished, and no pause
        // event is raised then.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (bbs_detail) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance that is not finishing is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Drops the static reference, so a later onCreate has no earlier instance to finish.
		previousOne = null;
    }
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // activityBA is null on the resume that follows onCreate, where afterFirstLayout raises
        // activity_resume itself; only later resumes post a ResumeMessage.
        if (activityBA != null) {
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Skips the event if the activity paused, or another instance became current, before
			// the message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (bbs_detail) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public static void initializeProcessGlobals() {
        try {
            // Looks up the class named main in the application's package by reflection, and
            // rethrows any failure unchecked.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.WebViewWrapper _webview1 = null;
/**
 * Handles to other modules; the handlers call through them and never assign them.
 */
public pelleDor.AndroidAPP.Lanlin.subs _subs = null;
public pelleDor.AndroidAPP.Lanlin.bbs_list _bbs_list = null;
public pelleDor.AndroidAPP.Lanlin.bbs_post _bbs_post = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("webview",mostCurrent.activityBA);
mostCurrent._activity.setTitle("帖子详情");
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back always reopens bbs_list and finishes this screen. Returning True tells runDirectly the key
// is handled; other keys return False and get the default.
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._bbs_list.getObject()));
mostCurrent._activity.Finish();
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _globals() throws Exception{
mostCurrent._webview1 = new anywheresoftware.b4a.objects.WebViewWrapper();
return "";
}
public static String  _showdetail(Object _id) throws Exception{
// Asks subs for the bbs/showDetail API URL with query id=<id> (id 15 gives "id=15") and loads it
// into webview1.
mostCurrent._subs._loadweburl(mostCurrent.activityBA,mostCurrent._webview1,mostCurrent._subs._buildapiurl(mostCurrent.activityBA,"bbs","showDetail","id="+BA.ObjectToString(_id)));
return "";
}
public static String  _webview1_pagefinished(String _url) throws Exception{
// The page finishing hides the progress indicator through subs.
mostCurrent._subs._hideprogress(mostCurrent.activityBA);
return "";
}
// The thread page's reply and edit links carry their data after "?{".
public static boolean  _webview1_overrideurl(String _url) throws Exception{
anywheresoftware.b4a.objects.collections.Map _params = null;
if (_url.startsWith("lanlin://reply")) { 
_params = mostCurrent._subs._parseparamsfromurl(mostCurrent.activityBA,_url);
// A reply hands the whole parsed parameter map to replyThread in bbs_post.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,(Object)(mostCurrent._bbs_post.getObject()),"replyThread",(Object)(_params));
return anywheresoftware.b4a.keywords.Common.True;
 }else if (_url.startsWith("lanlin://edit")) { 
_params = mostCurrent._subs._parseparamsfromurl(mostCurrent.activityBA,_url);
// An edit passes only the "id" parameter, as a string, to edit in bbs_post.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,(Object)(mostCurrent._bbs_post.getObject()),"edit",(Object)(BA.ObjectToString(_params.Get((Object)("id")))));
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
}
