/*
 * Gives edittext1 and listview1 the full width. listview1's height is what remains after
 * edittext1's height, so height 1280 with a 100 pixel edittext1 leaves 1180.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_teacher_list  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("edittext1").vw.setWidth((int)(width*1));
views.get("listview1").vw.setWidth((int)(width*1));
views.get("listview1").vw.setHeight((int)(height*1
-views.get("edittext1").vw.getHeight()));
}}
