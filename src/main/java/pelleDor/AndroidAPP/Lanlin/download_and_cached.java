/*
 * Runs an Android service that fills Button backgrounds with images from urls, reading them from a
 * file cache on external storage and downloading missing ones through httputils2 jobs. _download
 * walks a Button-to-url map and loads each cached bitmap by the MD5 file name of its url. For a
 * bitmap not in the cache it records Button to url in the shared static ongoing-tasks map and
 * starts a job named after the url. _jobdone later matches each finished job to its waiting
 * buttons by that name, sets their image, writes the cache file and drops the entries. The
 * lifecycle methods bind a process-wide BA once per process, forward start intents and raise
 * service_create, service_start and service_destroy; _process_globals must create the map before
 * service_create initializes it.
 */
package pelleDor.AndroidAPP.Lanlin;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.lang.reflect.Method;

public class download_and_cached extends  android.app.Service{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not alive.
	 */
	static download_and_cached mostCurrent;

		/**
		 * Turns any broadcast into a start of this service, carrying the received intent as the
		 * "b4a_internal_intent" extra so handleStart can unwrap it.
		 */
		public static class download_and_cached_BR extends android.content.BroadcastReceiver {

			@Override
			public void onReceive(android.content.Context context,
					android.content.Intent intent) {
				android.content.Intent in = new android.content.Intent(context,
						download_and_cached.class);
				if (intent != null)
					in.putExtra("b4a_internal_intent", intent);
				context.startService(in);
			}
		}

	/**
	 * Passed as the event target when _download creates jobs, so their completions are delivered
	 * to _jobdone in this module.
	 */
	public static Class<?> getObject() {
		return download_and_cached.class;
	}

	@Override
	public void onCreate() {
		mostCurrent = this;
		// processBA is static, so BA setup, global initialization and sub lookup run once per
		// process; a later re-creation of the service only rebinds the existing BA.
		if (processBA == null) {
			processBA = new BA(this, null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.download_and_cached");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
				// Calls initializeProcessGlobals on the package's main class by reflection; any
				// failure aborts creation with a RuntimeException.
				Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Fills htSubs, which handleStart later searches for service_start.
			processBA.loadHtSubs(this.getClass());
			ServiceHelper.init();
		}
		_service = new ServiceHelper(this);
		processBA.service = this;
		processBA.setActivityPaused(false);
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "pelleDor.AndroidAPP.Lanlin.download_and_cached", processBA, _service);
		}
		// service_create is raised here only when the starter helper allows it; otherwise
		// onStartCommand defers it into waitForLayout.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
			BA.LogInfo("** Service (download_and_cached) Create **");
			processBA.raiseEvent(null, "service_create");
		}
		processBA.runHook("oncreate", this, null);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The older start callback is routed through onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (ServiceHelper.StarterHelper.onStartCommand(processBA)) {
			handleStart(intent);
		} else {
			// the starter service is not ready yet; run create and start once it is
			ServiceHelper.StarterHelper.waitForLayout = new Runnable() {
				@Override
				public void run() {
					BA.LogInfo("** Service (download_and_cached) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
				}
			};
		}
		processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
		// START_NOT_STICKY means the system does not restart the service after killing it unless a
		// new start intent arrives.
		return android.app.Service.START_NOT_STICKY;
	}

	private void handleStart(Intent intent) {
		BA.LogInfo("** Service (download_and_cached) Start **");
		// If the module defines no service_start, a start only logs.
		Method startEvent = processBA.htSubs.get("service_start");
		if (startEvent != null) {
			// A sub that takes a parameter gets an IntentWrapper: the original broadcast for a
			// receiver-driven start, otherwise the start intent itself; a null intent leaves the
			// wrapper empty.
			if (startEvent.getParameterTypes().length > 0) {
				IntentWrapper iw = new IntentWrapper();
				if (intent != null) {
					if (intent.hasExtra("b4a_internal_intent"))
						iw.setObject((Intent) intent.getParcelableExtra("b4a_internal_intent"));
					else
						iw.setObject(intent);
				}
				processBA.raiseEvent(null, "service_start", iw);
			} else {
				processBA.raiseEvent(null, "service_start");
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only, with no binding.
		return null;
	}

	@Override
	public void onDestroy() {
		BA.LogInfo("** Service (download_and_cached) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
		// Clearing these and marking the BA paused keeps events from reaching a destroyed
		// instance.
		processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
		processBA.runHook("ondestroy", this, null);
	}

    
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static BA processBA;    
    @SuppressWarnings("UnusedDeclaration")
	public anywheresoftware.b4a.keywords.Common __c = null;
	public httputils2service _httputils2service = null;
	public pelleDor.AndroidAPP.Lanlin.main _main = null;
	public pelleDor.AndroidAPP.Lanlin.jiao_wu _jiao_wu = null;
	public pelleDor.AndroidAPP.Lanlin.bbs_detail _bbs_detail = null;
	public pelleDor.AndroidAPP.Lanlin.mainact _mainact = null;
	public pelleDor.AndroidAPP.Lanlin.subs _subs = null;
	public pelleDor.AndroidAPP.Lanlin.push _push = null;
	public pelleDor.AndroidAPP.Lanlin.private_message_chat _private_message_chat = null;
	public pelleDor.AndroidAPP.Lanlin.bbs_list _bbs_list = null;
	public pelleDor.AndroidAPP.Lanlin.config _config = null;
	public pelleDor.AndroidAPP.Lanlin.bbs_opratecenter _bbs_opratecenter = null;
	public pelleDor.AndroidAPP.Lanlin.bbs_post _bbs_post = null;
	public pelleDor.AndroidAPP.Lanlin.reg _reg = null;
	public pelleDor.AndroidAPP.Lanlin.yuyueshenqing _yuyueshenqing = null;
	public pelleDor.AndroidAPP.Lanlin.yuyueshenqing_addnew _yuyueshenqing_addnew = null;
	public pelleDor.AndroidAPP.Lanlin.dian_qi_xue_ren _dian_qi_xue_ren = null;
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
	 * Maps each waiting Button (key) to the url it waits for; shared by _download and _jobdone and
	 * emptied as jobs complete.
	 */
	public static Map _download_and_cached_ongoingtasks = null;
	/**
	 * Each entry's key must be an android.widget.Button and its value a url; an empty map gives
	 * limit -1, so the loop body never runs.
	 */
	public static String  _download(anywheresoftware.b4a.objects.collections.Map _mapfromimagestoview) throws Exception{
int _i = 0;
String _url = "";
anywheresoftware.b4a.objects.ButtonWrapper _img = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
{
final int step3 = 1;
// For a map of size 3 the limit is 2, so i takes 0, 1 and 2.
final int limit3 = (int) (_mapfromimagestoview.getSize()-1);
for (_i = (int) (0); (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3 + 0))) {
_url = BA.ObjectToString(_mapfromimagestoview.GetValueAt(_i));
_img = new anywheresoftware.b4a.objects.ButtonWrapper();
_img.setObject((android.widget.Button)(_mapfromimagestoview.GetKeyAt(_i)));
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// The result replaces the wrapper made on the line above; it is initialized only when a cache file
// existed and loaded.
_bmp = _loadcachedbitmap(_url);
if (_bmp.IsInitialized()) { 
_img.SetBackgroundImage(_bmp.getObject());
 }else {
if (_download_and_cached_ongoingtasks.ContainsKey((Object)(_url))==Common.False) { 
// The button is recorded before the job starts, so _jobdone can find it by url when the download
// finishes.
_download_and_cached_ongoingtasks.Put((Object)(_mapfromimagestoview.GetKeyAt(_i)),(Object)(_url));
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
// the url is the job name, JobDone matches on it
_j._initialize(processBA,_url,download_and_cached.getObject());
// The download runs asynchronously; this method returns before any image arrives.
_j._download(_url);
 };
 };
 }
};
return "";
}
/**
 * Called by httputils2 when a job created in _download ends; the job name holds the url.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
int _i = 0;
String _url = "";
anywheresoftware.b4a.objects.ButtonWrapper _img = null;
if (_j._success) { 
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp = _j._getbitmap();
// Guards against running before the map was initialized in service_create.
if (_download_and_cached_ongoingtasks.IsInitialized()) { 
{
// Runs from size-1 down to 0, so removing entry i leaves the entries still to be visited in place.
final int step4 = -1;
final int limit4 = (int) (0);
// For a size of 3, i runs 2, 1, 0.
for (_i = (int) (_download_and_cached_ongoingtasks.getSize()-1); (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4 + 0))) {
_url = BA.ObjectToString(_download_and_cached_ongoingtasks.GetValueAt(_i));
// Several buttons may wait on the same url; each match gets the bitmap, and the cache file is
// written once per match.
if (_url.equals(_j._jobname)) { 
_img = new anywheresoftware.b4a.objects.ButtonWrapper();
_img.setObject((android.widget.Button)(_download_and_cached_ongoingtasks.GetKeyAt(_i)));
_img.SetBackgroundImage(_bmp.getObject());
_writecachefile(_url,_j._getinputstream());
_download_and_cached_ongoingtasks.Remove(_download_and_cached_ongoingtasks.GetKeyAt(_i));
 };
 }
};
 };
 }else {
// On failure the waiting entries stay in the map, and the buttons keep their current background.
Common.Log("Error downloading image: "+_j._jobname+Common.CRLF+_j._errormessage);
 };
// Runs on both outcomes, so the job's resources are released even after an error.
_j._release();
return "";
}
public static String  _process_globals() throws Exception{
// Creates the map object; _service_create then calls Initialize on it before use.
_download_and_cached_ongoingtasks = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _loadcachedbitmap(String _url) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4j.object.JavaObject _jo = null;
String _filename = "";
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeContext(processBA);
// Calls the static MD5 below through JavaObject, so one url always maps to the same 32-character
// file name.
_filename = BA.ObjectToString(_jo.RunMethod("MD5",new Object[]{(Object)(_url)}));
// Cache files live in LanLin_CachedFiles under the app's default external directory.
if (File.Exists(File.getDirDefaultExternal()+"/LanLin_CachedFiles",_filename)) { 
_bmp = Common.LoadBitmap(File.getDirDefaultExternal()+"/LanLin_CachedFiles",_filename);
 }else {
// not cached: an uninitialized bitmap
_bmp = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(Common.Null));
 };
return _bmp;
}
public static String  _service_create() throws Exception{
_download_and_cached_ongoingtasks.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Stores a downloaded stream under the MD5 name of its url, the name _loadcachedbitmap looks for.
 */
public static String  _writecachefile(String _url,anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
String _filename = "";
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeContext(processBA);
_filename = BA.ObjectToString(_jo.RunMethod("MD5",new Object[]{(Object)(_url)}));
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
if (_out.IsInitialized()==Common.False) { 
// Creates the cache folder first so OpenOutput does not fail on a first run.
File.MakeDir(File.getDirDefaultExternal(),"LanLin_CachedFiles");
// Append is false, so an existing cache file for the url is overwritten.
_out = File.OpenOutput(File.getDirDefaultExternal()+"/LanLin_CachedFiles",_filename,Common.False);
File.Copy2((java.io.InputStream)(_in.getObject()),(java.io.OutputStream)(_out.getObject()));
_out.Close();
 };
Common.Log("写入缓存结束");
return "";
}
// hex MD5 of the url, used as the cache file name
public static final String  MD5(String pass) {
    // Uppercase hex table; each digest byte becomes two characters, high nibble first, so a
    // 16-byte MD5 digest becomes 32 characters.
    final char[] HEXCHARS={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    String md5=null;
    try{
           // getBytes uses the platform default charset, so the name depends on that encoding for
           // non-ASCII urls.
           byte[] b = pass.getBytes();
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(b);
            byte[] mb = md.digest();             
            char[] mc = new char[mb.length*2];
            int k = 0;
            for(int i =0;i<mb.length;i++){
                // The shift of the sign-extended byte is masked to 0 to 15; for byte 0xAB (-85)
                // the two characters are 'A' and 'B'.
                mc[k++] = HEXCHARS[mb[i]>>>4&0x0f];
                mc[k++] = HEXCHARS[mb[i]&0x0f];
            }
            md5 = new String(mc);          
        }catch (Exception ex){ex.printStackTrace(); }
        return md5;
     }
}
