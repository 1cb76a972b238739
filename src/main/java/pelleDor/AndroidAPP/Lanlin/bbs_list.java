/*
 * Shows a list of board posts on the B4A runtime: the Android lifecycle methods drive a static
 * process BA that raises named events such as activity_create, activity_resume and jobdone, and
 * the static underscore methods below handle them. Creation waits for the first layout pass, then
 * builds the activity BA, runs the globals, and raises create and then resume. On create the
 * screen loads its layout and starts an HTTP job named getListJob; _jobdone fills the type spinner
 * and the post list, and on the first load only it also builds a horizontal row of teacher heads.
 * Refresh, spinner selection and the popup menu all send that same job again through _loadbbslist,
 * and clicks on posts and teacher heads hand their ids to other activities.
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

public class bbs_list extends Activity implements B4AActivity{
	/**
	 * Latest instance to reach onCreate or onResume, cleared in onPause; every static event method
	 * reaches views and the activity BA through it.
	 */
	public static bbs_list mostCurrent;
	/**
	 * Set once WaitForLayout has seen a nonzero width, so later polls stop at once.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised; it decides whether onCreate builds
	 * processBA or finishes an older lingering instance.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that was paused without finishing, so the next onCreate can finish
     * it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of subExists for activity_keypress; null means it has not been checked yet.
     */
    private Boolean onKeySubExist = null;
    /**
     * Same lazy cache for activity_keyup.
     */
    private Boolean onKeyUpSubExist = null;
	

	public static Class<?> getObject() {
		return bbs_list.class;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		 // processBA is static, so it is built only for the first instance in the process; later
		 // instances reuse it.
		 if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.bbs_list");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		 }
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (bbs_list).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		mostCurrent = this;
        // Stays cleared until afterFirstLayout stores a weak reference to the new activity BA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The layout has no size yet, so the rest of creation is deferred to WaitForLayout.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has been measured, then fixes its size and continues
	 * creation; it reads mostCurrent, so once the activity is paused the chain ends.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured size into the layout params before any views are added to the
			// root.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while the poll was waiting; only the current
        // one continues.
        if (this != mostCurrent)
			return;
		// The activity BA is built only after the layout has a size; onResume checks it for null
		// to tell whether creation has finished.
		activityBA = new BA(this, layout, processBA, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.bbs_list");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter, so ids for this instance are numbered afresh.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "pelleDor.AndroidAPP.Lanlin.bbs_list", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals and then the globals event run before activity_create, so the view
        // wrappers exist when LoadLayout binds the layout to them.
        initializeProcessGlobals();		
        initializeGlobals();		
        
        BA.LogInfo("** Activity (bbs_list) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create, so _activity_create gets true only once per process.
		isFirst = false;
		// If the create handler caused this instance to be paused, mostCurrent is no longer this
		// and resume is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (bbs_list) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called reflectively, and only from API 11, so items added
        // during create are put into the menu; a failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects items added during activity_create; onCreateOptionsMenu turns them into real menu
	 * entries.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled reflectively only when a handler for actionbarhomeclick
            // exists; any failure is printed and the menu is still built.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no collected items the method returns false and no menu is shown.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul and given the _click suffix, so the item
			// gerenzhongxin reaches gerenzhongxin_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
     // The action bar home button arrives as android.R.id.home and is raised as
     // activity_actionbarhomeclick.
     if (item.getItemId() == android.R.id.home) {
         processBA.raiseEvent(null, "activity_actionbarhomeclick");
         return true;
     }
     else
         return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a handler for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title is passed as the sender of the click event.
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // subExists is looked up once per instance and then cached.
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // From API 18 the back key is handled on a later handler pass and is reported as
            // consumed at once, so the default back action never runs on this path.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                // Other keys are handled at once; if the handler returns false, the key falls
                // through to the default handling.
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
		/**
		 * Raises activity_keypress and decides whether the key is consumed: a null or true result
		 * consumes it, a false result for the back key finishes the activity, and any other false
		 * result is left to the caller; e.g. _activity_keypress returns false for a volume key, so
		 * this returns false.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Same lazy cache and consume rule as onKeyDown, without the special case for the back
        // key.
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
		return super.onKeyUp(keyCode, event);
	}
@Override 
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent to later code.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Null means creation never reached afterFirstLayout, so no pause event is raised.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // isFinishing tells the handler whether the user closed the screen; the same value decides
        // below whether previousOne is kept.
        BA.LogInfo("** Activity (bbs_list) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Cleared so that pending WaitForLayout and ResumeMessage runnables find no current
        // instance and stop.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Dropping the weak link leaves a later onCreate with nothing to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted instead of raised, so it runs after this lifecycle call
        	// has returned.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds only a weak reference to its activity, and raises resume only if that activity is
     * still current when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (bbs_list) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result goes to processBA first, then to the onactivityresult hook with only the two
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Looks up the package's main class by name and calls its static initializeProcessGlobals; any
     * failure, such as a missing class or method, is rethrown as a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public Object mainActivityClass = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _typeid = null;
public anywheresoftware.b4a.objects.ListViewWrapper _bbslist = null;
public anywheresoftware.b4a.objects.ButtonWrapper _refreshbt = null;
/**
 * Static list of post types from the last good response; it is created in _process_globals, filled
 * in _jobdone, and read by _loadbbslist to turn the spinner choice into a type id.
 */
public static anywheresoftware.b4a.objects.collections.List _bbstypelist = null;
public anywheresoftware.b4a.objects.HorizontalScrollViewWrapper _teacherlistscrollview = null;
/**
 * Set true by _globals and cleared once the teacher row is built, so that row is drawn on the
 * first good list load after the globals run.
 */
public static boolean _firstload = false;
public anywheresoftware.b4a.objects.LabelWrapper _subjectname = null;
public anywheresoftware.b4a.objects.PanelWrapper _typepanel = null;
public anywheresoftware.b4a.objects.PanelWrapper _teachlisgbg = null;
public anywheresoftware.b4a.objects.ButtonWrapper _teacherlistbutton = null;
public anywheresoftware.b4a.objects.PanelWrapper _menupanel = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httpservice = null;
/**
 * References to the app's other modules; several are used below as targets for StartActivity and
 * CallSubDelayed.
 */
public pelleDor.AndroidAPP.Lanlin.main _main = null;
public pelleDor.AndroidAPP.Lanlin.jiao_wu _jiao_wu = null;
public pelleDor.AndroidAPP.Lanlin.bbs_detail _bbs_detail = null;
public pelleDor.AndroidAPP.Lanlin.mainact _mainact = null;
public pelleDor.AndroidAPP.Lanlin.subs _subs = null;
public pelleDor.AndroidAPP.Lanlin.push _push = null;
public pelleDor.AndroidAPP.Lanlin.private_message_chat _private_message_chat = null;
public pelleDor.AndroidAPP.Lanlin.config _config = null;
public pelleDor.AndroidAPP.Lanlin.bbs_opratecenter _bbs_opratecenter = null;
public pelleDor.AndroidAPP.Lanlin.bbs_post _bbs_post = null;
public pelleDor.AndroidAPP.Lanlin.reg _reg = null;
public pelleDor.AndroidAPP.Lanlin.yuyueshenqing _yuyueshenqing = null;
public pelleDor.AndroidAPP.Lanlin.yuyueshenqing_addnew _yuyueshenqing_addnew = null;
public pelleDor.AndroidAPP.Lanlin.dian_qi_xue_ren _dian_qi_xue_ren = null;
public pelleDor.AndroidAPP.Lanlin.download_and_cached _download_and_cached = null;
public pelleDor.AndroidAPP.Lanlin.upload_images _upload_images = null;
public pelleDor.AndroidAPP.Lanlin.private_message_list _private_message_list = null;
public pelleDor.AndroidAPP.Lanlin.yuyueshenqing_room _yuyueshenqing_room = null;
public pelleDor.AndroidAPP.Lanlin.love_fund _love_fund = null;
public pelleDor.AndroidAPP.Lanlin.qr_code_scan _qr_code_scan = null;
public pelleDor.AndroidAPP.Lanlin.qingjiashenqing_addnew _qingjiashenqing_addnew = null;
public pelleDor.AndroidAPP.Lanlin.xiaoxitixing_list _xiaoxitixing_list = null;
public pelleDor.AndroidAPP.Lanlin.xiaoxitixing_detail _xiaoxitixing_detail = null;
public pelleDor.AndroidAPP.Lanlin.tongzhi_detail _tongzhi_detail = null;
public pelleDor.AndroidAPP.Lanlin.yuyueshenqing_detail _yuyueshenqing_detail = null;
public pelleDor.AndroidAPP.Lanlin.xinwen_list _xinwen_list = null;
public pelleDor.AndroidAPP.Lanlin.bbs_teacher_list _bbs_teacher_list = null;
public pelleDor.AndroidAPP.Lanlin.bbs_user_detail _bbs_user_detail = null;
public pelleDor.AndroidAPP.Lanlin.qingjiashenqing_detail _qingjiashenqing_detail = null;
public pelleDor.AndroidAPP.Lanlin.qingjiashenqing_list _qingjiashenqing_list = null;
public pelleDor.AndroidAPP.Lanlin.test _test = null;
public pelleDor.AndroidAPP.Lanlin.tongzhi_list _tongzhi_list = null;
public pelleDor.AndroidAPP.Lanlin.xinwen_detail _xinwen_detail = null;
public pelleDor.AndroidAPP.Lanlin.forget_password _forget_password = null;
/**
 * Matches the clicked title against the four titles added in _gerenzhongxin_click: id 0 starts
 * bbs_post and finishes this screen, id 1 opens private_message_list, id 2 reloads with onlyMine
 * true and id 3 reloads with it false.
 */
public static String  _abpop_itemclicked(de.amberhome.actionbarhelper.MenuItemWrapper _item) throws Exception{
if ((_item.getTitle()).equals("发布新帖")) { 
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._bbs_post.getObject()));
mostCurrent._activity.Finish();
 }else if((_item.getTitle()).equals("我发布的帖子")) { 
_loadbbslist(anywheresoftware.b4a.keywords.Common.True);
 }else if((_item.getTitle()).equals("我的私信")) { 
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._private_message_list.getObject()));
 }else if((_item.getTitle()).equals("全部帖子")) { 
_loadbbslist(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Home goes back to the class that _globals stored in mainActivityClass, then finishes this
 * screen.
 */
public static String  _activity_actionbarhomeclick() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent.mainActivityClass);
mostCurrent._activity.Finish();
return "";
}
/**
 * The order matters here: the anchor panel is added before LoadLayout, and the width adjustments
 * read views that LoadLayout has just bound to the wrappers.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._subs._startactionbar /*anywheresoftware.b4a.objects.StdActionBar*/ (mostCurrent.activityBA);
// The last argument shows the item in the action bar; a click on it reaches _gerenzhongxin_click.
mostCurrent._activity.AddMenuItem3("个人中心","gerenzhongxin",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),anywheresoftware.b4a.keywords.Common.True);
// invisible 1dip anchor for the popup menu
mostCurrent._menupanel.Initialize(mostCurrent.activityBA,"");
// x is 80 percent of the activity width, e.g. 320 px on a screen 400 px wide, so the popup opens
// toward the right.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._menupanel.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),mostCurrent.activityBA),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
mostCurrent._menupanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._activity.LoadLayout("bbs_list",mostCurrent.activityBA);
mostCurrent._activity.setTitle("心灵之约");
mostCurrent._bbslist.getTwoLinesLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._bbslist.getTwoLinesLayout().Label.setTextSize((float) (15));
mostCurrent._bbslist.getTwoLinesLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._bbslist.getTwoLinesLayout().SecondLabel.setTextSize((float) (12));
// The spinner fills the part of the type panel beside the subject label, e.g. a 300 px panel with
// a 90 px label gives a 210 px spinner.
mostCurrent._typeid.setWidth((int) (mostCurrent._typepanel.getWidth()-mostCurrent._subjectname.getWidth()));
mostCurrent._teacherlistscrollview.setWidth(mostCurrent._teachlisgbg.getWidth());
// The dialog stays up until _jobdone hides it, whatever the result.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"正在获取帖子列表...");
anywheresoftware.b4a.samples.httputils2.httpjob _httpjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
// The job name getListJob and this class as target send the response to _jobdone here, which
// checks that name.
_httpjob._initialize /*String*/ (processBA,"getListJob",bbs_list.getObject());
// The first request has no type filter.
_httpjob._download /*String*/ (mostCurrent._subs._buildurl /*String*/ (mostCurrent.activityBA,"bbs","getBBSList",""));
return "";
}
/**
 * Back starts the main screen and finishes this one, returning true so runDirectly consumes the
 * key; every other key returns false and goes to the default handling.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent.mainActivityClass);
mostCurrent._activity.Finish();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
// Runs on every resume, so the check is repeated each time the screen comes back to the
// foreground.
mostCurrent._subs._finishifnotokenexists /*String*/ (mostCurrent.activityBA,mostCurrent._activity);
return "";
}
public static String  _bbslist_itemclick(int _index,Object _value) throws Exception{
// The item value is the post id that _jobdone stored; it goes to showDetail in bbs_detail through
// CallSubDelayed2.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,(Object)(mostCurrent._bbs_detail.getObject()),"showDetail",_value);
return "";
}
/**
 * Builds a new popup on each click, anchored on the hidden menu panel; its event prefix ABPop
 * sends selections to _abpop_itemclicked.
 */
public static String  _gerenzhongxin_click() throws Exception{
de.amberhome.actionbarhelper.PopupMenuWrapper _abpop = new de.amberhome.actionbarhelper.PopupMenuWrapper();
_abpop.Initialize(mostCurrent.activityBA,"ABPop",mostCurrent._menupanel.getObject());
_abpop.AddMenuItem((int) (0),"发布新帖",(android.graphics.drawable.Drawable)(anywheresoftware.b4a.keywords.Common.Null));
_abpop.AddMenuItem((int) (1),"我的私信",(android.graphics.drawable.Drawable)(anywheresoftware.b4a.keywords.Common.Null));
_abpop.AddMenuItem((int) (2),"我发布的帖子",(android.graphics.drawable.Drawable)(anywheresoftware.b4a.keywords.Common.Null));
_abpop.AddMenuItem((int) (3),"全部帖子",(android.graphics.drawable.Drawable)(anywheresoftware.b4a.keywords.Common.Null));
_abpop.Show();
return "";
}
/**
 * Creates new view wrappers before activity_create, so LoadLayout binds new objects, and resets
 * _firstload so the teacher row is built for this activity.
 */
public static String  _globals() throws Exception{
mostCurrent.mainActivityClass = mostCurrent._mainact.getObject();
mostCurrent._typeid = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._bbslist = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._refreshbt = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._teacherlistscrollview = new anywheresoftware.b4a.objects.HorizontalScrollViewWrapper();
_firstload = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._subjectname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._typepanel = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._teachlisgbg = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._teacherlistbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._menupanel = new anywheresoftware.b4a.objects.PanelWrapper();
return "";
}
/**
 * Handles every finished job: the progress dialog is hidden first, and the job is released at the
 * end on every path that returns normally.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.Map _result = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _teacherlist = null;
anywheresoftware.b4a.objects.collections.List _bbslist = null;
anywheresoftware.b4a.objects.collections.Map _bbs = null;
int _i1 = 0;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// When the check fails nothing is updated and the shown list stays as it was.
if (mostCurrent._subs._checkhttpresult /*boolean*/ (mostCurrent.activityBA,_job)) { 
if ((_job._jobname /*String*/ ).equals("getListJob")) { 
_result = new anywheresoftware.b4a.objects.collections.Map();
_result = mostCurrent._subs._parsejsontomap /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent.activityBA,_job._getstring /*String*/ ());
// An empty parsed map skips every update.
if (_result.getSize()>0) { 
if (_result.Get((Object)("isOk")).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
// The bbsTypes list from the server replaces the stored type list; _loadbbslist later matches
// against these entries.
_bbstypelist.Initialize();
_bbstypelist.setObject((java.util.List)(_result.Get((Object)("bbsTypes"))));
mostCurrent._typeid.Clear();
// The first entry stands for all types; selecting it matches no entry in _loadbbslist unless a
// type has that very name, so the unfiltered request is sent.
mostCurrent._typeid.Add("-全部-");
_i = 0;
_bbs = new anywheresoftware.b4a.objects.collections.Map();
{
final int _step = 1;
// An empty type list gives a limit of -1, so the loop body is skipped.
final int _limit = (int) (_bbstypelist.getSize()-1);
_i = (int) (0) ;
for (;_i <= _limit ;_i = _i + _step ) {
_bbs.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_bbstypelist.Get(_i)));
// Each name is wrapped in dashes, e.g. typeName Q becomes -Q-, the same form that _loadbbslist
// compares with the spinner selection.
mostCurrent._typeid.Add("-"+BA.ObjectToString(_bbs.Get((Object)("typeName")))+"-");
 }
};
// The teacher row is added only once; later refreshes leave the scroll panel as it is.
if (_firstload) { 
_teacherlist = new anywheresoftware.b4a.objects.collections.List();
_teacherlist.setObject((java.util.List)(_result.Get((Object)("teacherRows"))));
_showteacherlist(_teacherlist);
_firstload = anywheresoftware.b4a.keywords.Common.False;
 };
// The list is cleared before it is refilled, so each response replaces the shown posts.
mostCurrent._bbslist.Clear();
_bbslist = new anywheresoftware.b4a.objects.collections.List();
_bbslist.Initialize();
_bbslist.setObject((java.util.List)(_result.Get((Object)("bbsRows"))));
_i1 = 0;
_bbs = new anywheresoftware.b4a.objects.collections.Map();
{
final int _step = 1;
final int _limit = (int) ( _bbslist.getSize()-1);
_i1 = (int) (0) ;
for (;_i1 <= _limit ;_i1 = _i1 + _step ) {
_bbs.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_bbslist.Get(_i1)));
// Each row shows the title, and below it the nick name, the reply count and the publish time, each
// pair split by two spaces; e.g. nickName u, replyCount 3 and pubTime t give -u, two spaces, the
// reply label with (3), two spaces, t; the post id is the row value.
mostCurrent._bbslist.AddTwoLines2(BA.ObjectToString(_bbs.Get((Object)("title"))),"-"+BA.ObjectToString(_bbs.Get((Object)("nickName")))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (32)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (32)))+"回复("+BA.ObjectToString(_bbs.Get((Object)("replyCount")))+")"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (32)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (32)))+BA.ObjectToString(_bbs.Get((Object)("pubTime"))),_bbs.Get((Object)("id")));
 }
};
 };
 };
 };
 };
// The release runs for good and failed jobs alike.
_job._release /*String*/ ();
return "";
}
public static String  _process_globals() throws Exception{
// Created once per process, so the type list outlives single instances of the activity.
_bbstypelist = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public static String  _refreshbt_click() throws Exception{
// A refresh reloads all posts of the selected type, not only the user's own.
_loadbbslist(anywheresoftware.b4a.keywords.Common.False);
return "";
}
// Requests the posts of the type selected in the spinner, or of all types when none matches.
public static String  _loadbbslist(boolean _onlymine) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _httpjob = null;
anywheresoftware.b4a.objects.collections.Map _bbs = null;
// Shown here and hidden by _jobdone once the job has finished.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"正在刷新...");
_bbs = new anywheresoftware.b4a.objects.collections.Map();
final anywheresoftware.b4a.BA.IterableList _types = _bbstypelist;
final int _typecount = _types.getSize();
int _index = 0;
// The first type whose dash-wrapped name equals the spinner selection decides the request, and the
// method returns right after it; e.g. selection -Q- with a type Q of id 7 asks for typeId=7.
for (; _index < _typecount;_index++){
_bbs.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_types.Get(_index)));
_httpjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_httpjob._initialize /*String*/ (processBA,"getListJob",bbs_list.getObject());
if ((("-"+BA.ObjectToString(_bbs.Get((Object)("typeName")))+"-")).equals(mostCurrent._typeid.getSelectedItem())) { 
// Own posts use the buildapiurl helper with onlyMine=1; all posts use the buildurl helper.
if (_onlymine) { 
_httpjob._download /*String*/ (mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","getBBSList","onlyMine=1&typeId="+BA.ObjectToString(_bbs.Get((Object)("id")))));
 }else {
_httpjob._download /*String*/ (mostCurrent._subs._buildurl /*String*/ (mostCurrent.activityBA,"bbs","getBBSList","typeId="+BA.ObjectToString(_bbs.Get((Object)("id")))));
 };
if (true) return "";
 };
 }
// Reached when no type matched; if the loop ran, the job made on its last pass is reused, and with
// an empty type list none exists, so one is made here.
if (_httpjob == null) {
_httpjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_httpjob._initialize /*String*/ (processBA,"getListJob",bbs_list.getObject());
 }
// Without a type filter the request still keeps the onlyMine choice.
if (_onlymine) { 
_httpjob._download /*String*/ (mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","getBBSList","onlyMine=1"));
 }else {
_httpjob._download /*String*/ (mostCurrent._subs._buildurl /*String*/ (mostCurrent.activityBA,"bbs","getBBSList",""));
 };
return "";
}
/**
 * Lays out one head button and one name label per teacher in the scroll panel, followed by a
 * button and label for more teachers; every head starts with the loading picture, and
 * download_and_cached fetches the real images.
 */
public static String  _showteacherlist(anywheresoftware.b4a.objects.collections.List _teacherslist) throws Exception{
int _itemwidth = 0;
int _itemheight = 0;
int _titleheight = 0;
int _padding = 0;
anywheresoftware.b4a.objects.LabelWrapper[] _namelabels = null;
int _width = 0;
anywheresoftware.b4a.objects.collections.Map _us = null;
anywheresoftware.b4a.objects.collections.Map _defworkerimages = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bg = null;
int _i = 0;
anywheresoftware.b4a.objects.ButtonWrapper _imageb = null;
anywheresoftware.b4a.objects.LabelWrapper _moreteacherlabel = null;
// Sizes are converted from dip, so the spacing scales with screen density.
_itemwidth = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60));
_itemheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55));
_titleheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20));
_padding = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8));
// One label per teacher, created up front and initialized in the loop.
_namelabels = new anywheresoftware.b4a.objects.LabelWrapper[_teacherslist.getSize()];
{
int _count = _namelabels.length;
for (int _n = 0;_n < _count;_n++) {
_namelabels[_n] = new anywheresoftware.b4a.objects.LabelWrapper();
}
}
;
// one extra slot for the "more teachers" button
_width = (int) ((_teacherslist.getSize()+1)*(_itemwidth+_padding));
// E.g. three teachers with 60 px items and 8 px padding give (3+1)*(60+8) = 272 px.
mostCurrent._teacherlistscrollview.getPanel().setWidth(_width);
// head button -> image url, handed to download_and_cached
_defworkerimages = new anywheresoftware.b4a.objects.collections.Map();
_defworkerimages.Initialize();
_bg = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// Every head button shows this asset until its own image arrives.
_bg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"loading.gif");
_i = 0;
{
final int _step = 1;
final int _limit = (int) (_teacherslist.getSize()-1);
_i = (int) (0) ;
for (;_i <= _limit ;_i = _i + _step ) {
_imageb = new anywheresoftware.b4a.objects.ButtonWrapper();
// The event prefix teacherHead sends clicks to _teacherhead_click.
_imageb.Initialize(mostCurrent.activityBA,"teacherHead");
_us = new anywheresoftware.b4a.objects.collections.Map();
_us.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_teacherslist.Get(_i)));
_imageb.SetBackgroundImage((android.graphics.Bitmap)(_bg.getObject()));
// the button text carries the user id and is hidden by a zero text size
_imageb.setText(_us.Get((Object)("userId")));
_imageb.setTextSize((float) (0));
_namelabels[_i].Initialize(mostCurrent.activityBA,"teacherHeadTitle");
_namelabels[_i].setText(_us.Get((Object)("realName")));
_namelabels[_i].setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
_defworkerimages.Put(_imageb.getObject(),(Object)(mostCurrent._subs._buildurl /*String*/ (mostCurrent.activityBA,"files","showImage","source="+BA.ObjectToString(_us.Get((Object)("headPortrait"))))));
// Item i starts at (i+1)*padding + i*itemWidth, so with 8 and 60 px the items sit at x 8, 76, 144
// and so on; each label sits 5 px below its button's height.
mostCurrent._teacherlistscrollview.getPanel().AddView((android.view.View)(_imageb.getObject()),(int) ((_i+1)*_padding+_i*_itemwidth),(int) (10),_itemwidth,_itemheight);
mostCurrent._teacherlistscrollview.getPanel().AddView((android.view.View)(_namelabels[_i].getObject()),(int) ((_i+1)*_padding+_i*_itemwidth),(int) (_itemheight+5),_itemwidth,_titleheight);
 }
};
// All URLs go out in one delayed call after the loop, once every button is in the map.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,(Object)(mostCurrent._download_and_cached.getObject()),"Download",(Object)(_defworkerimages));
mostCurrent._teacherlistbutton.Initialize(mostCurrent.activityBA,"teacherListBt");
mostCurrent._teacherlistbutton.SetBackgroundImage((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"more_teacher.png").getObject()));
// After the loop _i equals the teacher count, so this button takes the next slot, e.g. 4*8+3*60 =
// 212 for three teachers; with no teachers _i stays 0 and the button sits at 8.
mostCurrent._teacherlistscrollview.getPanel().AddView((android.view.View)(mostCurrent._teacherlistbutton.getObject()),(int) ((_i+1)*_padding+_teacherslist.getSize()*_itemwidth),(int) (10),_itemwidth,_itemheight);
_moreteacherlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_moreteacherlabel.Initialize(mostCurrent.activityBA,"mll");
_moreteacherlabel.setText("更多教师");
_moreteacherlabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
_moreteacherlabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._teacherlistscrollview.getPanel().AddView((android.view.View)(_moreteacherlabel.getObject()),(int) ((_i+1)*_padding+_teacherslist.getSize()*_itemwidth),(int) (_itemheight+5),_itemwidth,_titleheight);
return "";
}
/**
 * Sender is the clicked head button; its hidden text is the user id, which is passed with this
 * class to showDetail in bbs_user_detail.
 */
public static String  _teacherhead_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _sb = null;
_sb = new anywheresoftware.b4a.objects.ButtonWrapper();
_sb.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
anywheresoftware.b4a.keywords.Common.Log(_sb.getText());
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(mostCurrent.activityBA,(Object)(mostCurrent._bbs_user_detail.getObject()),"showDetail",_sb.getText(),(Object)(bbs_list.getObject()));
return "";
}
/**
 * Opening the full teacher list finishes this screen.
 */
public static String  _teacherlistbt_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._bbs_teacher_list.getObject()));
mostCurrent._activity.Finish();
return "";
}
/**
 * Changing the type reloads all posts of the new type and drops any onlyMine filter.
 */
public static String  _typeid_itemclick(int _index,Object _value) throws Exception{
_loadbbslist(anywheresoftware.b4a.keywords.Common.False);
return "";
}
}
