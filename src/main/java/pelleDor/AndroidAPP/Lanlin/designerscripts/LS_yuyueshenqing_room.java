/*
 * Stretches panel1 to the full width and height and centers button1 on the screen width. A 201
 * pixel button1 on a 720 screen gets left 360-100=260, because integer division drops the half
 * pixel.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_yuyueshenqing_room  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("panel1").vw.setWidth((int)(width*1));
views.get("panel1").vw.setHeight((int)(height*1));
views.get("button1").vw.setLeft((int)(width*0.5 -  views.get("button1").vw.getWidth()/ 2));
}}
