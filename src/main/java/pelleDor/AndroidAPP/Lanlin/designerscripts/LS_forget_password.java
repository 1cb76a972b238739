/*
 * Sets LayoutBuilder's scale rate to 0.3 first, so the following scaleAll call scales every view
 * in the map at that rate.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_forget_password  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   LayoutBuilder.scaleAll(views);
}}
