/*
 * Tests the Schedules screen end to end: it saves profiles, fills the form through the real time
 * pickers and save button, and checks the list rows, dialogs, alarms and active profile. A
 * schedule created on the screen adds two alarms. Start alarms carry the profile name, and end
 * alarms carry an empty one, which is how the alarm test tells them apart. To fire an alarm, the
 * test rewrites that alarm's schedule in the database to span the whole day and sends its pending
 * intent directly. The option helper taps a row and picks from the options dialog by index: 0
 * edits, 1 toggles active and 2 deletes.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import co.mirivo.techlions.activites.ProfileSelectApp;
import co.mirivo.techlions.activites.ScheduleProfileActivity;
import co.mirivo.techlions.helper.HomeSceenHelp;
import co.mirivo.techlions.helper.ScheduleDataBase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** The Schedules screen and the alarms it sets. */
public class SchedulesTest extends RobolectricBase {

	private ScheduleProfileActivity schedules;
	private ListView lvScheduleList;

	/**
	 * The names are saved in the given order, which is the order of the spinner positions that
	 * create picks from.
	 */
	private void open(String... profileNames) {
		pref.getProfileList();
		for (String name : profileNames) {
			pref.saveProfileList(name);
		}
		reopen();
	}

	private void reopen() {
		schedules = start(ScheduleProfileActivity.class);
		lvScheduleList = (ListView) schedules.findViewById(R.id.lvScheduleList);
	}

	/** Touches the time field and sets the time picker that it opens. */
	private void setTime(int fieldId, int hour, int minute) {
		// A touch, not a click, opens the field's picker, so only a down event is dispatched.
		schedules.findViewById(fieldId).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
		TimePickerDialog picker = (TimePickerDialog) latestDialog();
		// Sets the picker, and its positive button writes the time into the field.
		picker.updateTime(hour, minute);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private void create(int profile, int startHour, int startMinute, int endHour, int endMinute) {
		// Opens a blank form, in which the spinner index picks the profile by its saved position.
		click(schedules.findViewById(R.id.llCreateSchedule));
		((Spinner) schedules.findViewById(R.id.spinSchedule)).setSelection(profile);
		setTime(R.id.etStartSchedule, startHour, startMinute);
		setTime(R.id.etEndSchedule, endHour, endMinute);
		click(schedules.findViewById(R.id.llSaveSchedule));
	}

	private String row(int position, int id) {
		View row = lvScheduleList.getAdapter().getView(position, null, lvScheduleList);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a schedule, which opens its options, and picks the option at the given place. */
	private void option(int position, int option) {
		// performItemClick is given the laid-out child, so position must be among the rows on
		// screen.
		lvScheduleList.performItemClick(lvScheduleList.getChildAt(position), position, 0);
		idle();
		AlertDialog menu = latestDialog();
		// Checks that the options dialog opened before an item is picked from its list.
		assertEquals(string(R.string.Schedule_Options), shadowOf(menu).getTitle());
		menu.getListView().performItemClick(null, option, 0);
		idle();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void createRefusesStartAfterEndAndOverlapsAndListsByStart() {
		open("Work", "Home");
		// An end of 09:00 before a start of 10:00 gets only a toast, and nothing is saved.
		create(0, 10, 0, 9, 0);
		assertEquals(string(R.string.Start_time_should), toast());

		// A saved schedule shows Schedule_Created and adds two alarms.
		create(0, 8, 0, 9, 0);
		assertEquals(string(R.string.Schedule_Created), shadowOf(latestDialog()).getTitle());
		assertEquals(2, alarms().getScheduledAlarms().size());
		// 08:30 to 10:00 overlaps 08:00 to 09:00 even though it is for another profile, and the
		// negative button drops it.
		create(1, 8, 30, 10, 0);
		assertEquals(string(R.string.Set_Different), shadowOf(latestDialog()).getMessage());
		click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		create(1, 6, 0, 7, 0);

		// The list is ordered by start, so Home at 06:00 comes before Work at 08:00.
		assertEquals(2, lvScheduleList.getAdapter().getCount());
		assertEquals("Home", row(0, R.id.tvPNameItem));
		assertEquals("06:00", row(0, R.id.tvStartItem));
		assertEquals("Work", row(1, R.id.tvPNameItem));
		assertEquals("09:00", row(1, R.id.tvEndItem));
		assertEquals(string(R.string.Active), row(1, R.id.tvActive));

		// an edit refused for overlap stays an edit
		option(0, 0);
		// Ending Home at 10:00 overlaps Work. After the positive button the form is still Home's
		// edit, so saving 10:00 to 11:00 keeps two rows, and Home now sorts after Work.
		setTime(R.id.etEndSchedule, 10, 0);
		click(schedules.findViewById(R.id.llSaveSchedule));
		click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		setTime(R.id.etEndSchedule, 11, 0);
		setTime(R.id.etStartSchedule, 10, 0);
		click(schedules.findViewById(R.id.llSaveSchedule));
		assertEquals(2, lvScheduleList.getAdapter().getCount());
		assertEquals("Home", row(1, R.id.tvPNameItem));
		assertEquals("10:00", row(1, R.id.tvStartItem));

		// Create after a cancelled edit adds a schedule and keeps the edited one
		option(0, 0);
		click(schedules.findViewById(R.id.llCancelSchedule));
		create(1, 12, 0, 13, 0);
		assertEquals(string(R.string.Schedule_Created), shadowOf(latestDialog()).getTitle());
		assertEquals(3, lvScheduleList.getAdapter().getCount());
		// Work at 08:00 comes first, ahead of Home at 10:00 and the new 12:00 schedule, with three
		// schedules holding two alarms each.
		assertEquals("08:00", row(0, R.id.tvStartItem));
		assertEquals(6, alarms().getScheduledAlarms().size());
	}

	@Test
	public void editDeactivateActivateAndDelete() throws Exception {
		open("Work", "Home");
		// a schedule that is not running now, in the half of the day that now is not in
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 13 : 1;
		create(0, hour, 0, hour + 1, 0);
		idle();

		option(0, 0);
		setTime(R.id.etEndSchedule, hour + 2, 30);
		click(schedules.findViewById(R.id.llSaveSchedule));
		// The end shows two digits, so an hour of 3 reads "03:30".
		assertEquals(String.format("%02d:30", hour + 2), row(0, R.id.tvEndItem));
		assertEquals(1, lvScheduleList.getAdapter().getCount());

		// Option 1 toggles: the first use deactivates with a toast, and the second makes the
		// schedule active again.
		option(0, 1);
		assertEquals(string(R.string.Schedule_Deactivated), toast());
		assertEquals(string(R.string.Inactive), row(0, R.id.tvActive));
		option(0, 1);
		assertEquals(string(R.string.Active), row(0, R.id.tvActive));

		// deleting one of two schedules keeps the other, also when Schedules opens again
		create(1, hour + 3, 0, hour + 4, 0);
		// Row 0 is Work, the earlier start, and deleting it leaves Home's two alarms.
		option(0, 2);
		assertEquals(string(R.string.Schedule_deleted), toast());
		assertEquals(1, lvScheduleList.getAdapter().getCount());
		assertEquals(2, alarms().getScheduledAlarms().size());
		reopen();
		assertEquals(1, lvScheduleList.getAdapter().getCount());
		assertEquals("Home", row(0, R.id.tvPNameItem));

		// The all-day Home schedule is stored directly, so the screen is reopened to read it. It
		// sorts first, at 00:00.
		addRunningSchedule("Home");
		reopen();
		// Turning it off and on again sets its alarms through the screen, which gives four with
		// the other Home schedule.
		option(0, 1);
		option(0, 1);
		// a running schedule is deleted only on Yes; No keeps its alarms
		option(0, 2);
		AlertDialog ask = latestDialog();
		assertEquals(string(R.string.Current_Active_Schedule), shadowOf(ask).getMessage());
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(4, alarms().getScheduledAlarms().size());
		option(0, 2);
		click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Yes removes the running schedule's two alarms.
		assertEquals(2, alarms().getScheduledAlarms().size());
		reopen();
		assertEquals(1, lvScheduleList.getAdapter().getCount());
		assertEquals(String.format("%02d:00", hour + 3), row(0, R.id.tvStartItem));
	}

	@Test
	public void withoutProfileOffersToCreateOneAndShowsTutorialOnce() {
		// With no profile saved, the screen starts the tutorial with SHOW set to "show". Once the
		// tutorial is closed with its cross, a second start of the screen starts nothing.
		open();
		Intent tutorial = nextStarted(schedules);
		assertEquals(HomeSceenHelp.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("show", tutorial.getStringExtra("SHOW"));
		HomeSceenHelp help = start(HomeSceenHelp.class, tutorial);
		click(help.findViewById(R.id.crossbutton));
		assertTrue(help.isFinishing());
		assertNull(nextStarted(start(ScheduleProfileActivity.class)));

		// Create with no profile offers to make one, and the positive button starts
		// ProfileSelectApp.
		click(schedules.findViewById(R.id.llCreateSchedule));
		AlertDialog offer = latestDialog();
		assertEquals(string(R.string.Create_Message), shadowOf(offer).getMessage());
		click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent createProfile = nextStarted(schedules);
		assertEquals(ProfileSelectApp.class.getName(), createProfile.getComponent().getClassName());

		// A profile is saved and a result delivered back to the screen, which then enables the
		// spinner and shows the save button.
		pref.getProfileList();
		pref.saveProfileList("Work");
		shadowOf(schedules).receiveResult(createProfile, Activity.RESULT_OK, null);
		assertTrue(schedules.findViewById(R.id.spinSchedule).isEnabled());
		assertEquals(View.VISIBLE, schedules.findViewById(R.id.llSaveSchedule).getVisibility());

		// The help menu item opens the tutorial again, even after it has been closed once.
		shadowOf(schedules).clickMenuItem(R.id.action_schedule_help);
		assertEquals("show", nextStarted(schedules).getStringExtra("SHOW"));
	}

	/** Stretches the alarm's schedule over the whole day, so that its alarms act now. */
	private void wholeDay(PendingIntent alarm, String profile, int days) {
		ScheduleDataBase db = new ScheduleDataBase(app).open();
		db.updateSchedule(shadowOf(alarm).getSavedIntent().getStringExtra("id"), profile, 0, 0, 23, 59, 1,
				days, days, days, days, days, days, days);
		db.close();
	}

	private void send(PendingIntent alarm) throws Exception {
		// Sends the alarm's saved intent, and idling delivers it to its receiver.
		alarm.send();
		idle();
	}

	@Test
	public void alarmsSwitchToTheProfileAtStartAndToDefaultAtEnd() throws Exception {
		open("Gym", "Night");
		create(0, 1, 15, 2, 0);
		create(1, 11, 5, 12, 0);
		// 01:15 and 11:05 keep alarms of their own
		assertEquals(4, alarms().getScheduledAlarms().size());
		// Sorts the alarms by their profile extra. Only the last end alarm found is kept.
		Map<String, PendingIntent> startAlarms = new HashMap<String, PendingIntent>();
		PendingIntent endAlarm = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			String profile = shadowOf(alarm.operation).getSavedIntent().getStringExtra("profileName");
			if (profile.equals("")) {
				endAlarm = alarm.operation;
			} else {
				startAlarms.put(profile, alarm.operation);
			}
		}
		for (String profile : new String[] { "Gym", "Night" }) {
			// Once its schedule covers the whole day, each start alarm makes its profile the
			// active one.
			wholeDay(startAlarms.get(profile), profile, 1);
			send(startAlarms.get(profile));
			assertEquals(profile, pref.getProActive());
		}
		// The end alarm returns to the default, an empty active profile.
		send(endAlarm);
		assertEquals("", pref.getProActive());

		// no day of the week: the start changes nothing
		wholeDay(startAlarms.get("Gym"), "Gym", 0);
		send(startAlarms.get("Gym"));
		assertEquals("", pref.getProActive());

		// Row 1 is Night, since 11:05 sorts after 01:15. Once it is deactivated, its start alarm
		// leaves the default in place.
		option(1, 1);
		assertEquals(string(R.string.Schedule_Deactivated), toast());
		send(startAlarms.get("Night"));
		assertEquals("", pref.getProActive());
	}
}
