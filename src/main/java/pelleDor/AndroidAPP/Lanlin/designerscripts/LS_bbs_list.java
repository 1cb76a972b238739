/*
 * Sizes and places the list screen's views from the screen width and height. The views are
 * centered horizontally with 10 pixel margins. bbslistpanel gets the height left after
 * teacherlistscrollview, typepanel and 15 pixels. bbslist then fills that panel, so the panel must
 * be sized before bbslist reads it.
 */
package pelleDor.AndroidAPP.Lanlin.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_bbs_list  
{
	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views,int width, int height, float scale) {
   		LayoutBuilder.setScaleRate(0.3);
	   // Width minus 20 leaves 10 pixels each side; with width 720 this gives 700, and left
	   // 360-350=10.
	   views.get("teachlisgbg").vw.setWidth((int)(width*1) -10 -10);
views.get("teachlisgbg").vw.setLeft((int)(width*0.5
-(  views.get("teachlisgbg").vw.getWidth())/2));

views.get("bbslistpanel").vw.setHeight((int)(height*1
-views.get("teacherlistscrollview").vw.getHeight()
-views.get("typepanel").vw.getHeight()
-5
-10 
));
views.get("bbslistpanel").vw.setWidth((int)(width*1) -10 -10);
views.get("bbslistpanel").vw.setLeft((int)(width*0.5
-(  views.get("bbslistpanel").vw.getWidth())/2));
views.get("typepanel").vw.setWidth((int)(width*1) -10 -10);
views.get("typepanel").vw.setLeft((int)(width*0.5
-(  views.get("typepanel").vw.getWidth())/2));

// bbslist is 5 pixels shorter than bbslistpanel and starts 3 pixels from its top.
views.get("bbslist").vw.setHeight((int)((views.get("bbslistpanel").vw.getHeight())-5));
views.get("bbslist").vw.setTop(3);
views.get("bbslist").vw.setWidth((int)(views.get("bbslistpanel").vw.getWidth()));
views.get("bbslist").vw.setLeft((int)(width*0.5
-(  views.get("bbslist").vw.getWidth())/2));

// refreshpanel sits 15 pixels from the right edge, with its bottom at 90% of the height.
views.get("refreshpanel").vw.setLeft((int)(width*1-15 -  views.get("refreshpanel").vw.getWidth())); 
views.get("refreshpanel").vw.setTop((int)(height*0.9-  views.get("refreshpanel").vw.getHeight()));
}}
