/*
 * Centers panel3 horizontally and puts its top edge at half the screen height, so the panel
 * extends down from the middle; with height 1280 its top is 640.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_login  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("panel3").vw.setLeft((int)(width*0.5 -  views.get("panel3").vw.getWidth()/ 2));
views.get("panel3").vw.setTop((int)(height*0.5 ));
}}
