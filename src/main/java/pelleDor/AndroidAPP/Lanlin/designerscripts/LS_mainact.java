/*
 * Centers bag horizontally: its left becomes half the width minus half its own width, so a 300
 * pixel view on a 720 screen gets 360-150=210.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_mainact  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("bag").vw.setLeft((int)(width*0.5
-(  views.get("bag").vw.getWidth())/2));
}}
