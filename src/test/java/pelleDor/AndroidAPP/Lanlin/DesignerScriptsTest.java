/*
 * Calls the designer layout scripts directly, without any screen. Each script gets a map of plain
 * 100 x 50 views at the origin and a 720 x 1280 screen at scale 1, and the test reads back the
 * positions and sizes it assigns. The tests group scripts by effect: filling the screen, centring
 * buttons, stacking views above or below one another, and scaling every view by one factor.
 */
package pelleDor.AndroidAPP.Lanlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelleDor.AndroidAPP.Lanlin.designerscripts.*;

/** The designer scripts of layouts that no screen here loads, run on plain views (each 100 x 50 at 0,0). */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class DesignerScriptsTest {
	/**
	 * Sets BA.applicationContext to the Robolectric application before building wrappers. It then
	 * maps each name, in insertion order, to a fresh View with AbsoluteLayout params of 100 x 50
	 * at 0,0, so any value a script leaves alone stays at those defaults.
	 */
	private static LinkedHashMap<String, ViewWrapperAndAnchor> views(String... names) {
		anywheresoftware.b4a.BA.applicationContext = RuntimeEnvironment.getApplication();
		LinkedHashMap<String, ViewWrapperAndAnchor> m = new LinkedHashMap<>();
		for (String n : names) {
			ViewWrapper<View> w = new ViewWrapper<>();
			w.setObject(new View(RuntimeEnvironment.getApplication()));
			w.getObject().setLayoutParams(new AbsoluteLayout.LayoutParams(100, 50, 0, 0));
			m.put(n, new ViewWrapperAndAnchor(w));
		}
		return m;
	}

	/**
	 * A name that was not passed to views has no entry, so this throws a NullPointerException.
	 */
	private static ViewWrapper<?> v(LinkedHashMap<String, ViewWrapperAndAnchor> m, String name) {
		return m.get(name).vw;
	}

	@Test
	public void fillingScriptsGiveTheirViewsTheWholeScreen() {
		LinkedHashMap<String, ViewWrapperAndAnchor> m = views("listview1");
		// Arguments are the view map, screen width 720, height 1280 and scale 1.
		LS_bbs_oprate_center.LS_general(m, 720, 1280, 1);
		assertEquals(720, v(m, "listview1").getWidth());
		assertEquals(1280, v(m, "listview1").getHeight());
		m = views("webview1");
		LS_reg.LS_general(m, 720, 1280, 1);
		assertEquals(1280, v(m, "webview1").getHeight());
		m = views("webview1", "edittext1");
		LS_tongzhi_list.LS_general(m, 720, 1280, 1);
		assertEquals(720, v(m, "edittext1").getWidth());
		assertEquals(1280, v(m, "webview1").getHeight());
	}

	@Test
	public void centringScriptsPlaceButtonsOnTheMiddle() {
		LinkedHashMap<String, ViewWrapperAndAnchor> m = views("ok", "button1");
		LS_kaoqinqiandao.LS_general(m, 720, 1280, 1);
		// 310 is (720 - 100) / 2, the left edge of a 100-pixel-wide button centred on a 720-pixel
		// screen.
		assertEquals(310, v(m, "ok").getLeft());
		assertEquals(310, v(m, "button1").getLeft());
		// Three scripts that share the panel1 and button1 layout run in one loop, each on freshly
		// built views so no script sees another's results.
		for (java.util.function.Consumer<LinkedHashMap<String, ViewWrapperAndAnchor>> script : java.util.List.<java.util.function.Consumer<LinkedHashMap<String, ViewWrapperAndAnchor>>>of(
				x -> LS_qingjiashenqing.LS_general(x, 720, 1280, 1), x -> LS_yuyueshenqing.LS_general(x, 720, 1280, 1),
				x -> LS_yuyueshenqing_room.LS_general(x, 720, 1280, 1))) {
			m = views("panel1", "button1");
			script.accept(m);
			assertEquals(1280, v(m, "panel1").getHeight());
			assertEquals(310, v(m, "button1").getLeft());
		}
	}

	@Test
	public void stackedScriptsLeaveRoomForTheOtherViews() {
		LinkedHashMap<String, ViewWrapperAndAnchor> m = views("webview1", "year");
		LS_jiao_wu.LS_general(m, 720, 1280, 1);
		// 80 + 1200 = 1280: the web view starts below an 80-pixel band and takes the rest of the
		// height.
		assertEquals(80, v(m, "webview1").getTop());
		assertEquals(1200, v(m, "webview1").getHeight());
		m = views("webview1", "sendpanel", "sendbt", "edittext1");
		LS_priva_message_chat.LS_general(m, 720, 1280, 1);
		assertEquals(1200, v(m, "webview1").getHeight());
		// A top of 1230 puts the 50-pixel send panel flush with the 1280 bottom, and sendbt at 618
		// with width 100 ends at 718, inside the 720 width.
		assertEquals(1230, v(m, "sendpanel").getTop());
		assertEquals(618, v(m, "sendbt").getLeft());
		assertEquals(620, v(m, "edittext1").getWidth());
	}

	@Test
	public void scaleAllScalesEveryViewByOneFactor() {
		for (String layout : new String[] {"forget_password", "starting"}) {
			LinkedHashMap<String, ViewWrapperAndAnchor> m = views("a", "b");
			for (ViewWrapperAndAnchor w : m.values()) {
				// Starting left and width at 10000 makes a scaled value distinguishable from both
				// the 100 x 50 default and the input.
				w.vw.setLeft(10000);
				w.vw.setWidth(10000);
			}
			if (layout.equals("starting"))
				LS_starting.LS_general(m, 720, 1280, 1);
			else
				LS_forget_password.LS_general(m, 720, 1280, 1);
			// Because a's left and width both started at 10000, equal results show one factor
			// applied to both; b's height must scale from 50 by the same ratio within 1 pixel of
			// rounding, for example a factor of 0.5 gives 5000 and 25.
			int scaled = v(m, "a").getWidth();
			assertTrue(scaled != 10000);
			assertEquals(scaled, v(m, "a").getLeft());
			assertEquals(scaled, v(m, "b").getWidth());
			assertEquals(scaled * 50 / 10000, v(m, "b").getHeight(), 1);
		}
	}
}
