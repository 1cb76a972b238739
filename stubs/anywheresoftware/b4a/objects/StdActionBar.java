// Stand-in for the B4A action bar library: up indicator and icon on the activity's action bar.
package anywheresoftware.b4a.objects;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import anywheresoftware.b4a.BA;

public class StdActionBar {
	private ActionBar bar;
	private BA ba;

	public void Initialize(String eventName, BA ba) {
		this.ba = ba;
		bar = ba.activity.getActionBar();
	}

	public void setShowUpIndicator(boolean show) {
		bar.setDisplayHomeAsUpEnabled(show);
	}

	public void setIcon(Bitmap icon) {
		bar.setIcon(new BitmapDrawable(ba.activity.getResources(), icon));
	}
}
