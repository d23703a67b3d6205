/*
 * Gives every Robolectric test of the app the same fresh start and the same ways to act on it.
 * Before each test it makes background tasks run at once, takes the test application and a
 * preference helper, and clears the static fields that screens and the service keep, since classes
 * outlive a single test in the same process. JUnit runs this @Before ahead of the subclasses' own,
 * so they save their profiles onto a cleared state. The helpers drive activities through their
 * full lifecycle and idle the main looper after each start and click, so dialogs, toasts and
 * started intents are in place when a test looks.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import co.mirivo.techlions.activites.AppLockerPreferenceActivity;
import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.ProfileSelectApp;
import co.mirivo.techlions.fragments.MenuFragment;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.ScheduleDataBase;

import com.services.MyService;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app's tests share: a fresh app with its static state cleared, apps installed on the
 * phone, screens started as the app starts them, and the latest dialog and toast.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

	protected Application app;
	protected AppLockerPreference pref;

	@Before
	public void resetApp() {
		// the app's background tasks run at once; their results arrive on idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		pref = new AppLockerPreference(app);
		// These static fields keep their values from one test to the next, so each is set back
		// here.
		AppLockerPreferenceActivity.alarms = null;
		AppLockerPreferenceActivity.intent = null;
		AppLockerPreferenceActivity.pIntent = null;
		MyService.runningPackage = "";
		MenuFragment.currentsel = "";
		AppLockerPreference.mProfileList = "";
		ApplicationListActivity.selectFlag = 0;
		ProfileSelectApp.selectFlag = 0;
	}

	/**
	 * Registers a launcher activity named after the package plus ".Main", so that queries for
	 * launchable apps list it under the label.
	 */
	protected void installApp(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/**
	 * Runs what is queued on the paused main looper and due now. Delayed tasks keep waiting, which
	 * is why profileOption advances the clock instead.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, post-create, resume and visible, so the layout exists.
		// Idling then delivers what the activity posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that from started last, checking that it is of the given type. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		// Reading the next started intent removes it, so each intent can be followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/**
	 * Removes the intent it returns, as follow does. It gives null when nothing more was started,
	 * which tests check with assertNull.
	 */
	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Returns the last dialog shown anywhere. TimePickerDialog passes the cast because it extends
	 * AlertDialog.
	 */
	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * A dialog's views live under its own window's decor view, not under the activity's.
	 */
	protected static void type(Dialog dialog, int id, String text) {
		type(dialog.getWindow().getDecorView(), id, text);
	}

	/** Taps the dots of the lock pattern screen in order, then its done button. */
	protected static void draw(Activity lockPattern, int... dots) {
		// The pattern screen's dots and done button are found by the tags "dot" plus the dot's
		// number and "done".
		View root = lockPattern.getWindow().getDecorView();
		for (int dot : dots) {
			click(root.findViewWithTag("dot" + dot));
		}
		click(root.findViewWithTag("done"));
	}

	/** Creates and saves a pattern through the lock pattern screen, as the settings do. */
	protected void savePattern(int... dots) {
		// With auto-save on, the lock pattern screen stores the pattern itself once it is
		// confirmed.
		SecurityPrefs.setAutoSavePattern(app, true);
		Activity create = start(LockPatternActivity.class, new Intent(
				LockPatternActivity.ACTION_CREATE_PATTERN, null, app, LockPatternActivity.class));
		// The pattern is drawn twice, to enter and to confirm it, and only then is the result OK.
		draw(create, dots);
		draw(create, dots);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
	}

	/** Stores an active schedule, every day, through the app's database class. */
	protected void addSchedule(String profile, int startHour, int startMinute, int endHour, int endMinute) {
		ScheduleDataBase db = new ScheduleDataBase(app).open();
		// The id joins the profile name with the start hour and minute, so Work at 8:00 gets
		// "Work80", and two schedules of one profile with the same start get the same id.
		db.insertSchedule(profile + startHour + startMinute, profile, startHour, startMinute, endHour, endMinute,
				1, 1, 1, 1, 1, 1, 1, 1);
		db.close();
	}

	/**
	 * Stores a schedule of the profile that runs all day, 00:00 to 23:59. The screens count a
	 * schedule as running strictly inside that window, so in the day's last minute this waits
	 * for the next day.
	 */
	protected void addRunningSchedule(String profile) throws InterruptedException {
		Calendar now = Calendar.getInstance();
		// For example, at 23:59:20 this sleeps (60 − 20) × 1000 + 1000 = 41000 ms and wakes at
		// 00:00:01.
		if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
			Thread.sleep((60 - now.get(Calendar.SECOND)) * 1000L + 1000L);
		}
		addSchedule(profile, 0, 0, 23, 59);
	}

	/**
	 * Holds the settings keys, such as service_enabled and start_service_after_boot.
	 */
	protected SharedPreferences defaults() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected String string(int id) {
		return app.getString(id);
	}
}
