// Stand-in for the B4A dialogs library: modal date and time dialogs.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.TimePicker;

import anywheresoftware.b4a.BA;

public class InputDialog {
	public static class DateDialog {
		private int year, month, day;
		private boolean showCalendar;

		public void setYear(int year) { this.year = year; }
		public void setMonth(int month) { this.month = month; }
		public void setDayOfMonth(int day) { this.day = day; }
		public void setShowCalendar(boolean show) { showCalendar = show; }
		public int getYear() { return year; }
		public int getMonth() { return month; }
		public int getDayOfMonth() { return day; }

		/** Modal: returns the DialogResponse; the picked date is read on the positive button. */
		public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			// Neither Show in this stub uses its icon argument, whereas the dialogs library shows
			// the given bitmap as the dialog's icon.
			DatePicker p = new DatePicker(ba.activityBA().activity);
			p.setCalendarViewShown(showCalendar);
			p.init(year, month - 1, day, null);
			int r = anywheresoftware.b4a.Msgbox.showModal(new AlertDialog.Builder(ba.activityBA().activity).setTitle(title).setMessage(message).setView(p), positive, cancel, negative);
			if (r == AlertDialog.BUTTON_POSITIVE) {
				year = p.getYear();
				month = p.getMonth() + 1;
				day = p.getDayOfMonth();
			}
			return r;
		}
	}

	public static class TimeDialog {
		private int hour, minute;
		private boolean is24;

		public void setHour(int hour) { this.hour = hour; }
		public void setMinute(int minute) { this.minute = minute; }
		public void setIs24Hours(boolean is24) { this.is24 = is24; }
		public int getHour() { return hour; }
		public int getMinute() { return minute; }

		public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			TimePicker p = new TimePicker(ba.activityBA().activity);
			p.setIs24HourView(is24);
			p.setHour(hour);
			p.setMinute(minute);
			int r = anywheresoftware.b4a.Msgbox.showModal(new AlertDialog.Builder(ba.activityBA().activity).setTitle(title).setMessage(message).setView(p), positive, cancel, negative);
			if (r == AlertDialog.BUTTON_POSITIVE) {
				hour = p.getHour();
				minute = p.getMinute();
			}
			return r;
		}
	}
}
