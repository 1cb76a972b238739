/*
 * Stacks webview1 above sendpanel, both at full width. sendpanel sits flush with the bottom edge,
 * and webview1's height is the screen height minus sendpanel's height and 30 more pixels.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_priva_message_chat  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   views.get("webview1").vw.setWidth((int)(width*1));
views.get("webview1").vw.setHeight((int)(height*1
-views.get("sendpanel").vw.getHeight()
-30));
views.get("sendpanel").vw.setWidth((int)(width*1));
views.get("sendpanel").vw.setTop((int)(height*1
-views.get("sendpanel").vw.getHeight()));
// sendbt is right-aligned 2 pixels in from the edge, and edittext1 takes the width sendbt leaves,
// so width 720 with a 120 pixel sendbt gives 600.
views.get("sendbt").vw.setLeft((int)(width*1-2 -  views.get("sendbt").vw.getWidth()));
views.get("edittext1").vw.setWidth((int)(width*1-   views.get("sendbt").vw.getWidth()));
}}
