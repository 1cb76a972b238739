/*
 * Runs the forum post editor screen, which works in three modes kept in the static _poststatus:
 * "addNew", "reply" and "edit". activity_create fills the category spinner from bbs_list's type
 * list, and replythread or edit can then switch the mode and prefill the form. postbt_click checks
 * the form and posts it to the endpoint for the current mode. jobdone handles every HTTP result by
 * job name: after a post succeeds it hands the chosen images to upload_images, and in edit mode it
 * loads the thread and its pictures, keeping the original bitmaps in _bitmapmap. At the platform
 * level, onCreate waits for the first layout pass, and only then are activityBA, the globals and
 * the activity_create and activity_resume events set up, in that order.
 */
package pelleDor.AndroidAPP.Lanlin;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Android activity whose static subs reach the views and fields through mostCurrent, so they only
 * work while an instance is current.
 */
public class bbs_post extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause, so it is null while the screen is
	 * paused.
	 */
	public static bbs_post mostCurrent;
	/**
	 * Reset to false in each onCreate and set once WaitForLayout sees a measured layout, so
	 * afterFirstLayout runs only once per creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised; while true, onCreate builds
	 * processBA instead of finishing an older instance.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
    /**
     * Null means not yet looked up: onKeyDown checks once whether an activity_keypress sub exists
     * and caches the answer.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
	/**
	 * Holds an instance that paused without finishing; a later onCreate finishes it if it is a
	 * different instance.
	 */
	public static WeakReference<Activity> previousOne;
	/**
	 * A single chooser shared by all image slots; its event prefix is set again before each Show,
	 * which decides which *_result sub gets the pick.
	 */
	public static Phone.ContentChooser _imagechooser = null;
/**
 * Chooses the endpoint in postbt_click and the screen to go back to in returntoprevious; globals
 * resets it to "addNew" on every creation.
 */
public static String _poststatus = "";
public static String _replytargetid = "";
public static String _editpostid = "";
/**
 * Filled from the editPostJob response so that, after an edit, returntoprevious can show the
 * thread that owns the edited post.
 */
public static String _mainpostid = "";
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Original bitmaps downloaded in edit mode, keyed by Integer 1 and 2 for the two image views;
 * getimagemap compares the views against them to find changes.
 */
public anywheresoftware.b4a.objects.collections.Map _bitmapmap = null;
/**
 * Set to the bbs_list class in globals; this is the screen started when leaving "addNew" mode.
 */
public Object _returntarget = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _typeid = null;
public anywheresoftware.b4a.objects.ButtonWrapper _postbt = null;
public anywheresoftware.b4a.objects.EditTextWrapper _title = null;
public anywheresoftware.b4a.objects.EditTextWrapper _content = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview2 = null;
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
 * Looks up main's initializeProcessGlobals by reflection from the package name and wraps any
 * failure in a RuntimeException, so a missing class or method stops creation.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
/**
 * The action bar home button leaves the screen the same way the back key does.
 */
public static String  _activity_actionbarhomeclick() throws Exception{
_returntoprevious();
return "";
}
/**
 * Gives each spinner entry the category name wrapped in dashes, e.g. typeName "Notice" becomes
 * "-Notice-"; gettypeidofbbstypelist relies on this exact format to map the selection back to an
 * id.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.objects.collections.Map _maptemp = null;
mostCurrent._subs._startactionbar(mostCurrent.activityBA);
mostCurrent._activity.LoadLayout("bbs_postnew",mostCurrent.activityBA);
mostCurrent._activity.setTitle("主题操作");
_maptemp = new anywheresoftware.b4a.objects.collections.Map();
{
// Reads bbs_list's category list, which must already be filled; an empty list leaves the spinner
// with no entries.
final anywheresoftware.b4a.BA.IterableList typeList = mostCurrent._bbs_list._bbstypelist;
final int typeCount = typeList.getSize();
for (int index = 0; index < typeCount; index++){
_maptemp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(typeList.Get(index)));
mostCurrent._typeid.Add("-"+BA.ObjectToString(_maptemp.Get((Object)("typeName")))+"-");
}
};
return "";
}
/**
 * Back is consumed and True is returned, so HandleKeyDelayed does not also finish the activity;
 * any other key returns false.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_returntoprevious();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
// Runs on every resume, including the first one raised from afterFirstLayout right after
// activity_create.
mostCurrent._subs._finishifnotokenexists(mostCurrent.activityBA,mostCurrent._activity);
return "";
}
/**
 * Switches to edit mode and starts the "editPostJob" download of the thread data; the form is
 * filled later in jobdone. _bitmapmap must already exist, which globals ensures.
 */
public static String  _edit(String _postid) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _editpostjob = null;
mostCurrent._activity.setTitle("编辑帖子");
_poststatus = "edit";
_editpostid = _postid;
mostCurrent._bitmapmap.Initialize();
_editpostjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_editpostjob._initialize(processBA,"editPostJob",bbs_post.getObject());
_editpostjob._download(mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","getThreadData","id="+_editpostid));
// The dialog stays up until jobdone hides it at the start of its handling.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"正在拉取数据，请稍候...");
return "";
}
/**
 * Linear search that rebuilds each dash-wrapped name and compares it with the spinner selection,
 * returning the matching "id". When nothing matches, or the list is empty, it returns 0, and
 * postbt_click sends typeId=0.
 */
public static int  _gettypeidofbbstypelist() throws Exception{
anywheresoftware.b4a.objects.collections.Map _maptemp = null;
_maptemp = new anywheresoftware.b4a.objects.collections.Map();
{
final anywheresoftware.b4a.BA.IterableList typeList = mostCurrent._bbs_list._bbstypelist;
final int typeCount = typeList.getSize();
for (int index = 0; index < typeCount; index++){
_maptemp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(typeList.Get(index)));
if ((("-"+BA.ObjectToString(_maptemp.Get((Object)("typeName")))+"-")).equals(mostCurrent._typeid.getSelectedItem())) { 
if (true) return (int)(BA.ObjectToNumber(_maptemp.Get((Object)("id"))));
 };
}
};
return 0;
}
/**
 * Builds the upload map with keys "1" and "2": a value of image bytes means the slot should be
 * sent, and False marks a slot whose old image was reset to the default. Example, new post with
 * only view 2 picked: {"2": bytes}. Example, edit where view 1 is unchanged and view 2 was reset:
 * {"2": False}.
 */
public static anywheresoftware.b4a.objects.collections.Map  _getimagemap(boolean _hasoldimages) throws Exception{
anywheresoftware.b4a.objects.collections.Map _myimagemap = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _defaultimage = null;
_defaultimage = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// The default asset is loaded on each call as the baseline that marks an empty slot.
_defaultimage = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"image_default.png");
_myimagemap = new anywheresoftware.b4a.objects.collections.Map();
_myimagemap.Initialize();
if (mostCurrent._subs._bitmapsequal /*boolean*/ (mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview1.getBitmap()),_defaultimage)) { 
// The Integer key 1 matches the autoboxed int _i used by jobdone when it stores the downloaded
// original.
if (_hasoldimages && mostCurrent._bitmapmap.ContainsKey((Object)(1))) { 
_myimagemap.Put((Object)("1"),(Object)(anywheresoftware.b4a.keywords.Common.False));
 };
 }else if (_hasoldimages) { 
// In edit mode a slot is sent again only when its view differs from the stored original; an
// unchanged picture adds no entry.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._subs._bitmapsequal /*boolean*/ (mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(mostCurrent._bitmapmap.Get((Object)(1)))),(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview1.getBitmap())))) { 
_myimagemap.Put((Object)("1"),(Object)(mostCurrent._subs._bitmaptobytes(mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview1.getBitmap()))));
 };
 }else {
_myimagemap.Put((Object)("1"),(Object)(mostCurrent._subs._bitmaptobytes(mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview1.getBitmap()))));
 };
if (mostCurrent._subs._bitmapsequal /*boolean*/ (mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview2.getBitmap()),_defaultimage)) { 
if (_hasoldimages && mostCurrent._bitmapmap.ContainsKey((Object)(2))) { 
_myimagemap.Put((Object)("2"),(Object)(anywheresoftware.b4a.keywords.Common.False));
 };
 }else if (_hasoldimages) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._subs._bitmapsequal /*boolean*/ (mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(mostCurrent._bitmapmap.Get((Object)(2)))),(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview2.getBitmap())))) { 
_myimagemap.Put((Object)("2"),(Object)(mostCurrent._subs._bitmaptobytes(mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview2.getBitmap()))));
 };
 }else {
_myimagemap.Put((Object)("2"),(Object)(mostCurrent._subs._bitmaptobytes(mostCurrent.activityBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), mostCurrent._imageview2.getBitmap()))));
 };
// An empty map tells jobdone that no upload is needed.
return _myimagemap;
}
/**
 * Resets per-screen state on each creation; the view wrappers are then bound to the layout by
 * LoadLayout in activity_create.
 */
public static String  _globals() throws Exception{
_poststatus = "addNew";
_replytargetid = "";
_editpostid = "";
_mainpostid = "";
mostCurrent._bitmapmap = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._returntarget = mostCurrent._bbs_list.getObject();
mostCurrent._typeid = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._postbt = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._title = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._content = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._imageview1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview2 = new anywheresoftware.b4a.objects.ImageViewWrapper();
return "";
}
/**
 * Reached because image1 click sets the chooser prefix to "image1Choosed"; a cancelled pick only
 * logs and leaves the view unchanged.
 */
public static String  _image1choosed_result(boolean _success,String _dir,String _filename) throws Exception{
if (_success) { 
_loadchosenimage(mostCurrent._imageview1,_dir,_filename);
 }else {
anywheresoftware.b4a.keywords.Common.Log("可能未选中图片");
 };
return "";
}
public static String  _image2choosed_result(boolean _success,String _dir,String _filename) throws Exception{
if (_success) { 
_loadchosenimage(mostCurrent._imageview2,_dir,_filename);
 }else {
anywheresoftware.b4a.keywords.Common.Log("可能未选中图片");
 };
return "";
}
public static String  _imageview1_click() throws Exception{
// Setting the prefix before Show routes the result to image1choosed_result.
_imagechooser.Initialize("image1Choosed");
_imagechooser.Show(processBA,"image/*","请选择要上传的图片");
return "";
}
/**
 * A long press offers to clear the slot back to the default picture.
 */
public static String  _imageview1_longclick() throws Exception{
_resetimage(mostCurrent._imageview1);
return "";
}
public static String  _imageview2_click() throws Exception{
_imagechooser.Initialize("image2Choosed");
_imagechooser.Show(processBA,"image/*","请选择要上传的图片");
return "";
}
public static String  _imageview2_longclick() throws Exception{
_resetimage(mostCurrent._imageview2);
return "";
}
public static String  _imageview3_click() throws Exception{
// Uses the prefix "image3Choosed", so its result goes to an image3choosed_result sub.
_imagechooser.Initialize("image3Choosed");
_imagechooser.Show(processBA,"image/*","请选择要上传的图片");
return "";
}
/**
 * Single callback for every HTTP job this screen starts; it branches on the job name. The progress
 * dialog is hidden first, and a result that subs rejects ends handling there.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _maptemp = null;
anywheresoftware.b4a.objects.collections.Map _imagemap = null;
String _insertid = "";
String _uploadurl = "";
anywheresoftware.b4a.samples.httputils2.httpjob _imagejob = null;
String _tempstr = "";
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (mostCurrent._subs._checkhttpresult /*boolean*/ (mostCurrent.activityBA,_job)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";
 };
// Result of postbt_click: on success the new or edited post's insertId becomes the target of the
// image upload URL.
if (_job._jobname.equals("postJob")) { 
_maptemp = new anywheresoftware.b4a.objects.collections.Map();
_maptemp = mostCurrent._subs._parsejsontomap /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent.activityBA,_job._getstring());
if (_maptemp.getSize()>0) { 
if (_maptemp.Get((Object)("isOk")).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
_insertid = BA.ObjectToString(_maptemp.Get((Object)("insertId")));
_uploadurl = mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","uploadFile","id="+_insertid);
_imagemap = new anywheresoftware.b4a.objects.collections.Map();
// Edit mode passes True so only changed or reset slots go into the map.
if (_poststatus.equals("edit")) { 
_imagemap = _getimagemap(anywheresoftware.b4a.keywords.Common.True);
 }else {
_imagemap = _getimagemap(anywheresoftware.b4a.keywords.Common.False);
 };
if (_imagemap.getSize()>0) { 
// Delayed call so upload_images runs after this screen hands off; the toast tells the user that
// the images are still pending.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(mostCurrent.activityBA,(Object)(mostCurrent._upload_images.getObject()),"uploadImages",(Object)(_uploadurl),(Object)(_imagemap));
anywheresoftware.b4a.keywords.Common.ToastMessageShow("帖子发布成功，图片将随后处理...",anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("发布成功!",anywheresoftware.b4a.keywords.Common.False);
 };
// The screen is left whether or not images are queued; a failed post stays on the screen and shows
// the server's "inf".
_returntoprevious();
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("发布失败！"+BA.ObjectToString(_maptemp.Get((Object)("inf"))),"",mostCurrent.activityBA);
 };
 };
 }else 
{ 
// Result of edit: fills the form and locks the spinner to the thread's own category, since the
// category is not changed here.
if (_job._jobname.equals("editPostJob")) { 
_maptemp = new anywheresoftware.b4a.objects.collections.Map();
_maptemp = mostCurrent._subs._parsejsontomap /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent.activityBA,_job._getstring());
if (_maptemp.getSize()>0) { 
if (_maptemp.Get((Object)("isOk")).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
mostCurrent._typeid.Clear();
mostCurrent._typeid.Add("-"+BA.ObjectToString(_maptemp.Get((Object)("typeName")))+"-");
mostCurrent._typeid.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._title.setText(_maptemp.Get((Object)("title")));
mostCurrent._content.setText(_maptemp.Get((Object)("content")));
_mainpostid = BA.ObjectToString(_maptemp.Get((Object)("mainPostId")));
_i = (int) (1);
{
// picture1 and picture2 map to slots 1 and 2 in this order.
final String[] pictures = new String[]{BA.ObjectToString(_maptemp.Get((Object)("picture1"))),BA.ObjectToString(_maptemp.Get((Object)("picture2")))};
final int pictureCount = pictures.length;
int index = 0;
for (; index < pictureCount;index++){
_tempstr = pictures[index];
// Only values longer than 10 characters count as a picture name; shorter ones are skipped, but _i
// still advances so the slot number stays aligned. Example: picture1 empty and picture2 set starts
// only loadImageHttpjob_2, which later fills imageview2.
if (_tempstr.length()>10) { 
_imagejob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_imagejob._initialize(processBA,"loadImageHttpjob_"+BA.NumberToString(_i),bbs_post.getObject());
_imagejob._download(mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"files","showImage","source=mini_"+_tempstr));
// One dialog per image download; the matching image branch below hides it.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"正在加载图片"+BA.NumberToString(_i));
 };
_i = (int) (_i+1);
 }
};
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("获取数据失败！"+BA.ObjectToString(_maptemp.Get((Object)("inf"))),"",mostCurrent.activityBA);
 };
 };
 }else {
{
// Matches the job name suffix 1 or 2 to pick the slot: the view at index _i-1 and the _bitmapmap
// key _i.
final int step = 1;
final int limit = (int) (2);
_i = (int) (1) ;
for (;_i <= limit ;_i = _i + step ) {
if (_job._jobname.equals("loadImageHttpjob_"+BA.NumberToString(_i))) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_tempstr = _job._getstring();
// a short body is an error response rather than image data
if (_tempstr.length()<500) { 
_maptemp = new anywheresoftware.b4a.objects.collections.Map();
_maptemp = mostCurrent._subs._parsejsontomap /*anywheresoftware.b4a.objects.collections.Map*/ (mostCurrent.activityBA,_tempstr);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToString(_maptemp.Get((Object)("inf"))),"服务器返回错误信息",mostCurrent.activityBA);
if (true) return "";
 };
final anywheresoftware.b4a.objects.ImageViewWrapper[] _imageviewarray = new anywheresoftware.b4a.objects.ImageViewWrapper[]{mostCurrent._imageview1,mostCurrent._imageview2};
_imageviewarray[(int) (_i-1)].setBitmap((android.graphics.Bitmap)(_job._getbitmap().getObject()));
// The stored original is what getimagemap later compares against to detect edits to this slot.
mostCurrent._bitmapmap.Put((Object)(_i),(Object)(_job._getbitmap().getObject()));
 };
 }
};
 };};
return "";
}
/**
 * Requires at least 2 characters in both title and content, then posts to the endpoint chosen by
 * _poststatus. Title and content are URL-encoded before being joined into the form body.
 */
public static String  _postbt_click() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _posdata = null;
String _calltarget = "";
if (mostCurrent._title.getText().length()<2) { 
anywheresoftware.b4a.keywords.Common.Msgbox("标题长度不能少于2个字","",mostCurrent.activityBA);
 }else if (mostCurrent._content.getText().length()<2) { 
anywheresoftware.b4a.keywords.Common.Msgbox("内容长度不能少于2个字","",mostCurrent.activityBA);
 }else {
_posdata = new anywheresoftware.b4a.samples.httputils2.httpjob();
_posdata._initialize(processBA,"postJob",bbs_post.getObject());
_calltarget = "";
// If the mode matches none of the three values, _calltarget stays empty.
if (_poststatus.equals("addNew")) { 
_calltarget = mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","addNew","");
 }else {
if (_poststatus.equals("reply")) { 
_calltarget = mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","reply","replyTargetId="+_replytargetid);
 }else {
if (_poststatus.equals("edit")) { 
_calltarget = mostCurrent._subs._buildapiurl /*String*/ (mostCurrent.activityBA,"bbs","mod","id="+_editpostid);
 };
 };
 };
// typeId comes from the spinner lookup and can be 0 when the selection is not in bbs_list's list.
_posdata._poststring(_calltarget,mostCurrent._subs._map_to_querystring(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("title"),(Object)(mostCurrent._subs._urlencode(mostCurrent.activityBA,mostCurrent._title.getText())),(Object)("content"),(Object)(mostCurrent._subs._urlencode(mostCurrent.activityBA,mostCurrent._content.getText())),(Object)("typeId"),(Object)(_gettypeidofbbstypelist())})));
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"正在发布中...");
 };
return "";
}
/**
 * The chooser is created once per process and reused by every instance.
 */
public static String  _process_globals() throws Exception{
_imagechooser = new anywheresoftware.b4a.phone.Phone.ContentChooser();
return "";
}
/**
 * Expects a map with "id", "title" and "typeName". It prefixes the title, sets reply mode, reduces
 * the spinner to the thread's category and disables it, then focuses the content field.
 */
public static String  _replythread(anywheresoftware.b4a.objects.collections.Map _postdata) throws Exception{
mostCurrent._activity.setTitle("回帖");
_replytargetid = BA.ObjectToString(_postdata.Get((Object)("id")));
mostCurrent._title.setText("回复:"+BA.ObjectToString(_postdata.Get((Object)("title"))));
_poststatus = "reply";
mostCurrent._typeid.Clear();
mostCurrent._typeid.Add("-"+BA.ObjectToString(_postdata.Get((Object)("typeName")))+"-");
mostCurrent._typeid.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._content.RequestFocus();
return "";
}
/**
 * Msgbox2 blocks until the user answers; only a positive answer puts the default asset back, which
 * getimagemap then treats as an empty slot.
 */
public static String  _resetimage(anywheresoftware.b4a.objects.ImageViewWrapper _imageview) throws Exception{
int _conf = 0;
_conf = anywheresoftware.b4a.keywords.Common.Msgbox2("您确定要取消上传该图片?","提示","确定","取消","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_conf==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_imageview.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"image_default.png").getObject()));
 };
return "";
}
/**
 * addNew restarts returntarget; reply and edit ask bbs_detail to show the replied thread or the
 * edited post's thread. A status outside the three modes does nothing and the screen stays open.
 */
public static String  _returntoprevious() throws Exception{
if (_poststatus.equals("addNew")) { 
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._returntarget);
mostCurrent._activity.Finish();
 }else {
if (_poststatus.equals("reply")) { 
// CallSubDelayed2 brings bbs_detail forward and runs showDetail once it is active, after this
// activity finishes.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,(Object)(mostCurrent._bbs_detail.getObject()),"showDetail",(Object)(_replytargetid));
mostCurrent._activity.Finish();
 }else {
if (_poststatus.equals("edit")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,(Object)(mostCurrent._bbs_detail.getObject()),"showDetail",(Object)(_mainpostid));
mostCurrent._activity.Finish();
 };
 };
 };
return "";
}
 /**
  * Posted from onResume; the weak reference avoids keeping the activity alive, and the event is
  * raised only if that same instance is still current when the message runs.
  */
 private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
			if (bbs_post.mostCurrent == null || bbs_post.mostCurrent != activity.get())
                return;
			bbs_post.processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (bbs_post) Resume **");
            bbs_post.processBA.raiseEvent(bbs_post.mostCurrent._activity, "activity_resume", (Object[])null);
		}
}
   /**
    * Resolves the chooser's file name to a path through subs and loads it with the sizes 800 and
    * 600 into the given view.
    */
   public static String  _loadchosenimage(anywheresoftware.b4a.objects.ImageViewWrapper _imageview,String _dir,String _filename) throws Exception{
String _imagepath = "";
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _imagefile = null;
anywheresoftware.b4a.keywords.Common.Log("dir:"+_dir+" filename:"+_filename);
_imagepath = mostCurrent._subs._getrealpath /*String*/ (mostCurrent.activityBA,_filename);
anywheresoftware.b4a.keywords.Common.Log("选中的文件路径为："+_imagepath);
// a content URI that could not be resolved to a file leaves the view as it is
if (anywheresoftware.b4a.keywords.Common.File.Exists("",_imagepath)) { 
_imagefile = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_imagefile = mostCurrent._subs._loadbitmapfrompath(mostCurrent.activityBA,_imagepath,(int) (800),(int) (600));
_imageview.setBitmap((android.graphics.Bitmap)(_imagefile.getObject()));
 };
return "";
}
  /**
   * The first creation builds processBA, loads the subs and records the display density; later
   * creations finish an older paused instance instead. The layout is then set and WaitForLayout is
   * scheduled.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.bbs_post");
			processBA.loadHtSubs(this.getClass());
		    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (bbs_post).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		mostCurrent = this;
        // Cleared until afterFirstLayout installs the new activity BA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // WaitForLayout is posted after 5 ms only when the starter helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a non-zero width, fixes the layout params to the
	 * measured size, then hands over to afterFirstLayout once.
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
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Does nothing if another instance has become current in the meantime. Order matters:
	 * activityBA and the activity wrapper come first, then process globals and globals, then
	 * activity_create with isFirst, and finally activity_resume.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "pelleDor.AndroidAPP.Lanlin", "pelleDor.AndroidAPP.Lanlin.bbs_post");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from zero for each new layout.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "pelleDor.AndroidAPP.Lanlin.bbs_post", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (bbs_post) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have started another activity, so the resume event is raised only if
		// this instance is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (bbs_post) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection and only on API 11 or later.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	/**
	 * The list is created on first use; items are turned into real menu entries in
	 * onCreateOptionsMenu.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Turns on the action bar home button only when an activity_actionbarhomeclick sub exists. A
	 * hook that returns true takes over the menu; otherwise each stored item is added with its
	 * icon and click listener.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
		}
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Passed through reflection for the same API 11 reason.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// Event names are lowercased so they match the sub names looked up by raiseEvent.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The action bar home button is routed to activity_actionbarhomeclick.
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
    /**
     * The focus event is raised only if such a sub exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<eventName>_click" with the item title as the sender and always reports the click as
	 * handled.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * The class object serves as the event target for the HTTP jobs, so their results come back to
     * jobdone here.
     */
    public static Class<?> getObject() {
		return bbs_post.class;
	}
    /**
     * On API 18 and later a back press is consumed at once and handled on a later handler pass.
     * Other keys are handled directly and passed to the platform only when the sub declines them.
     */
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
    	        android.os.Build.VERSION.SDK_INT >= 18) {
    	        HandleKeyDelayed hk = new HandleKeyDelayed();
    	        hk.kc = keyCode;
    	        BA.handler.post(hk);
    	        return true;
    	    }
    	    else {
    	        boolean handled = new HandleKeyDelayed().runDirectly(keyCode);
    	        if (handled)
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
         * A null or true result counts as handled. A false result for back finishes the activity,
         * and a false result for any other key returns false.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }
    @Override 
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            // A null or true result consumes the key-up event.
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before afterFirstLayout has built _activity raises no events.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // isFinishing is passed as UserClosed to activity_pause.
        BA.LogInfo("** Activity (bbs_post) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // A screen paused without finishing is remembered so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance no longer needs to be finished by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // While creation is still waiting for the layout, activityBA is null and afterFirstLayout
        // raises the resume event itself.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
         // Results from started activities are passed to processBA before the hook runs.
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the "globals" event, which runs _globals and resets this screen's fields.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

}
