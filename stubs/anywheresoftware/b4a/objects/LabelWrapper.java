// Stand-in for the B4A runtime's Label wrapper.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends TextViewWrapper<android.widget.TextView> {
	public void Initialize(BA ba, String eventName) {
		setObject(new android.widget.TextView(ba.context));
		innerInitialize(ba, eventName, true);
	}
}
