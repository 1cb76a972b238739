// Stand-in for the action bar helper library's menu item wrapper.
package de.amberhome.actionbarhelper;

import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;

public class MenuItemWrapper extends AbsObjectWrapper<MenuItem> {
	public String getTitle() {
		return String.valueOf(getObject().getTitle());
	}
}
