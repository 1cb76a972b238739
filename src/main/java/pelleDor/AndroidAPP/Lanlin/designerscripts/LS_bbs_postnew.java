/*
 * Centers postbt horizontally; integer division truncates half its width, so a 101 pixel button on
 * a 720 pixel screen gets left 360-50=310.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_bbs_postnew  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("postbt").vw.setLeft((int)(width*0.5
-(  views.get("postbt").vw.getWidth())/2));
}}
