/*
 * Places webview1 full width below the year view, with its top 30 pixels plus year's height down.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_jiao_wu  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("webview1").vw.setWidth((int)(width*1));
views.get("webview1").vw.setTop((int)(30*1+ views.get("year").vw.getHeight()));
// The height is whatever is left below that top, so top plus height equals the screen height;
// height 1280 and year 80 give top 110 and height 1170.
views.get("webview1").vw.setHeight((int)(height*1
-views.get("year").vw.getHeight()
-30                                ));
}}
