/*
 * Sends system broadcasts into the Robolectric app and checks what the app's receivers leave
 * behind: alarms, toasts, preferences, started activities and content deletions. The boot test
 * reads the static alarm manager and pending intent that the base clears before each test. The
 * install test calls the manifest's receiver directly, then runs the dialog activity it starts.
 * The call test sends an ordered broadcast with a final receiver that reads back the result data.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CallLog;

import co.mirivo.techlions.activites.AppLockerPreferenceActivity;
import co.mirivo.techlions.activites.InstallAppDialogActivity;
import co.mirivo.techlions.activites.OnStartLockScreen;

import com.services.MyService;

import org.junit.Test;

/** Boot, a newly installed app and the secret code. */
public class ReceiversTest extends RobolectricBase {

	/**
	 * Idling delivers the broadcast to the registered receivers and runs what they post before the
	 * asserts.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	@Test
	public void bootReArmsServiceAlarmOnlyWithAutoStart() {
		// With both settings on, boot sets an alarm whose pending intent starts MyService. That
		// alarm is reached through the static AppLockerPreferenceActivity.alarms.
		defaults().edit().putBoolean("service_enabled", true).putBoolean("start_service_after_boot", true).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MyService.class.getName(), shadowOf(shadowOf(AppLockerPreferenceActivity.alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		assertEquals(string(R.string.App_Locker_Running), toast());

		// The first alarm is cancelled so that it cannot hide the second boot's result. With start
		// after boot off, boot sets no alarm and turns service_enabled off.
		AppLockerPreferenceActivity.alarms.cancel(AppLockerPreferenceActivity.pIntent);
		defaults().edit().putBoolean("start_service_after_boot", false).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(AppLockerPreferenceActivity.alarms).getNextScheduledAlarm());
		assertFalse(defaults().getBoolean("service_enabled", true));
	}

	/** Installs the app with its label and returns the dialog activity that its broadcast opens. */
	private InstallAppDialogActivity install(String packageName, String label) throws Exception {
		// Only a non-localized label is given, so the label reads the same in any locale and comes
		// back unchanged in the app_name extra.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Robolectric drops a manifest filter's data scheme, so the test delivers the broadcast as the
		// system does: to the receiver that the manifest resolves it to
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Takes the first receiver that resolves, and instantiates its class by name with the
		// no-argument constructor.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, added);
		// The receiver starts the dialog from the application context, so the intent is taken from
		// the application's shadow.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(InstallAppDialogActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(label, opened.getStringExtra("app_name"));
		// Running the activity with that intent shows the question that latestDialog returns.
		return start(InstallAppDialogActivity.class, opened);
	}

	@Test
	public void installedAppIsLockedInTheActiveListOnOk() throws Exception {
		// With no profile active, OK appends the package to the combined list, each entry followed
		// by a semicolon, and closes the dialog screen.
		pref.saveApplicationList(new String[] { "com.example.mail" });
		InstallAppDialogActivity dialogScreen = install("com.example.notes", "Notes");
		AlertDialog ask = latestDialog();
		assertEquals("Do you want to lock Notes?", shadowOf(ask).getMessage());
		click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("com.example.mail;com.example.notes;", pref.getCombined());
		assertTrue(dialogScreen.isFinishing());

		// Work is active with its own list; Home was the profile edited last
		pref.saveProActive("Work");
		// TEMP keeps each profile's package list under the profile's name.
		app.getSharedPreferences("TEMP", 0).edit().putString("Work", "com.example.chat;").commit();
		pref.saveApplistProfile(new String[] { "com.example.wallet" });
		install("com.example.maps", "Maps");
		click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// OK appended Maps to the active Work entry, not to the list saved through
		// saveApplistProfile.
		assertEquals("com.example.chat;com.example.maps;", app.getSharedPreferences("TEMP", 0).getString("Work", ""));

		install("com.example.game", "Game");
		// The negative button leaves the list as it was.
		click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("com.example.chat;com.example.maps;", app.getSharedPreferences("TEMP", 0).getString("Work", ""));

		// Back closes the question and its screen, and locks nothing
		dialogScreen = install("com.example.radio", "Radio");
		latestDialog().cancel();
		idle();
		assertTrue(dialogScreen.isFinishing());
		assertEquals("com.example.chat;com.example.maps;", app.getSharedPreferences("TEMP", 0).getString("Work", ""));
	}

	/** Dials the number as the phone does and returns the number the call goes on with. */
	private String dial(String number) {
		// A one-element array lets the anonymous receiver hand the result out. The value stays
		// null when an earlier receiver in the order clears the result data.
		final String[] result = new String[1];
		// The number goes in both as the extra and as the initial result data, as the phone sends
		// it. The final receiver gets whatever result data is left after the app's receiver has
		// run.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
				null, new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, number, null);
		idle();
		return result[0];
	}

	@Test
	public void secretCodeOpensLockScreenCancelsCallAndClearsItFromCallLog() {
		// An ordinary number passes through unchanged and starts nothing.
		assertEquals("5551234", dial("5551234"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// For the code, the result data is cleared, which cancels the call. The lock screen
		// starts, and the call log is the first URI the app deletes from.
		assertNull(dial("*#575#*"));
		assertEquals(OnStartLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(app.getContentResolver()).getDeletedUris().get(0));
	}
}
