/*
 * Shows the lock screen for the package named in the starting intent, coloured by the stored lock
 * style. It checks either the typed password against the stored one or, in pattern mode, hands the
 * check to LockPatternActivity and reads its result code in onActivityResult. Both paths end in
 * onUnlocked, which records the package as let in so MyService stops relocking it, then finishes
 * to reveal the app behind. Subclasses override onUnlocked and onBackPressed to change what
 * success and back do.
 */
package co.mirivo.techlions.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.mirivo.techlions.R;
import co.mirivo.techlions.helper.AppLockerPreference;

import com.services.MyService;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Asks for the password, or the pattern in pattern mode, before a locked app can be used.
 */
public class LockScreenActivity extends Activity {

	/**
	 * Key under which MyService puts the front app's package name when it opens this screen.
	 */
	public static final String EXTRA_PACKAGE = "package";
	/**
	 * Request code for the pattern check; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQ_COMPARE_PATTERN = 7;

	AppLockerPreference appPref;
	EditText etLockPassword;
	String lockedPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);
		appPref = new AppLockerPreference(this);
		lockedPackage = getIntent().getStringExtra(EXTRA_PACKAGE);
		// A missing extra becomes "" so onUnlocked never stores null in MyService.runningPackage,
		// which MyService compares with equals.
		if (lockedPackage == null) {
			lockedPackage = "";
		}

		// Lock style 2 is blue, 3 is pink; any other keeps the layout's default.
		View llLockScreen = findViewById(R.id.llLockScreen);
		if (appPref.getNumLockTheme() == 2) {
			llLockScreen.setBackgroundColor(getResources().getColor(R.color.theme_2));
		} else if (appPref.getNumLockTheme() == 3) {
			llLockScreen.setBackgroundColor(getResources().getColor(R.color.theme_1));
		}

		etLockPassword = (EditText) findViewById(R.id.etLockPassword);
		Button bLockUnlock = (Button) findViewById(R.id.bLockUnlock);
		// In pattern mode the text field is hidden and the pattern screen opens at once; the
		// button then reopens it after a failed or cancelled try.
		if (appPref.isPatternActive()) {
			etLockPassword.setVisibility(View.GONE);
			bLockUnlock.setText(R.string.Pattern);
			comparePattern();
		}
		bLockUnlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is read again on each click rather than fixed at creation.
				if (appPref.isPatternActive()) {
					comparePattern();
				} else if (etLockPassword.getText().toString().equals(appPref.getPassword())) {
					onUnlocked();
				} else {
					// A wrong entry clears the field and keeps this screen open for another try.
					etLockPassword.setText("");
					Toast.makeText(LockScreenActivity.this, R.string.Wrong_Password, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void comparePattern() {
		Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this,
				LockPatternActivity.class);
		startActivityForResult(intent, REQ_COMPARE_PATTERN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_COMPARE_PATTERN) {
			if (resultCode == RESULT_OK) {
				onUnlocked();
			} else if (resultCode == LockPatternActivity.RESULT_FAILED) {
				Toast.makeText(this, R.string.Wrong_Pattern, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Lets the user into the locked app until another app comes to the front.
	 */
	protected void onUnlocked() {
		// The static field is set so the service's next run in this process skips this package;
		// the value is also stored under "running_package".
		MyService.runningPackage = lockedPackage;
		appPref.saveRunningPackage(lockedPackage);
		finish();
	}

	/**
	 * Back goes to the home screen, never into the locked app.
	 */
	@Override
	public void onBackPressed() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Starts the home screen in a task of its own, then finishes so this screen does not stay
		// behind it.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
		finish();
	}
}
