/*
 * Routes app start. If a password is stored, it opens OnStartLockScreen; otherwise it opens
 * ApplicationListActivity. In both cases it then finishes itself so it does not stay on the back
 * stack.
 */
package co.mirivo.techlions.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.mirivo.techlions.helper.AppLockerPreference;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppLockerPreference launch;
			Intent newAct;
			launch = new AppLockerPreference(getApplicationContext());
			// An empty password string means none has been set.
			if (!launch.getPassword().equals("")) {
				newAct = new Intent(LauncherActivity.this,
						OnStartLockScreen.class);
				startActivity(newAct);
				finish();
			} else {
				newAct = new Intent(LauncherActivity.this,
						ApplicationListActivity.class);
				startActivity(newAct);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
