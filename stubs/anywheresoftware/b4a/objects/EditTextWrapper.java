// Stand-in for the B4A runtime's EditText wrapper.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<android.widget.EditText> {
	public void Initialize(BA ba, String eventName) {
		setObject(new android.widget.EditText(ba.context));
		innerInitialize(ba, eventName, true);
	}
}
