/*
 * Keeps the lock screen's password and pattern checks, but success opens ApplicationListActivity,
 * and back only closes this screen instead of going home.
 */
package co.mirivo.techlions.activites;

import android.content.Intent;

/**
 * The lock screen in front of this app itself: the right password or pattern opens the app list.
 */
public class OnStartLockScreen extends LockScreenActivity {

	@Override
	protected void onUnlocked() {
		startActivity(new Intent(this, ApplicationListActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
