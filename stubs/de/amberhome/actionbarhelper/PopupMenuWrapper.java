// Stand-in for the action bar helper library's popup menu, on Android's PopupMenu.
package de.amberhome.actionbarhelper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupMenu;

import anywheresoftware.b4a.BA;

public class PopupMenuWrapper {
	private PopupMenu menu;

	/** A picked item raises eventName_ItemClicked(item). */
	public void Initialize(final BA ba, String eventName, View anchor) {
		final String event = eventName.toLowerCase(BA.cul) + "_itemclicked";
		menu = new PopupMenu(ba.context, anchor);
		menu.setOnMenuItemClickListener(item -> {
			MenuItemWrapper w = new MenuItemWrapper();
			w.setObject(item);
			ba.raiseEvent(menu, event, w);
			return true;
		});
	}

	public void AddMenuItem(int id, String title, Drawable icon) {
		menu.getMenu().add(0, id, id, title).setIcon(icon);
	}

	public void Show() {
		menu.show();
	}
}
