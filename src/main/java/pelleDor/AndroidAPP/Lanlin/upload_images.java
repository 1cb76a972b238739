/*
 * Runs an Android background service that uploads images, a video and its thumbnail over HTTP, and
 * reports progress and outcome through one shared notification object. Broadcasts reach the
 * service through the nested receiver, which starts it with the original intent attached. The
 * lifecycle methods set up the shared BA runtime once per process and forward create, start and
 * destroy to the named subs. _uploadimages and _uploadvideo start one named HTTP job per file and
 * post an in-progress notification. _jobdone later receives each finished job, parses the reply
 * and passes the job name and outcome to _notifyuploadresult, which reuses the in-progress
 * notification id so the result replaces it.
 */
package pelleDor.AndroidAPP.Lanlin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class upload_images extends Service {
	/**
	 * Forwards any broadcast to the service by starting it, so work happens in the service and not
	 * in the short-lived receiver.
	 */
	public static class upload_images_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            Intent in = new Intent(context, upload_images.class);
            // The received intent is nested under an extra instead of being reused, and
            // handleStart unwraps it so service_start sees the original broadcast.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            context.startService(in);
		}

	}
    /**
     * Set on create and cleared on destroy; the static subs reach the module fields through it, so
     * they need a live service instance.
     */
    static upload_images mostCurrent;
	/**
	 * Shared runtime for this module; it is created only once per process and survives the service
	 * being destroyed and recreated.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return upload_images.class;
	}

	@Override
	public void onCreate() {
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.upload_images");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Process globals of the main module are initialized by reflection before any sub
                // runs; any failure is rethrown unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            
            // Registers this class's subs by name so raiseEvent and htSubs lookups can find
            // methods such as service_create and service_start.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "pelleDor.AndroidAPP.Lanlin.upload_images", processBA, _service);
		}
        // When the starter helper allows it, service_create is raised here; otherwise it is
        // deferred to the runnable built in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
			BA.LogInfo("** Service (upload_images) Create **");
		    processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA)) {
    		handleStart(intent);
    	}
        else {
            // Deferred path: service_create and handleStart run together later in that order, so
            // the create sub still precedes the start sub.
            ServiceHelper.StarterHelper.waitForLayout = new Runnable() {
    			public void run() {
				    BA.LogInfo("** Service (upload_images) Create **");
    	            processBA.raiseEvent(null, "service_create");
    	        handleStart(intent);
    	        }
    	    };
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the process is killed, the system does not restart the service without a
		// new start request.
		return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (upload_images) Start **");
    	// service_start is optional; if no such sub was registered, the start is only logged.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
                // With a null intent the wrapper is raised without an object set.
                if (intent != null) {
                    if (intent.hasExtra("b4a_internal_intent"))
                        iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
                    else
                        iw.setObject(intent);
                }
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (upload_images) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        // Clearing these lets a later onCreate attach a fresh instance to the same processBA.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Module references start as null; code that reads them through mostCurrent depends on them being
 * assigned before use.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httpservice = null;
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
public pelleDor.AndroidAPP.Lanlin.download_and_cached _download_and_cached = null;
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
 * One notification object serves every upload; each Notify call takes its content from the latest
 * SetInfo, so SetInfo must always come right before Notify.
 */
public static anywheresoftware.b4a.objects.NotificationWrapper _pg_notificationforuploadimages = null;
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.Map _resultmap = null;
// A failed job (for example no network) skips parsing and reports a fixed failure text under the
// job's name.
if (_job._success==Common.True) { 
_resultmap = new anywheresoftware.b4a.objects.collections.Map();
_resultmap.Initialize();
// the server answers with JSON that is parsed into a map
_resultmap = mostCurrent._subs._parsejsontomap(processBA,_job._getstring());
// An empty map means the reply could not be parsed, so only a log line is written and no
// notification changes.
if (_resultmap.getSize()==0) { 
Common.Log("无法解析来自服务器的信息");
 }else {
// Clear-slot jobs answer with a toast instead of a notification; only a successful clear returns
// early.
if ((_job._jobname).equals("upImgJobNoDataJob")) { 
if ((_resultmap.Get((Object)("isOk"))).equals((Object)(Common.False))) { 
Common.ToastMessageShow("图片清除操作失败:"+BA.ObjectToString(_resultmap.Get((Object)("inf"))),Common.False);
 }else {
Common.ToastMessageShow("图片已清除",Common.False);
return "";
 };
 };
// The reply is expected to hold an isOk flag, with an inf text that carries the reason when isOk
// is not true.
if ((_resultmap.Get((Object)("isOk"))).equals((Object)(Common.True))) { 
_notifyuploadresult(_job._jobname,"ok");
 }else {
_notifyuploadresult(_job._jobname,BA.ObjectToString(_resultmap.Get((Object)("inf"))));
 };
 };
 }else {
_notifyuploadresult(_job._jobname,"附件处理失败，网络无法连接");
 };
return "";
}
// notification ids: 9999 for the video, 10000 for its thumbnail, 100 + index for each image
public static String  _notifyuploadresult(String _jobname,String _result) throws Exception{
int _i = 0;
// On failure the result text becomes the notification title and a fixed failure message becomes
// its body.
if ((_jobname).equals("videoJob")) { 
if ((_result).equals("ok")) { 
_pg_notificationforuploadimages.SetInfo(processBA,"视频上传完毕","视频上传完毕！",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(9999));
 }else {
_pg_notificationforuploadimages.SetInfo(processBA,_result,"视频上传失败！",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(9999));
 };
 }else if((_jobname).equals("videoThumbnailJob")) { 
if ((_result).equals("ok")) { 
_pg_notificationforuploadimages.SetInfo(processBA,"视频缩略图上传完毕","视频缩略图上传完毕！",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(10000));
 }else {
_pg_notificationforuploadimages.SetInfo(processBA,_result,"视频缩略图上传失败！",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(10000));
 };
 }else {
{
// Only names imgJob_1 to imgJob_4 are matched; for example imgJob_3 with "ok" updates notification
// 103, while other names post nothing.
final int step20 = 1;
final int limit20 = (int) (4);
_i = (int) (1) ;
for (;_i <= limit20 ;_i = _i + step20 ) {
if ((_jobname).equals("imgJob_"+BA.NumberToString(_i))) { 
if ((_result).equals("ok")) { 
_pg_notificationforuploadimages.SetInfo(processBA,"图片["+BA.NumberToString(_i)+"]处理结果","图片["+BA.NumberToString(_i)+"]处理完毕！",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(100+_i));
 }else {
_pg_notificationforuploadimages.SetInfo(processBA,_result,"图片["+BA.NumberToString(_i)+"]上传失败！",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(100+_i));
 };
 };
 }
};
 }
;
return "";
}
public static String  _process_globals() throws Exception{
// Creates the notification object, which _service_create then configures; that order is needed
// because _service_create calls methods on it.
_pg_notificationforuploadimages = new anywheresoftware.b4a.objects.NotificationWrapper();
return "";
}
public static String  _service_create() throws Exception{
// Notifications cancel when tapped and make no sound or vibration, so repeated progress updates
// stay silent.
_pg_notificationforuploadimages.Initialize();
_pg_notificationforuploadimages.setAutoCancel(Common.True);
_pg_notificationforuploadimages.setIcon("icon");
_pg_notificationforuploadimages.setSound(Common.False);
_pg_notificationforuploadimages.setVibrate(Common.False);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
// a value of False in the map asks the server to clear that image slot
public static String  _uploadimages(String _url,anywheresoftware.b4a.objects.collections.Map _imgmap) throws Exception{
int _size = 0;
int _i = 0;
String _curkey = "";
anywheresoftware.b4a.samples.httputils2.httpjob _uploadjob = null;
// Upper bound is inclusive, so an empty map gives -1 and the loop starts no job.
_size = (int) (_imgmap.getSize()-1);
{
final int step2 = 1;
final int limit2 = _size;
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_curkey = BA.ObjectToString(_imgmap.Keys().Get(_i));
// Any value other than False is cast to a byte array and posted as the image body.
if ((_imgmap.Get((Object)(_curkey))).equals((Object)(Common.False))) { 
_uploadjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_uploadjob._initialize(processBA,"upImgJobNoDataJob",upload_images.getObject());
_uploadjob._download(_url+"&fileType=image&empty=1&imgIndex="+_curkey);
 }else {
_uploadjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_uploadjob._initialize(processBA,"imgJob_"+_curkey,upload_images.getObject());
_uploadjob._postbytes(_url+"&fileType=image&imgIndex="+_curkey,(byte[])(_imgmap.Get((Object)(_curkey))));
_pg_notificationforuploadimages.SetInfo(processBA,"图片["+_curkey+"]上传中","正在为您上传图片["+_curkey+"]...",(Object)(mostCurrent._main.getObject()));
// Keys must parse as numbers; key "2" gives id 102, matching the id _notifyuploadresult uses for
// imgJob_2. A non-numeric key throws here.
_pg_notificationforuploadimages.Notify((int) (100+(double)(Double.parseDouble(_curkey))));
 };
 }
};
return "";
}
public static String  _uploadvideo(String _url,anywheresoftware.b4a.objects.collections.Map _videomap) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _uploadjob = null;
String _suffix = "";
String _filename = "";
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _matcher = null;
String _dir = "";
byte[] _thumbnailbyte = null;
anywheresoftware.b4a.samples.httputils2.httpjob _uploadjob2 = null;
// An empty map starts no job and posts nothing.
if (_videomap.getSize()>0) { 
_uploadjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_uploadjob._initialize(processBA,"videoJob",upload_images.getObject());
_suffix = BA.ObjectToString(_videomap.Get((Object)("videoPath")));
// Keeps the dot: for a path ending in "/clip.mp4" the suffix is ".mp4". A path without a dot makes
// lastIndexOf return -1 and substring throw.
_suffix = _suffix.substring(_suffix.lastIndexOf("."),_suffix.length());
_filename = BA.ObjectToString(_videomap.Get((Object)("videoPath")));
// Keeps the leading slash, for example "/clip.mp4", so it can be joined to the directory.
_filename = _filename.substring(_filename.lastIndexOf("/"),_filename.length());
_matcher = new anywheresoftware.b4a.keywords.Regex.MatcherWrapper();
// matches the directory part of the video path
_matcher = Common.Regex.Matcher("(.+)(?=\\/.*\\.\\w+$)",BA.ObjectToString(_videomap.Get((Object)("videoPath"))));
_dir = "";
// Without a match the directory stays empty and the file name alone is handed to the post.
if (_matcher.Find()) { 
Common.Log("dir:"+_matcher.getMatch());
_dir = _matcher.getMatch();
 }else {
Common.Log("not match dir");
 };
_uploadjob._postfile(_url+"&fileType=video&suffix="+_suffix,_dir,_filename);
_pg_notificationforuploadimages.SetInfo(processBA,"视频上传中","正在为您上传视频...",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(9999));
// The thumbnail is posted as a separate job, so its result arrives independently under
// notification 10000.
_thumbnailbyte = (byte[])(_videomap.Get((Object)("videoThumbnailByte")));
_uploadjob2 = new anywheresoftware.b4a.samples.httputils2.httpjob();
_uploadjob2._initialize(processBA,"videoThumbnailJob",upload_images.getObject());
_uploadjob2._postbytes(_url+"&fileType=videoThumbnail",_thumbnailbyte);
_pg_notificationforuploadimages.SetInfo(processBA,"视频缩略图上传中","正在为您上传视频缩略图...",(Object)(mostCurrent._main.getObject()));
_pg_notificationforuploadimages.Notify((int)(10000));
 };
return "";
}
}
