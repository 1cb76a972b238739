/*
 * Static helpers shared by the app's activities: they build API URLs, keep the access token cached
 * in a static field, and persist user info as an encrypted Map in internal storage. They also
 * parse and generate JSON maps, check HTTP and JSON results, and wrap date pickers, action bars,
 * WebView loading and bitmap utilities. The token path runs from _getaccesstoken to _readuserinfo
 * on first use and then into _buildapiurl, while _save_user_info and _delete_user_info_file
 * rewrite or remove the file and reset the cache. Many helpers report problems by showing a
 * message box and returning an empty string, an empty map or false, rather than throwing.
 */
package pelleDor.AndroidAPP.Lanlin;

import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ContentResolverWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.StdActionBar;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

import java.util.Arrays;

public class subs {
    private static subs mostCurrent = new subs();
    /**
     * Always throws, so this module cannot be used as an object; callers use its static methods
     * directly.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    public Common __c = null;
    /**
     * Base of every URL built by _buildapiurl and _buildurl; it is assigned in _process_globals.
     */
    public static String _config_api_server = "";
    public static String _config_push_server_uri = "";
    /**
     * Token cache: empty means not yet loaded or no user; _getaccesstoken fills it lazily and
     * _delete_user_info_file clears it.
     */
    public static String _accesstoken = "";
    public httputils2service _httputils2service = null;
    public main _main = null;
    public jiao_wu _jiao_wu = null;
    public bbs_detail _bbs_detail = null;
    public mainact _mainact = null;
    public push _push = null;
    public private_message_chat _private_message_chat = null;
    public bbs_list _bbs_list = null;
    public config _config = null;
    public bbs_opratecenter _bbs_opratecenter = null;
    public bbs_post _bbs_post = null;
    public reg _reg = null;
    public yuyueshenqing _yuyueshenqing = null;
    public yuyueshenqing_addnew _yuyueshenqing_addnew = null;
    public dian_qi_xue_ren _dian_qi_xue_ren = null;
    public download_and_cached _download_and_cached = null;
    public upload_images _upload_images = null;
    public private_message_list _private_message_list = null;
    public yuyueshenqing_room _yuyueshenqing_room = null;
    public love_fund _love_fund = null;
    public qr_code_scan _qr_code_scan = null;
    public qingjiashenqing_addnew _qingjiashenqing_addnew = null;
    public xiaoxitixing_list _xiaoxitixing_list = null;
    public xiaoxitixing_detail _xiaoxitixing_detail = null;
    public tongzhi_detail _tongzhi_detail = null;
    public yuyueshenqing_detail _yuyueshenqing_detail = null;
    public xinwen_list _xinwen_list = null;
    public bbs_teacher_list _bbs_teacher_list = null;
    public bbs_user_detail _bbs_user_detail = null;
    public qingjiashenqing_detail _qingjiashenqing_detail = null;
    public qingjiashenqing_list _qingjiashenqing_list = null;
    public test _test = null;
    public tongzhi_list _tongzhi_list = null;
    public xinwen_detail _xinwen_detail = null;
    public forget_password _forget_password = null;

    /**
     * Compresses the bitmap as JPEG at quality 100 into an in-memory stream and returns its bytes;
     * a null input returns null.
     */
    public static byte[] _bitmaptobytes(BA ba, CanvasWrapper.BitmapWrapper _input) throws Exception {
        File.OutputStreamWrapper _out = new File.OutputStreamWrapper();
        byte[] _output = null;
        if (_input!= null) {
            _out.InitializeToBytesArray(0);
            _input.WriteToStream(_out.getObject(), (int) (100), BA.getEnumFromString(Bitmap.CompressFormat.class,"JPEG"));
            _out.Close();
            _output = _out.ToBytesArray();
        }
        else {
            _output = (byte[]) (Common.Null);
        }
        return _output;
    }

    /**
     * Reports offline without touching sockets only when mobile data is "DISCONNECTED" and the
     * wifi_on setting is neither 1 nor 3, e.g. data disconnected with wifi_on 0 gives false.
     * Otherwise a throwaway server socket is opened just to ask for the local IP, then closed.
     */
    public static boolean _isnetworkconnected(BA ba) throws Exception {
        boolean _connected = false;
        Phone _phones = new Phone();
        SocketWrapper.ServerSocketWrapper _ss = null;
        if (!(_phones.GetDataState().equals("DISCONNECTED") && _phones.GetSettings("wifi_on").equals(BA.NumberToString(1)) == false && _phones.GetSettings("wifi_on").equals(BA.NumberToString(3)) == false)) {
            _ss = new SocketWrapper.ServerSocketWrapper();
            _ss.Initialize(ba.processBA != null ? ba.processBA : ba, 0, "");
            // a local IP is only available while some network is up
            if (!_ss.GetMyIP().equals("")) {
                _connected = true;
            }
            _ss.Close();
        }
        return _connected;
    }

/**
 * On a failed job it closes any open progress dialog, shows a connection-failure message and
 * returns false, so callers should stop processing the response.
 */
public static boolean _checkhttpresult(BA ba,httpjob _j) throws Exception{
if (_j._success==Common.False) { 
Common.ProgressDialogHide();
Common.Msgbox("无法连接到服务器，操作失败！","",ba);
return false;
 }
return Common.True;
}

/**
 * Two uninitialized bitmaps count as equal, while one initialized and one not count as different.
 * The sample pixel is taken from _b1's size, which is safe for _b2 because the equal-size checks
 * run first and short-circuit.
 */
public static boolean _bitmapsequal(BA ba,CanvasWrapper.BitmapWrapper _b1,CanvasWrapper.BitmapWrapper _b2) throws Exception{
if (_b1.IsInitialized()==Common.False && _b2.IsInitialized()==Common.False) { 
return Common.True;
 }else if(_b1.IsInitialized()==Common.True && _b2.IsInitialized()==Common.True) { 
// compares size and one sample pixel only, (50,50) or the last one of a smaller bitmap
return (_b1.getWidth()==_b2.getWidth() && _b1.getHeight()==_b2.getHeight() && _b1.GetPixel((int) (Common.Min(50,_b1.getWidth()-1)),(int) (Common.Min(50,_b1.getHeight()-1)))==_b2.GetPixel((int) (Common.Min(50,_b1.getWidth()-1)),(int) (Common.Min(50,_b1.getHeight()-1))));
 }else {
return Common.False;
 }
}

/**
 * The file name is the last "/" segment, and the regex lookahead captures everything before the
 * final "/" that precedes a name with an extension. For example, "/sdcard/pics/a.jpg" gives
 * directory "/sdcard/pics" and file "a.jpg". Without an extension nothing matches and the
 * directory stays empty; LoadBitmapSample then downsamples to roughly the requested width and
 * height.
 */
public static CanvasWrapper.BitmapWrapper _loadbitmapfrompath(BA ba,String _fullpath,int _width,int _height) throws Exception{
String _path_splited[] = null;
String _filename = "";
Regex.MatcherWrapper _matcher = null;
String _path = "";
_path_splited = Regex.Split("/",_fullpath);
_filename = _path_splited[(int) (_path_splited.length-1)];
_matcher = new Regex.MatcherWrapper();
_matcher = Regex.Matcher("(.+)(?=\\/.*\\.\\w+$)",_fullpath);
if (_matcher.Find()==Common.True) { 
if (main._debug_mode==Common.True) { 
Common.Log("dir:"+_matcher.getMatch());}
_path = _matcher.getMatch();
 }else {
Common.Log("not match dir");
 }
return Common.LoadBitmapSample(_path,_filename,_width,_height);
}

/**
 * Every pair gets a leading "&", so {a:1, b:2} becomes "&a=1&b=2" and an empty map gives "".
 * Values are not escaped here; _urlencode does that separately.
 */
public static String _map_to_querystring(BA ba,Map _mapobj) throws Exception{
String _output = "";
BA.IterableList group1;
int index1;
int groupLen1;
String _key = "";
_output = "";
group1 = _mapobj.Keys();
index1 = 0;
groupLen1 = group1.getSize();
while (index1 < groupLen1) {
_key = BA.ObjectToString(group1.Get(index1));
index1 = index1 + 1;
_output = _output+"&"+_key+"="+BA.ObjectToString(_mapobj.Get((Object)(_key)));
 }
return _output;
}

/**
 * The cache is cleared first so the next _getaccesstoken goes back to the file; a failed delete is
 * only logged.
 */
public static String _delete_user_info_file(BA ba) throws Exception{
_accesstoken = "";
try {
File.Delete(File.getDirInternal(),_user_info_file_name(ba));
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.Log(BA.ObjectToString(Common.LastException(ba)));
 }
return "";
}

/**
 * Finishes the activity when no token is found in the cache or in the saved file.
 */
public static String _finishifnotokenexists(BA ba,ActivityWrapper _activity) throws Exception{
if (_getaccesstoken(ba).equals("")) { 
_activity.Finish();}
return "";
}

/**
 * The file is read only while the cache is empty. A missing or unreadable file yields an empty map
 * and therefore "", and the cache stays empty so the next call tries again.
 */
public static String _getaccesstoken(BA ba) throws Exception{
Map _map = null;
if (_accesstoken.equals("")) { 
_map = new Map();
_map = _readuserinfo(ba);
if (_map.getSize()>0) { 
_accesstoken = BA.ObjectToString(_map.Get((Object)("accessToken")));
return _accesstoken;
 }else {
return "";
 }
 }else {
return _accesstoken;
 }
}

/**
 * Without a token it asks the user to log in again, starts the main activity and returns "", so
 * callers must check for an empty URL. Otherwise the result looks like
 * server?accessToken=T&class=C&action=A& followed by the params.
 */
public static String _buildapiurl(BA ba,String _classname,String _action,String _params) throws Exception{
if (_getaccesstoken(ba).equals("")) { 
Common.Msgbox("您的用户信息无法读取（可能在其他设备登录了此账号），请重新登录！","",ba);
Common.StartActivity(ba,main.getObject());
return "";
 }else {
return _config_api_server+"?"+"accessToken="+_getaccesstoken(ba)+"&"+"class="+_classname+"&"+"action="+_action+"&"+_params;
 }
}

/**
 * Same layout as _buildapiurl but without a token, for calls that need no login.
 */
public static String _buildurl(BA ba,String _classname,String _action,String _params) throws Exception{
return _config_api_server+"?"+"class="+_classname+"&"+"action="+_action+"&"+_params;
}

/**
 * Date and time use DateTime's current formats, joined by a space.
 */
public static String _getcurrentdatetime(BA ba) throws Exception{
long _now = DateTime.getNow();
return DateTime.Date(_now)+" "+DateTime.Time(_now);
}

/**
 * For the media documents provider, the row ID is the text after the first encoded colon "%3A"
 * (".../image%3A42" gives "42"), looked up by _id in the external images table. Other content URIs
 * are queried directly for their _data column.
 */
public static String _getrealpath(BA ba,String _filepath) throws Exception{
SQL.CursorWrapper _cursor = null;
ContentResolverWrapper _rs = null;
ContentResolverWrapper.UriWrapper _uri = null;
String _id = "";
String[] _projection = null;
// absolute paths are returned unchanged, content URIs are resolved
if (!_filepath.startsWith("/")) { 
_cursor = new SQL.CursorWrapper();
_uri = new ContentResolverWrapper.UriWrapper();
_projection = new String[]{"_data"};
_rs = new ContentResolverWrapper();
_rs.Initialize("");
if (_filepath.startsWith("content://com.android.providers.media.documents")) { 
_id = _filepath.substring((int) (_filepath.indexOf("%3A")+3));
_uri.Parse("content://media/external/images/media");
_cursor = _rs.Query(_uri,_projection,"_id=?",new String[]{_id},"");
 }else {
_uri.Parse(_filepath);
_cursor = _rs.Query(_uri,_projection,"",(String[])(Common.Null),"");
 }
// a URI that the query finds no row for is returned unchanged
if (_cursor.getRowCount()>0) { 
_cursor.setPosition((int) (0));
_filepath = _cursor.GetString("_data");
 };
_cursor.Close();
 }
return _filepath;
}

/**
 * Reads one encrypted Map object from the start of the user-info file. Any failure, such as a
 * missing file, a key mismatch or corrupt data, returns an empty initialized map instead of null,
 * so callers can simply test getSize.
 */
public static Map _readuserinfo(BA ba) throws Exception{
Map _map = null;
Map _loaded = null;
RandomAccessFile _file = null;
_map = new Map();
_map.Initialize();
try {
_file = new RandomAccessFile();
_file.Initialize(File.getDirInternal(),_user_info_file_name(ba),Common.False);
_loaded = new Map();
_loaded.Initialize();
_loaded.setObject((Map.MyMap)(_file.ReadEncryptedObject(_encryption_key(ba),_file.CurrentPosition)));
_file.Close();
 } 
       catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
_file.Close();
_loaded = _map;
 }
return _loaded;
}

/**
 * This single name is shared by _readuserinfo, _save_user_info and _delete_user_info_file.
 */
public static String _user_info_file_name(BA ba) throws Exception{
return "LanLinEncodedData";
}

/**
 * Writing and reading both use this key, so changing it makes existing files unreadable, and
 * _readuserinfo turns that into an empty map.
 */
public static String _encryption_key(BA ba) throws Exception{
return "";
}

/**
 * Empty input or a parse error logs the problem and returns an empty initialized map. NextObject
 * requires a top-level JSON object, so input such as "[1]" also ends up empty.
 */
public static Map _parsejsontomap(BA ba,String _json) throws Exception{
Map _output = null;
JSONParser _parser = null;
_output = new Map();
_output.Initialize();
if (_json.length()==0) { 
Common.Log("解析JSON时遇到错误：待解析的值为空");
 }else {
_parser = new JSONParser();
try {
_parser.Initialize(_json);
_output = _parser.NextObject();
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.Log("解析JSON时遇到错误："+Common.LastException(ba).getMessage());
Common.Log(""+_json);
 }
 }
return _output;
}

/**
 * An empty map shows a message and returns "" instead of "{}".
 */
public static String _maptojson(BA ba,Map _mapobj) throws Exception{
JSONParser.JSONGenerator _generator = null;
if (_mapobj.getSize()<1) { 
Common.Msgbox("传递的map对象为空，无法序列化JSON对象","",ba);
return "";
 }else {
_generator = new JSONParser.JSONGenerator();
_generator.Initialize(_mapobj);
return _generator.ToString();
 }
}

/**
 * Turns each two-character backslash-n sequence into a real newline.
 */
public static String _replacenewlines(BA ba,String _str) throws Exception{
return _str.replace("\\n","\n");
}

/**
 * Expects a top-level object with a boolean "isOk"; any other value shows the "inf" field and
 * returns false. If "isOk" is missing, Get returns null and the equals call throws, so the catch
 * block logs the text and also returns false.
 */
public static boolean _checkjsonresult(BA ba,String _txt) throws Exception{
JSONParser _parser = null;
Map _result = null;
try {
_parser = new JSONParser();
_parser.Initialize(_txt);
_result = new Map();
_result = _parser.NextObject();
if (_result.Get((Object)("isOk")).equals((Object)(true))) { 
return Common.True;
 }else {
Common.Msgbox(BA.ObjectToString(_result.Get((Object)("inf"))),"",ba);
return Common.False;
 }
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.Log(Common.LastException(ba).getMessage()+":"+_txt);
Common.Msgbox("","",ba);
return Common.False;
 }
}

/**
 * Expects URL-encoded JSON after "?{", and the brace is put back because the split removes it. For
 * example, "x?{%22id%22%3A5}" decodes to {"id":5}, giving a map with id 5. Without the marker a
 * message is shown and an empty map is returned.
 */
public static Map _parseparamsfromurl(BA ba,String _url) throws Exception{
String[] _pair = null;
Map _outmap = null;
_outmap = new Map();
_outmap.Initialize();
if (_url.indexOf("?{")==-1) { 
Common.Msgbox("无法获取到传值","",ba);
 }else {
_pair = new String[(int) (0)];
Arrays.fill(_pair,"");
_pair = Regex.Split("\\?\\{",_url);
String _j = new StringUtils().DecodeUrl("{"+_pair[(int) (1)],"UTF8");
if (main._debug_mode) { 
Common.Log(_j);}
_outmap = _parsejsontomap(ba,_j);
 }
return _outmap;
}

/**
 * Module initialization: fills the server fields and resets the token cache.
 */
public static String _process_globals() throws Exception{
_config_api_server = BA.__b(new byte[]{}, 939562);
_config_push_server_uri = BA.__b(new byte[]{}, 965588);
_accesstoken = "";
return "";
}

/**
 * The dialog opens on today's date. On OK the field receives year-month-day without zero padding,
 * so month 3 and day 7 end in "-3-7"; on cancel the text is left unchanged.
 */
public static String _showdatepicker(BA ba,EditTextWrapper _edtdate) throws Exception{
InputDialog.DateDialog _inp = null;
_inp = new InputDialog.DateDialog();
_inp.setYear(DateTime.GetYear(DateTime.getNow()));
_inp.setMonth(DateTime.GetMonth(DateTime.getNow()));
_inp.setDayOfMonth(DateTime.GetDayOfMonth(DateTime.getNow()));
_inp.setShowCalendar(Common.False);
if (_inp.Show("","","确定","取消","",ba,(Bitmap)(Common.Null))==DialogResponse.POSITIVE) { 
_edtdate.setText(BA.NumberToString(_inp.getYear())+"-"+BA.NumberToString(_inp.getMonth())+"-"+BA.NumberToString(_inp.getDayOfMonth()));
 }
return "";
}

/**
 * The time dialog opens only after the date is confirmed, and the field is written only if both
 * dialogs are confirmed. The 24-hour time is unpadded, e.g. 9:5.
 */
public static String _showdatetimepicker(BA ba,EditTextWrapper _edtdatetime) throws Exception{
InputDialog.DateDialog _inp_d = null;
InputDialog.TimeDialog _inp_t = null;
_inp_d = new InputDialog.DateDialog();
_inp_d.setYear(DateTime.GetYear(DateTime.getNow()));
_inp_d.setMonth(DateTime.GetMonth(DateTime.getNow()));
_inp_d.setDayOfMonth(DateTime.GetDayOfMonth(DateTime.getNow()));
_inp_d.setShowCalendar(Common.False);
if (_inp_d.Show("","","确定","取消","",ba,(Bitmap)(Common.Null))==DialogResponse.POSITIVE) { 
_inp_t = new InputDialog.TimeDialog();
_inp_t.setHour(DateTime.GetHour(DateTime.getNow()));
_inp_t.setMinute(DateTime.GetMinute(DateTime.getNow()));
_inp_t.setIs24Hours(Common.True);
if (_inp_t.Show("","","确定","取消","",ba,(Bitmap)(Common.Null))==DialogResponse.POSITIVE) { 
_edtdatetime.setText(BA.NumberToString(_inp_d.getYear())+"-"+BA.NumberToString(_inp_d.getMonth())+"-"+BA.NumberToString(_inp_d.getDayOfMonth())+" "+BA.NumberToString(_inp_t.getHour())+":"+BA.NumberToString(_inp_t.getMinute()));
 }
 }
return "";
}

/**
 * The event prefix "acbar" means the activity's acbar_ event subs receive this bar's events.
 */
public static StdActionBar _startactionbar(BA ba) throws Exception{
StdActionBar _actionbar = null;
_actionbar = new StdActionBar();
_actionbar.Initialize("acbar",ba);
_actionbar.setShowUpIndicator(true);
_actionbar.setIcon(Common.LoadBitmap(File.getDirAssets(),"ic_action_user.png").getObject());
return _actionbar;
}

public static StdActionBar _startplainactionbar(BA ba) throws Exception{
StdActionBar _bar = null;
_bar = new StdActionBar();
_bar.Initialize("acbar",ba);
return _bar;
}

/**
 * "%" is escaped first so the "%" added by the later replacements is not escaped twice. For
 * example, "a+b" becomes "a%2Bb" and a literal "%2B" becomes "%252B"; no other characters change.
 */
public static String _urlencode(BA ba,String _str) throws Exception{
_str = _str.replace("%","%25");
_str = _str.replace("+","%2B");
_str = _str.replace("&","%26");
return _str;
}

public static String _hideprogress(BA ba) throws Exception{
Common.ProgressDialogHide();
return "";
}

/**
 * When offline it loads the bundled error page without a progress dialog. When online the dialog
 * it shows stays open until someone calls _hideprogress or _checkhttpresult.
 */
public static String _loadweburl(BA ba,WebViewWrapper _wv,String _url) throws Exception{
if (_isnetworkconnected(ba)) { 
Common.ProgressDialogShow(ba,"");
_wv.LoadUrl(_url);
 }else {
_wv.LoadUrl("file:///android_asset/webpage/network_error.html");
 }
return "";
}

/**
 * Same as _loadweburl but shows the caller's text in the progress dialog.
 */
public static String _loadweburlwithmessage(BA ba,WebViewWrapper _wv,String _url,String _message) throws Exception{
if (_isnetworkconnected(ba)) { 
Common.ProgressDialogShow(ba,_message);
_wv.LoadUrl(_url);
 }else {
_wv.LoadUrl("file:///android_asset/webpage/network_error.html");
 }
return "";
}

/**
 * Same network check as _loadweburl but shows no progress dialog.
 */
public static String _loadweburlnoprogress(BA ba,WebViewWrapper _wv,String _url) throws Exception{
if (_isnetworkconnected(ba)) { 
_wv.LoadUrl(_url);
 }else {
_wv.LoadUrl("file:///android_asset/webpage/network_error.html");
 }
return "";
}

/**
 * An empty map is rejected with a message. Otherwise the old file is deleted first so the object
 * is written at the start of a fresh file, and that delete also clears the cached token so the
 * next _getaccesstoken reads the new one.
 */
public static String _save_user_info(BA ba,Map _user_info) throws Exception{
RandomAccessFile _file = null;
if (_user_info.getSize()==0) { 
Common.Msgbox("用户信息为空，无法存储！","",ba);
 }else {
_file = new RandomAccessFile();
_delete_user_info_file(ba);
_file.Initialize(File.getDirInternal(),_user_info_file_name(ba),Common.False);
_file.WriteEncryptedObject(_user_info.getObject(),_encryption_key(ba),_file.CurrentPosition);
_file.Close();
 }
return "";
}
}
