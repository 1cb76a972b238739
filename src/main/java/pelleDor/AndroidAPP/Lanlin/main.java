/*
 * Runs the login screen and the process-wide setup that the other activities call into. Lifecycle
 * methods drive the BA events as in the other screens, but initializeProcessGlobals here runs each
 * module's process globals once and loads the server addresses into subs. On create, a stored
 * access token skips straight to _openhome. Otherwise the login button posts the credentials as an
 * HTTP job whose reply arrives in _jobdone, which saves the user info and opens home, or shows the
 * server's message. _openhome starts the push service and mainact, then finishes this screen. No
 * onKeyDown override is present, so keys get the default handling.
 */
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

public class main extends Activity implements B4AActivity{
	/**
	 * Live instance, set in onCreate and onResume and cleared in onPause; the static handlers use
	 * it.
	 */
	public static main mostCurrent;
	/**
	 * Ends layout polling once startup has run.
	 */
	static boolean afterFirstLayout;
	/**
	 * Selects the onCreate branch and becomes firsttime in activity_create.
	 */
	static boolean isFirst = true;
	BALayout layout;
	/**
	 * Built on the first onCreate of the process and reused by later instances.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
    /**
     * Instance paused without finishing; the next onCreate finishes it.
     */
    public static WeakReference<Activity> previousOne;

	public static Class<?> getObject() {
		return main.class;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		 if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		 }
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
		mostCurrent = this;
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The first layout poll is posted here only when the starter helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// Zero width means not yet laid out, so the check repeats after 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A replaced instance does no startup.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Must run before globals and activity_create, because those read the module state and
        // server addresses it sets.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Resume only reaches the instance still current after create.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Pause before startup finished raises no event.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
    }
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // On the first resume, afterFirstLayout raises the event, so only later resumes are posted
        // here.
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
			// Dropped if the activity paused or was replaced first.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Guards initializeProcessGlobals so the other activities' reflective calls run the setup only
     * once per process.
     */
    private static boolean processGlobalsRun = false;
    /**
     * Runs every module's process globals once per process, then points subs at the servers named
     * by the server_setting.txt asset.
     */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun)
            return;
        // Set before the calls, so if one of them throws, a later call does not run the setup
        // again.
        processGlobalsRun = true;
        try {
            main._process_globals();
            subs._process_globals();
            bbs_list._process_globals();
            bbs_post._process_globals();
            push._process_globals();
            download_and_cached._process_globals();
            upload_images._process_globals();
            // Reads key/value pairs from the bundled server_setting.txt asset, and the api_server
            // and push_server_uri entries are copied into subs.
            anywheresoftware.b4a.objects.collections.Map _setting = anywheresoftware.b4a.objects.streams.File.ReadMap(anywheresoftware.b4a.objects.streams.File.getDirAssets(),"server_setting.txt");
            subs._config_api_server = BA.ObjectToString(_setting.Get((Object)("api_server")));
            subs._config_push_server_uri = BA.ObjectToString(_setting.Get((Object)("push_server_uri")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static boolean _debug_mode = false;
public anywheresoftware.b4a.objects.EditTextWrapper _username = null;
public anywheresoftware.b4a.objects.EditTextWrapper _password = null;
public anywheresoftware.b4a.objects.ButtonWrapper _loginbt = null;
public pelleDor.AndroidAPP.Lanlin.subs _subs = null;
public pelleDor.AndroidAPP.Lanlin.push _push = null;
public pelleDor.AndroidAPP.Lanlin.mainact _mainact = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// A saved access token skips the login screen.
if (!(mostCurrent._subs._getaccesstoken(mostCurrent.activityBA)).equals("")) { 
// Return here keeps the login layout from loading after home has been opened.
_openhome();
return "";
 };
mostCurrent._activity.LoadLayout("login",mostCurrent.activityBA);
mostCurrent._activity.setTitle("登录");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _globals() throws Exception{
mostCurrent._username = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._password = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._loginbt = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.Map _result = null;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// The dialog is hidden first; parsing happens only when subs accepts the HTTP result.
if (mostCurrent._subs._checkhttpresult(mostCurrent.activityBA,_job)) { 
_result = mostCurrent._subs._parsejsontomap(mostCurrent.activityBA,_job._getstring());
// An empty map shows nothing, so the user stays on the login screen.
if (_result.getSize()>0) { 
if (_result.Get((Object)("isOk")).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
// User info is saved before the switch to home, so the next launch can take the token path in
// _activity_create.
mostCurrent._subs._save_user_info(mostCurrent.activityBA,_result);
_openhome();
 }else {
// On failure, the server's inf text is shown as the message.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToString(_result.Get((Object)("inf"))),"登录失败",mostCurrent.activityBA);
 };
 };
 };
// Released on every path.
_job._release();
return "";
}
public static String  _loginbt_click() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _httpjob = null;
// Either field empty shows a message box and sends no request.
if ((mostCurrent._username.getText()).equals("") || (mostCurrent._password.getText()).equals("")) { 
anywheresoftware.b4a.keywords.Common.Msgbox("用户名和密码不能为空","",mostCurrent.activityBA);
return "";
 };
_httpjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
// The job name loginJob and the target main route the reply to _jobdone here.
_httpjob._initialize(processBA,"loginJob",main.getObject());
// POSTs a query-string body with the URL-encoded username and password to the user/login URL built
// by subs.
_httpjob._poststring(mostCurrent._subs._buildurl(mostCurrent.activityBA,"user","login",""),mostCurrent._subs._map_to_querystring(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("username"),(Object)(mostCurrent._subs._urlencode(mostCurrent.activityBA,mostCurrent._username.getText())),(Object)("password"),(Object)(mostCurrent._subs._urlencode(mostCurrent.activityBA,mostCurrent._password.getText()))})));
// Shown after the request is queued and hidden in _jobdone.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"正在登录...");
return "";
}
public static String  _openhome() throws Exception{
// Starts the push service before opening mainact, then finishes login so Back does not return to
// it.
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._push.getObject()));
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._mainact.getObject()));
mostCurrent._activity.Finish();
return "";
}
public static String  _process_globals() throws Exception{
// The only process global set here; it runs once through initializeProcessGlobals.
_debug_mode = anywheresoftware.b4a.keywords.Common.False;
return "";
}
}
