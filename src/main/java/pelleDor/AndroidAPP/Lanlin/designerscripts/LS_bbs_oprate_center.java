/*
 * Sets LayoutBuilder's scale rate to 0.3, then stretches listview1 to the full width and height
 * passed in; a missing listview1 key throws NullPointerException.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_bbs_oprate_center  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("listview1").vw.setWidth((int)(width*1));
views.get("listview1").vw.setHeight((int)(height*1));
}}
