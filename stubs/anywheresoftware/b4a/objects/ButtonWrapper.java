// Stand-in for the B4A runtime's Button wrapper.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends TextViewWrapper<android.widget.Button> {
	public void Initialize(BA ba, String eventName) {
		setObject(new android.widget.Button(ba.context));
		innerInitialize(ba, eventName, true);
	}
}
