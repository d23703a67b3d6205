/*
 * Each start reads the base activity of the first running task and passes it to
 * onActivityStarting. That method does nothing when "service_enabled" in the default preferences
 * is off, when the front app is this app, or when it is the let-in runningPackage. Otherwise it
 * ends any let-in and, if the package is on the active profile's list, opens LockScreenActivity
 * for it with the package as an extra.
 */
package com.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import co.mirivo.techlions.ActivityStartingListener;
import co.mirivo.techlions.activites.LockScreenActivity;
import co.mirivo.techlions.helper.AppLockerPreference;

import java.util.Arrays;

/**
 * Started every 400 ms by the alarm. Each start looks at the task in front and opens the lock
 * screen when its app is locked in the active profile.
 */
public class MyService extends Service implements ActivityStartingListener {

	/**
	 * The package the user was last let into. It stays unlocked until another app comes to the
	 * front.
	 */
	public static String runningPackage = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActivityManager mactivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName componentinfo = mactivityManager.getRunningTasks(Integer.MAX_VALUE).get(0).baseActivity;
		onActivityStarting(componentinfo.getPackageName(), componentinfo.getClassName());
		// Not sticky: a killed service is not recreated, and the next start by the alarm runs the
		// check again.
		return START_NOT_STICKY;
	}

	@Override
	public void onActivityStarting(String package_name, String activity_name) {
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("service_enabled", false)
				|| package_name.equals(getPackageName()) || package_name.equals(runningPackage)) {
			return;
		}
		// Cleared before the lock check, so even an unlocked app coming to the front ends the
		// let-in; for example, after mail was let in, chat in front and then mail again opens a
		// lock screen.
		runningPackage = "";
		if (isLocked(package_name)) {
			Intent lock = new Intent(this, LockScreenActivity.class);
			// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lock.putExtra(LockScreenActivity.EXTRA_PACKAGE, package_name);
			startActivity(lock);
		}
	}

	/**
	 * Looks in the active profile's list: the default list when no profile is active, else the
	 * "TEMP" entry under the profile's name.
	 */
	private boolean isLocked(String package_name) {
		AppLockerPreference appPref = new AppLockerPreference(this);
		String profile = appPref.getProActive();
		// A profile name with no entry in "TEMP" reads as "", which splits to {""} and so locks
		// nothing.
		String[] locked = profile.equals("") ? appPref.getApplicationList()
				: getSharedPreferences("TEMP", MODE_PRIVATE).getString(profile, "").split(";");
		// Only an exact package name matches.
		return Arrays.asList(locked).contains(package_name);
	}
}
