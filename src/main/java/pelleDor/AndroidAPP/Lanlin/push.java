/*
 * Runs a background Android service that keeps a WebSocket connection to a push server open and
 * turns received messages into notifications. A broadcast receiver forwards its intent to the
 * service, and the service's lifecycle callbacks route through the BA runtime to the
 * underscore-prefixed handlers by event name. The socket, three timers, phone events and the
 * reconnect flag are static state shared by all handlers. They are created in _process_globals and
 * initialized in _service_create, so both must run before any tick or socket handler. Only
 * _startconnection calls Connect, and it stops the service when no access token is available.
 */
package pelleDor.AndroidAPP.Lanlin;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class push extends  android.app.Service{
	/**
	 * Relays any broadcast to the service by nesting the received intent as an extra, so
	 * handleStart can hand that broadcast, not the service's own start intent, to service_start.
	 */
	public static class push_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            android.content.Intent in = new android.content.Intent(context, push.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            context.startService(in);
        }

    }
    /**
     * Set in onCreate and cleared in onDestroy; the static handlers reach module fields such as
     * _subs through it, so they need a live service instance.
     */
    static push mostCurrent;
    /**
     * Static, so it is built once per process and kept across service restarts; the null check in
     * onCreate depends on this.
     */
    public static BA processBA;
    private ServiceHelper _service;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
    public pelleDor.AndroidAPP.Lanlin.main _main = null;
    public pelleDor.AndroidAPP.Lanlin.jiao_wu _jiao_wu = null;
    public pelleDor.AndroidAPP.Lanlin.bbs_detail _bbs_detail = null;
    public pelleDor.AndroidAPP.Lanlin.mainact _mainact = null;
    public pelleDor.AndroidAPP.Lanlin.subs _subs = null;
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
public static anywheresoftware.b4a.objects.WebSocketWrapper _ws = null;
public static anywheresoftware.b4a.objects.Timer _pollingtimer = null;
public static anywheresoftware.b4a.objects.Timer _pollingtimerkiller = null;
/**
 * Set true only by the forced-reconnect tick just before closing, and cleared on connect and on
 * destroy; _websock_closed reads it to decide whether a close should trigger a new connection.
 */
public static boolean _reconnectpending = false;
public static anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
public static anywheresoftware.b4a.objects.Timer _heartbagtimer = null;

public static Class<?> getObject() {
		return push.class;
	}

	@Override
	public void onCreate() {
        mostCurrent = this;
        // One-time process setup; later creations of the service in the same process reuse the
        // existing processBA.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.push");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Reflectively runs the main module's process-globals initializer; any failure is
                // rethrown unchecked, which aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills htSubs, the map from event names to handler methods that handleStart looks up.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "pelleDor.AndroidAPP.Lanlin.push", processBA, _service);
		}
        // service_create is raised here only when the starter helper allows it; otherwise
        // onStartCommand replays it later through the waitForLayout runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            BA.LogInfo("** Service (push) Create **");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
		public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
			if (ServiceHelper.StarterHelper.onStartCommand(processBA)) {
				handleStart(intent);
			} else {
				// Create and start are replayed once the starter service is ready
				ServiceHelper.StarterHelper.waitForLayout = new Runnable() {
					public void run() {
						BA.LogInfo("** Service (push) Create **");
						processBA.raiseEvent(null, "service_create");
						handleStart(intent);
					}};
			}
			processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
			// Not sticky, so if the process is killed the system does not recreate the service on
			// its own.
			return android.app.Service.START_NOT_STICKY;
		}
    @Override
    public void onStart(android.content.Intent intent, int startId) {
        // Legacy entry point, forwarded with zero flags and start id.
        onStartCommand(intent, 0, 0);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (push) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// Chooses the call form from the handler's parameter count; _service_start takes one,
    		// so it gets an IntentWrapper. A start from push_BR carries b4a_internal_intent, so
    		// the wrapper holds the original broadcast; a null intent leaves the wrapper without
    		// an object.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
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
		// Binding is not supported; callers can only start the service.
		return null;
	}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (push) Destroy **");
		// Raised before processBA.service and mostCurrent are cleared, so _service_destroy stops
		// the timers and closes the socket while the service is still registered.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Fires every 20 seconds. When connected it sends a map with action heartBag, serialized by
 * _subs._maptojson; when disconnected it does nothing and leaves reconnecting to the other timers.
 */
public static String  _heartbagtimer_tick() throws Exception{
anywheresoftware.b4a.objects.collections.Map _r = null;
// Keeps the socket alive while connected
if (_ws.getConnected()) { 
anywheresoftware.b4a.keywords.Common.Log("push 心跳包：发送心跳包...");
_r = new anywheresoftware.b4a.objects.collections.Map();
_r.Initialize();
_r.Put((Object)("action"),(Object)("heartBag"));
_ws.SendText(mostCurrent._subs._maptojson(processBA,_r));
 };
return "";
}
public static String  _phoneevents_connectivitychanged(String _state,String _connected,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
// Reconnects only on the CONNECTED state while the socket is down; other states and already-open
// sockets are ignored.
if ((_connected).equals("CONNECTED") && !_ws.getConnected()) { 
anywheresoftware.b4a.keywords.Common.Log("网络状态变更，启动已关闭的push连接...");
_startconnection();
 };
return "";
}
/**
 * Fires every 5000 ms (2000 * 2.5), so a dropped link is retried about five seconds later while
 * this timer stays enabled.
 */
public static String  _pollingtimer_tick() throws Exception{
if (_ws.getConnected()) { 
anywheresoftware.b4a.keywords.Common.Log("push 巡检：一切正常...");
 }else {
anywheresoftware.b4a.keywords.Common.Log("push 巡检：未连接，启之...");
_startconnection();
 };
return "";
}
/**
 * Fires every 3,600,000 ms (1000 * 60 * 60), which is hourly.
 */
public static String  _pollingtimerkiller_tick() throws Exception{
// Periodically forces a reconnect; the closed event restarts the connection
if (_ws.getConnected()) { 
anywheresoftware.b4a.keywords.Common.Log("push 巡检(强制重启)：强制关闭连接...");
// The flag must be set before Close so the resulting closed event sees it and calls
// _startconnection.
_reconnectpending = true;
_ws.Close();
 }else {
anywheresoftware.b4a.keywords.Common.Log("push 巡检(强制重启)：未连接，启之...");
_startconnection();
 };
return "";
}
public static String  _process_globals() throws Exception{
// Objects are only constructed here; they get their event names and intervals in _service_create.
_ws = new anywheresoftware.b4a.objects.WebSocketWrapper();
_pollingtimer = new anywheresoftware.b4a.objects.Timer();
_pollingtimerkiller = new anywheresoftware.b4a.objects.Timer();
_reconnectpending = false;
_phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
_heartbagtimer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _service_create() throws Exception{
_phoneevents.Initialize(processBA,"phoneEvents");
_ws.Initialize(processBA,"websock");
// Intervals are in milliseconds: 2000 * 2.5 = 5000, 1000 * 60 * 60 = 3,600,000, 1000 * 20 =
// 20,000.
_pollingtimer.Initialize(processBA,"PollingTimer",(long) (2000*2.5));
_pollingtimerkiller.Initialize(processBA,"PollingTimerKiller",(long) (1000*60*60));
_heartbagtimer.Initialize(processBA,"heartBagTimer",(long) (1000*20));
// The timers start here, so each first tick comes one full interval after service creation.
_pollingtimer.setEnabled(true);
_pollingtimerkiller.setEnabled(true);
_heartbagtimer.setEnabled(true);
return "";
}
public static String  _service_destroy() throws Exception{
// Prevents the closed event from reconnecting
_reconnectpending = false;
// Each timer is disabled only if it is still running.
if (_pollingtimer.getEnabled()) { 
_pollingtimer.setEnabled(false);
 };
if (_heartbagtimer.getEnabled()) { 
_heartbagtimer.setEnabled(false);
 };
if (_pollingtimerkiller.getEnabled()) { 
_pollingtimerkiller.setEnabled(false);
 };
// Closing here raises the closed event with the flag already false, so no new connection is
// started.
if (_ws.getConnected()) { 
_ws.Close();};
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// The starting intent is ignored; every start just attempts a connection.
_startconnection();
return "";
}
public static String  _startconnection() throws Exception{
// Without an access token the service stops itself
if ((mostCurrent._subs._getaccesstoken(processBA)).equals("")) { 
anywheresoftware.b4a.keywords.Common.Log("无法获取到accessToken，跳过连接并关闭服务");
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
 }else 
if (!_ws.getConnected()) { 
if (mostCurrent._subs._isnetworkconnected(processBA)) { 
anywheresoftware.b4a.keywords.Common.Log("网络正常，尝试连接push server..."+mostCurrent._subs._getaccesstoken(processBA));
try { 
// Errors from Connect are stored as the last exception and logged, not rethrown, so the calling
// tick or event handler finishes normally.
_ws.Connect(mostCurrent._subs._config_push_server_uri);
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
 }else {
anywheresoftware.b4a.keywords.Common.Log("网络不通，跳过连接push server..."+mostCurrent._subs._getaccesstoken(processBA));
 };
 }else {
anywheresoftware.b4a.keywords.Common.Log("push socket连接已存在，跳过此次连接请求...");
 };
return "";
}
public static String  _websock_closed(String _reason) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("已断开事件（push server）:"+_reason);
// Closes not caused by the forced reconnect are not retried here; the polling timer and
// connectivity events handle those.
if (_reconnectpending) { 
anywheresoftware.b4a.keywords.Common.Log("开始自动启动...");
_startconnection();
 };
return "";
}
public static String  _websock_connected() throws Exception{
anywheresoftware.b4a.objects.collections.Map _r = null;
// Clearing the flag on success stops a later, unrelated close from reconnecting immediately.
_reconnectpending = false;
anywheresoftware.b4a.keywords.Common.Log("尝试连接push server 成功");
// Subscribes to messages for the current access token
_r = new anywheresoftware.b4a.objects.collections.Map();
_r.Initialize();
_r.Put((Object)("action"),(Object)("watchMessage"));
_r.Put((Object)("accessToken"),(Object)(mostCurrent._subs._getaccesstoken(processBA)));
_ws.SendText(mostCurrent._subs._maptojson(processBA,_r));
return "";
}
public static String  _websock_textmessage(String _data) throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _notify = null;
anywheresoftware.b4a.objects.collections.Map _json = null;
anywheresoftware.b4a.keywords.Common.Log("接收到push server："+_data);
_json = new anywheresoftware.b4a.objects.collections.Map();
_json = mostCurrent._subs._parsejsontomap(processBA,_data);
// An empty parsed map is ignored, and so is any action other than the two handled below.
if (_json.getSize()>0) { 
if ((_json.Get((Object)("action"))).equals((Object)("watchMessage"))) { 
String _tixingcontent = BA.ObjectToString(_json.Get((Object)("tiXingContent")));
_notify = new anywheresoftware.b4a.objects.NotificationWrapper();
_notify.Initialize();
_notify.setAutoCancel(true);
_notify.setIcon("message_small");
_notify.setSound(true);
_notify.setVibrate(true);
// Uses the message id as the tag and opens the xiaoxitixing_detail activity when tapped.
_notify.SetInfo2(processBA,"消息提醒",_tixingcontent,BA.ObjectToString(_json.Get((Object)("id"))),(Object)(mostCurrent._xiaoxitixing_detail.getObject()));
// The message's numeric id becomes the notification id, so a later message with the same id, for
// example 42, replaces the shown notification 42 instead of adding a new one.
_notify.Notify((int) (BA.ObjectToNumber(_json.Get((Object)("id")))));
 }else 
if ((_json.Get((Object)("action"))).equals((Object)("tokenError"))) { 
// Invalid token: notify, clear login data and stop the service
_notify = new anywheresoftware.b4a.objects.NotificationWrapper();
_notify.Initialize();
_notify.setIcon("icon");
_notify.setVibrate(true);
_notify.SetInfo(processBA,"学勤通","登录信息遗失，请重新登录！",(Object)(mostCurrent._main.getObject()));
_notify.setSound(true);
// The fixed id 100 keeps repeated token errors as a single notification.
_notify.Notify((int) (100));
// Polling is turned off before closing so no tick reconnects with the rejected token. Stopping the
// service leads to onDestroy, whose service_destroy handler disables the remaining timers.
_pollingtimer.setEnabled(false);
_ws.Close();
mostCurrent._subs._delete_user_info_file(processBA);
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
 };
 };
return "";
}
}
