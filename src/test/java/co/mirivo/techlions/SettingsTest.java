/*
 * Robolectric tests drive the settings screen, the Unlock mode screen and the device admin
 * receiver through clicks and typed text. They then check the saved preferences, toasts, alarms,
 * stopped services and view state that result. Every test starts with 2468 stored as the password,
 * which the change password cases type as the correct old value. The changePassword helper works
 * on either screen because both have the rlMiddle1 row that opens the dialog. Pattern creation is
 * completed by starting LockPatternActivity with the intent the screen launched, drawing on it and
 * handing its result code back through receiveResult.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import co.mirivo.techlions.activites.AppLockerPreferenceActivity;
import co.mirivo.techlions.activites.UnlockModeActivity;

import com.services.MyService;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** Settings, the Unlock mode screen and the device admin receiver. */
public class SettingsTest extends RobolectricBase {

	@Before
	public void storePassword() {
		pref.savePassword("2468");
	}

	/**
	 * Shadow of the app's AlarmManager, used to read the next scheduled alarm and check that its
	 * PendingIntent targets MyService.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Throws a ClassCastException if the id belongs to a view that is not a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the change password dialog from the given row, types the three fields and saves. */
	private static AlertDialog changePassword(Activity screen, String old, String new1, String new2) {
		// latestDialog picks up the dialog that this row's click has just shown.
		click(screen.findViewById(R.id.rlMiddle1));
		AlertDialog dialog = latestDialog();
		type(dialog, R.id.oldpassword, old);
		type(dialog, R.id.newpassword1, new1);
		type(dialog, R.id.newpassword2, new2);
		click(dialog.findViewById(R.id.password_save_button));
		// The dialog is returned so a caller can check whether saving dismissed it, which only a
		// valid change does.
		return dialog;
	}

	@Test
	public void enablingStartsServiceAlarmAndDisablingStopsIt() {
		AppLockerPreferenceActivity settings = start(AppLockerPreferenceActivity.class);
		// Before the service is enabled, the status reads disabled and the start-after-boot
		// checkbox is greyed out.
		assertEquals(string(R.string.App_Locker_disabled), text(settings, R.id.tvTop12));
		assertFalse(settings.findViewById(R.id.cbTop2).isEnabled());

		// Tapping the row toggles the service. Enabling sets both the service flag and start after
		// boot, and schedules an alarm whose PendingIntent starts MyService.
		click(settings.findViewById(R.id.rlTop1));
		assertTrue(defaults().getBoolean("service_enabled", false));
		assertTrue(defaults().getBoolean("start_service_after_boot", false));
		assertEquals(string(R.string.App_Locker_enabled), text(settings, R.id.tvTop12));
		assertEquals(MyService.class.getName(), shadowOf(alarms().getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// The second row toggles only start after boot and leaves the service enabled.
		click(settings.findViewById(R.id.rlTop2));
		assertFalse(defaults().getBoolean("start_service_after_boot", true));
		assertEquals(string(R.string.Manually_start), text(settings, R.id.tvTop22));

		// Disabling cancels the alarm and stops MyService, and cbTop2, already turned off above,
		// stays unchecked.
		click(settings.findViewById(R.id.rlTop1));
		assertFalse(defaults().getBoolean("service_enabled", true));
		assertNull(alarms().getNextScheduledAlarm());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(((CheckBox) settings.findViewById(R.id.cbTop2)).isChecked());
	}

	@Test
	public void patternModeNeedsAPatternMadeFirst() {
		AppLockerPreferenceActivity settings = start(AppLockerPreferenceActivity.class);
		// With no pattern saved, choosing pattern mode shows the first-time toast and opens
		// LockPatternActivity in create mode instead of switching modes.
		click(settings.findViewById(R.id.bMiddleMode12));
		assertEquals(string(R.string.First_Time_Pattern), toast());
		Intent create = nextStarted(settings);
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());

		// A cancelled create leaves the app in password mode.
		shadowOf(settings).receiveResult(create, Activity.RESULT_CANCELED, null);
		assertFalse(pref.isPatternActive());

		Activity patternScreen = start(LockPatternActivity.class, create);
		// Traced through the stub screen: 0,4,8 joins only three dots and is rejected. The first
		// 0,4,8,7 becomes the first drawing, and 0,4,8,6 differs, which clears it. The two later
		// 0,4,8,7 drawings confirm the pattern, and the screen finishes with RESULT_OK.
		draw(patternScreen, 0, 4, 8);
		draw(patternScreen, 0, 4, 8, 7);
		draw(patternScreen, 0, 4, 8, 6);
		// After the mismatch the screen stays open and waits for a fresh pair of drawings.
		assertFalse(patternScreen.isFinishing());
		draw(patternScreen, 0, 4, 8, 7);
		draw(patternScreen, 0, 4, 8, 7);
		// Robolectric does not carry the result back to the caller by itself, so the code is
		// handed over here.
		shadowOf(settings).receiveResult(create, shadowOf(patternScreen).getResultCode(), null);
		assertTrue(pref.isPatternActive());
		// Once pattern mode is on, the password button shows the inactive colour.
		assertEquals(app.getResources().getColor(R.color.inactive),
				((ColorDrawable) settings.findViewById(R.id.bMiddleMode11).getBackground()).getColor());

		// A pattern now exists, so switching modes back and forth needs no new pattern and starts
		// no activity.
		click(settings.findViewById(R.id.bMiddleMode11));
		assertFalse(pref.isPatternActive());
		click(settings.findViewById(R.id.bMiddleMode12));
		assertTrue(pref.isPatternActive());
		assertNull(nextStarted(settings));
	}

	@Test
	public void changePasswordRefusesEachBadEntry() {
		AppLockerPreferenceActivity settings = start(AppLockerPreferenceActivity.class);
		// Entries are checked in this order: empty old, empty new, empty confirm, wrong old, then
		// mismatched new. An empty old field wins even though the new fields match.
		changePassword(settings, "", "1", "1");
		assertEquals(string(R.string.Old_Password_field), toast());
		changePassword(settings, "2468", "", "1");
		assertEquals(string(R.string.New_Password_field), toast());
		changePassword(settings, "2468", "1", "");
		assertEquals(string(R.string.Please_Re_enter), toast());
		// 1111 differs from the stored 2468.
		changePassword(settings, "1111", "1", "1");
		assertEquals(string(R.string.Old_password_not), toast());
		// A mismatch keeps the dialog open for retyping, and the stored password stays 2468
		// through all the refused entries.
		AlertDialog dialog = changePassword(settings, "2468", "1", "2");
		assertEquals(string(R.string.New_passwords_mismatch), toast());
		assertTrue(dialog.isShowing());
		assertEquals("2468", pref.getPassword());

		// A valid change stores 1357 and dismisses the dialog.
		dialog = changePassword(settings, "2468", "1357", "1357");
		assertFalse(dialog.isShowing());
		assertEquals("1357", pref.getPassword());
	}

	@Test
	public void changePatternEmailAndThemeButtons() {
		// Dots 0,1,2,3 are saved as the starting pattern, and its stored form is kept as old for
		// comparison.
		savePattern(0, 1, 2, 3);
		String old = SecurityPrefs.getPattern(app);
		AppLockerPreferenceActivity settings = start(AppLockerPreferenceActivity.class);
		click(settings.findViewById(R.id.rlMiddlePS1));
		Activity patternScreen = start(LockPatternActivity.class, nextStarted(settings));
		// The stored pattern changes although no result is passed back, so the stub screen saved
		// it itself. The stub does that only when auto-save is on.
		draw(patternScreen, 8, 7, 6, 5);
		draw(patternScreen, 8, 7, 6, 5);
		assertNotEquals(old, SecurityPrefs.getPattern(app));

		// A malformed address is refused with a toast and nothing is stored, so the email stays
		// empty.
		type(settings.getWindow().getDecorView(), R.id.etBottom12, "not an email");
		click(settings.findViewById(R.id.bEmailBottom1));
		assertEquals(string(R.string.Enter_valid_email), toast());
		assertEquals("", pref.getEmail());
		type(settings.getWindow().getDecorView(), R.id.etBottom12, "me@example.com");
		click(settings.findViewById(R.id.bEmailBottom1));
		assertEquals("me@example.com", pref.getEmail());

		// bTheme12 stores theme 1, then the screen finishes and starts a new copy of itself to
		// apply the change.
		click(settings.findViewById(R.id.bTheme12));
		assertEquals(1, pref.getThemeActive());
		assertTrue(settings.isFinishing());
		assertEquals(AppLockerPreferenceActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// The finishing activity's views still respond to clicks, and bTheme11 stores theme 2.
		click(settings.findViewById(R.id.bTheme11));
		assertEquals(2, pref.getThemeActive());
	}

	@Test
	public void unlockModeScreenSwitchesModeAndChangesPassword() {
		UnlockModeActivity unlockMode = start(UnlockModeActivity.class);
		// On this screen the top and bottom sections stay hidden, and the pattern image is shown
		// only in pattern mode.
		assertEquals(View.GONE, unlockMode.findViewById(R.id.rlTop).getVisibility());
		assertEquals(View.GONE, unlockMode.findViewById(R.id.rlBottom).getVisibility());
		assertEquals(View.GONE, unlockMode.findViewById(R.id.rlImagePattern).getVisibility());

		// This is the same create flow as on the settings screen: no pattern exists yet, so
		// 2,4,6,8 drawn twice creates one and its result is handed back.
		click(unlockMode.findViewById(R.id.bMiddleMode12));
		Intent create = nextStarted(unlockMode);
		Activity patternScreen = start(LockPatternActivity.class, create);
		draw(patternScreen, 2, 4, 6, 8);
		draw(patternScreen, 2, 4, 6, 8);
		shadowOf(unlockMode).receiveResult(create, shadowOf(patternScreen).getResultCode(), null);
		assertTrue(pref.isPatternActive());
		// Pattern mode swaps the number image for the pattern image.
		assertEquals(View.VISIBLE, unlockMode.findViewById(R.id.rlImagePattern).getVisibility());
		assertEquals(View.GONE, unlockMode.findViewById(R.id.rlImageNum).getVisibility());

		// The change pattern row opens create mode again.
		click(unlockMode.findViewById(R.id.rlMiddlePS1));
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, nextStarted(unlockMode).getAction());

		click(unlockMode.findViewById(R.id.bMiddleMode11));
		assertFalse(pref.isPatternActive());
		// Back in password mode, the password button takes the theme_2 colour.
		assertEquals(app.getResources().getColor(R.color.theme_2),
				((ColorDrawable) unlockMode.findViewById(R.id.bMiddleMode11).getBackground()).getColor());
		// The shared changePassword helper works here because this screen has the rlMiddle1 row
		// too.
		changePassword(unlockMode, "1111", "1", "1");
		assertEquals(string(R.string.Old_password_not), toast());
		changePassword(unlockMode, "2468", "9876", "9876");
		assertEquals("9876", pref.getPassword());
	}

	@Test
	public void deviceAdminReceiverShowsItsStatus() {
		// The broadcast is addressed straight to the receiver class. idle() follows so it is
		// delivered and its toast posted before the toast is read.
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
				.setClass(app, AppLockerPreferenceActivity.DeviceAdminSampleReceiver.class));
		idle();
		assertEquals(app.getString(R.string.admin_receiver_status, string(R.string.admin_receiver_status_enabled)),
				toast());
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
				.setClass(app, AppLockerPreferenceActivity.DeviceAdminSampleReceiver.class));
		idle();
		// The disabled message is compared with literal English text rather than built from
		// resources like the enabled one.
		assertEquals("Device admin: disabled", toast());
	}
}
