/*
 * Centers ok and button1 horizontally on the screen width, leaving their tops and sizes unchanged;
 * half of each view's width is truncated to an int before it is subtracted.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_kaoqinqiandao  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("ok").vw.setLeft((int)(width*0.5 -  views.get("ok").vw.getWidth()/ 2));
views.get("button1").vw.setLeft((int)(width*0.5 -  views.get("button1").vw.getWidth()/ 2));
}}
