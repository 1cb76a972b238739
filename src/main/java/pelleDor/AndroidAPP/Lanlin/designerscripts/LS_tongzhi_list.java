/*
 * Gives webview1 the full width and height and widens edittext1 to the full width; no view's top
 * or left is changed.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_tongzhi_list  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("webview1").vw.setWidth((int)(width*1));
views.get("webview1").vw.setHeight((int)(height*1));
views.get("edittext1").vw.setWidth((int)(width*1));
}}
