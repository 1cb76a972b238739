// Stand-in for the B4A runtime's service helper; this app has no starter service.
package anywheresoftware.b4a.objects;

import android.app.Service;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public ServiceHelper(Service service) {
	}

	public static void init() {
	}

	public static class StarterHelper {
		public static Runnable waitForLayout;

		public static boolean startFromActivity(BA ba, Runnable waitForLayout, boolean always) {
			return true;
		}

		public static boolean startFromServiceCreate(BA ba, boolean always) {
			return true;
		}

		public static boolean onStartCommand(BA ba) {
			return true;
		}
	}
}
