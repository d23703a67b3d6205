/*
 * Tests MyService's decisions and both lock screens. Setup saves a password, locks mail and bank
 * in the default list and enables the service. inFront fakes the front task and runs one service
 * start, returning the activity it opened, or null when it opened none. The tests cover a let-in
 * lasting only until another app comes to the front, the active profile's list, a disabled
 * service, pattern mode, the lock style and back, the start-up lock screen, LockOnService and
 * MyReceiver.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.LauncherActivity;
import co.mirivo.techlions.activites.LockScreenActivity;
import co.mirivo.techlions.activites.OnStartLockScreen;

import com.services.LockOnService;
import com.services.MyReceiver;
import com.services.MyService;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The lock screens and the service that opens them. */
public class LockingTest extends RobolectricBase {

	@Before
	public void lockMail() {
		pref.savePassword("2468");
		pref.saveApplicationList(new String[] { "com.example.mail", "com.example.bank" });
		// MyService reads this flag from the default preferences, not from AppLockerPreference's
		// file.
		defaults().edit().putBoolean("service_enabled", true).commit();
	}

	/** Puts the app in front and starts MyService as its alarm does; returns what it opened. */
	private Intent inFront(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only the package is checked; the class name is arbitrary.
		task.baseActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// One start, as one alarm tick would do.
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// getNextStartedActivity removes what it returns, so each call reports only what this
		// start opened.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void enter(Activity lock, String password) {
		type(lock.getWindow().getDecorView(), R.id.etLockPassword, password);
		click(lock.findViewById(R.id.bLockUnlock));
	}

	@Test
	public void lockedAppAsksForPasswordAndLocksAgainAfterLeaving() throws Exception {
		Intent opened = inFront("com.example.mail");
		assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
		// in a task of its own, so that the right password shows the locked app, not this app's screens
		assertNull(app.getPackageManager().getActivityInfo(opened.getComponent(), 0).taskAffinity);
		LockScreenActivity lock = start(LockScreenActivity.class, opened);

		// A wrong password shows a toast and leaves the screen open; the right one finishes it and
		// lets mail in.
		enter(lock, "1357");
		assertEquals(string(R.string.Wrong_Password), toast());
		assertFalse(lock.isFinishing());
		enter(lock, "2468");
		assertTrue(lock.isFinishing());
		assertEquals("com.example.mail", MyService.runningPackage);

		// Mail stays open, chat is not locked but ends the let-in, so mail then locks again.
		assertNull(inFront("com.example.mail"));
		assertNull(inFront("com.example.chat"));
		assertEquals(LockScreenActivity.class.getName(), inFront("com.example.mail").getComponent().getClassName());

		// another locked app in front ends the let-in as well
		enter(start(LockScreenActivity.class, inFront("com.example.mail")), "2468");
		assertEquals(LockScreenActivity.class.getName(), inFront("com.example.bank").getComponent().getClassName());
		assertEquals(LockScreenActivity.class.getName(), inFront("com.example.mail").getComponent().getClassName());
	}

	@Test
	public void activeProfileListDecidesAndDisabledLockerLocksNothing() {
		// With Work active, only Work's "TEMP" list counts: chat locks, and mail from the default
		// list does not.
		pref.saveProActive("Work");
		app.getSharedPreferences("TEMP", 0).edit().putString("Work", "com.example.chat;").commit();
		assertEquals(LockScreenActivity.class.getName(), inFront("com.example.chat").getComponent().getClassName());
		assertNull(inFront("com.example.mail"));
		// This app's own package is never locked.
		assertNull(inFront(app.getPackageName()));

		defaults().edit().putBoolean("service_enabled", false).commit();
		assertNull(inFront("com.example.chat"));
	}

	@Test
	public void patternModeOpensWithTheSavedPatternOnly() {
		// The stored pattern is 0,1,2,5; drawing 0,1,2,4 differs only in the last cell and fails.
		savePattern(0, 1, 2, 5);
		pref.savePatternActive(true);
		LockScreenActivity lock = start(LockScreenActivity.class, inFront("com.example.mail"));

		Intent compare = nextStarted(lock);
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.getAction());
		Activity wrong = start(LockPatternActivity.class, compare);
		draw(wrong, 0, 1, 2, 4);
		// Hands the pattern screen's result code to the lock screen's onActivityResult.
		shadowOf(lock).receiveResult(compare, shadowOf(wrong).getResultCode(), null);
		assertEquals(string(R.string.Wrong_Pattern), toast());
		assertFalse(lock.isFinishing());

		Activity right = start(LockPatternActivity.class, compare);
		draw(right, 0, 1, 2, 5);
		shadowOf(lock).receiveResult(compare, shadowOf(right).getResultCode(), null);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void lockStyleFollowsThemesChoiceAndBackGoesHome() {
		// Lock style 2 gives the theme_2 background.
		pref.saveNumLockTheme(2);
		LockScreenActivity lock = start(LockScreenActivity.class, inFront("com.example.mail"));
		assertEquals(app.getResources().getColor(R.color.theme_2),
				((ColorDrawable) lock.findViewById(R.id.llLockScreen).getBackground()).getColor());
		lock.onBackPressed();
		assertTrue(nextStarted(lock).hasCategory(Intent.CATEGORY_HOME));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void startWithPasswordOpensTheAppListOnlyWithTheRightOne() {
		// With a password saved, the launcher opens OnStartLockScreen instead of the app list.
		OnStartLockScreen lock = follow(start(LauncherActivity.class), OnStartLockScreen.class);
		enter(lock, "0000");
		assertFalse(lock.isFinishing());
		enter(lock, "2468");
		assertEquals(ApplicationListActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void lockOnServiceClearsRunningPackageAndMyReceiverOpensLockScreen() {
		// With this app in front, LockOnService keeps runningPackage; with chat in front it clears
		// it.
		MyService.runningPackage = "com.example.mail";
		inFront(app.getPackageName());
		Robolectric.buildService(LockOnService.class).create().startCommand(0, 1);
		assertEquals("com.example.mail", MyService.runningPackage);
		inFront("com.example.chat");
		Robolectric.buildService(LockOnService.class).create().startCommand(0, 1);
		assertEquals("", MyService.runningPackage);

		app.sendBroadcast(new Intent(app, MyReceiver.class));
		// idle lets the broadcast reach MyReceiver, which opens a lock screen.
		idle();
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
