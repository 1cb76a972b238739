// Stand-in for the B4A runtime's notification wrapper: a real notification on one channel.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class NotificationWrapper {
	private static final String CHANNEL = "lanlin";
	private boolean autoCancel, sound, vibrate;
	private String icon = "icon";
	private String title = "", body = "";
	private PendingIntent content;

	/**
	 * Sound and vibration stay off here until they are set, whereas the B4A Notification turns on
	 * sound, vibration and light when it is initialized.
	 */
	public void Initialize() {
	}

	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}

	public void setIcon(String drawableName) {
		icon = drawableName;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void SetInfo(BA ba, String title, String body, Object activity) throws ClassNotFoundException {
		SetInfo2(ba, title, body, "", activity);
	}

	/** The tag reaches the opened activity as the extra "Notification_Tag". */
	public void SetInfo2(BA ba, String title, String body, String tag, Object activity) throws ClassNotFoundException {
		this.title = title;
		this.body = body;
		Class<?> cls = activity instanceof Class ? (Class<?>) activity : Class.forName(BA.applicationContext.getPackageName() + "." + activity);
		Intent i = new Intent(BA.applicationContext, cls);
		i.putExtra("Notification_Tag", tag);
		i.setAction(tag);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		content = PendingIntent.getActivity(BA.applicationContext, tag.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void Notify(int id) {
		Context c = BA.applicationContext;
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Lanlin", NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder b = new Notification.Builder(c, CHANNEL)
				.setSmallIcon(c.getResources().getIdentifier(icon, "drawable", c.getPackageName()))
				.setContentTitle(title).setContentText(body).setAutoCancel(autoCancel).setContentIntent(content);
		int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0);
		b.setDefaults(defaults);
		nm.notify(id, b.build());
	}
}
