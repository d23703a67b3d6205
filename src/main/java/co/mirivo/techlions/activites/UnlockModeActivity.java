/*
 * Screen for choosing how the app lock is opened, either a typed number password or a drawn
 * pattern, and for changing either one. It reuses the preferences layout, hides its top, bottom
 * and theme sections, and shows the number or pattern image according to
 * AppLockerPreference.isPatternActive. Pattern mode can be turned on directly only when the lock
 * pattern library already holds a pattern. Otherwise the library's create screen is started, and
 * onActivityResult finishes the switch using the request code to tell which flow started it.
 * Password changes go through a dialog that checks the old password before saving the new one.
 */
package co.mirivo.techlions.activites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.mirivo.techlions.R;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.AppRater;
import co.mirivo.techlions.helper.TabViewHelper;
import co.mirivo.techlions.helper.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

public class UnlockModeActivity extends SlidingFragmentActivity {
	Context ctx;
	ActionBar bar;
	/**
	 * Layout sections from the shared preferences layout; rlImageNum and rlImagePattern show which
	 * unlock mode is active.
	 */
	RelativeLayout rlTop, rlBottom, rlMiddle1, rlMiddlePS1, rlTheme,
			rlImageNum, rlImagePattern;
	/**
	 * bMiddleMode11 selects number-password mode and bMiddleMode12 selects pattern mode.
	 */
	Button bMiddleMode11, bMiddleMode12;
	AppLockerPreference appPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		appPref = new AppLockerPreference(getApplicationContext());
		try {
			ctx = this;

			bar = getSupportActionBar();

			bar.setTitle(R.string.Unlock_Mode);
			bar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			bar.setIcon(R.drawable.titlebar_menu);
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.profile_bar));
			}
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
			if (actionBarTitleId > 0) {
				TextView title = (TextView) findViewById(actionBarTitleId);
				if (title != null) {
					title.setTextColor(Color.WHITE);
				}
			}

			bar.setDisplayShowHomeEnabled(true);
			bar.setDisplayShowTitleEnabled(true);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.show();
			// The preferences layout is reused here; its unrelated sections are hidden just below.
			setContentView(R.layout.preferences);
			loadAds();
			TabViewHelper.smoothLeftRightNavigation(this);
			rlTop = (RelativeLayout) findViewById(R.id.rlTop);
			rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
			bMiddleMode11 = (Button) findViewById(R.id.bMiddleMode11);
			bMiddleMode12 = (Button) findViewById(R.id.bMiddleMode12);
			rlMiddle1 = (RelativeLayout) findViewById(R.id.rlMiddle1);
			rlMiddlePS1 = (RelativeLayout) findViewById(R.id.rlMiddlePS1);
			rlImageNum = (RelativeLayout) findViewById(R.id.rlImageNum);
			rlImagePattern = (RelativeLayout) findViewById(R.id.rlImagePattern);
			rlTheme = (RelativeLayout) findViewById(R.id.rlTheme);

			rlTop.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
			rlTheme.setVisibility(View.GONE);
			// Lets the lock pattern library store a newly drawn pattern itself, which is what
			// makes SecurityPrefs.getPattern non-null later.
			SecurityPrefs.setAutoSavePattern(ctx, true);

			if (appPref.isPatternActive()) {
				rlImageNum.setVisibility(View.GONE);
				rlImagePattern.setVisibility(View.VISIBLE);

				// The active mode button takes the theme colour, theme_2 for blue and theme_1 for
				// pink, and the other button is greyed. Any other theme value leaves the active
				// button's colour unchanged.
				if (appPref.getThemeActive() == Utils.THEME_BLUE) {
					bMiddleMode12.setBackgroundColor(getResources().getColor(
							R.color.theme_2));
				} else if (appPref.getThemeActive() == Utils.THEME_PINK) {
					bMiddleMode12.setBackgroundColor(getResources().getColor(
							R.color.theme_1));
				}
				bMiddleMode11.setBackgroundColor(getResources().getColor(
						R.color.inactive));
			} else {
				rlImageNum.setVisibility(View.VISIBLE);
				rlImagePattern.setVisibility(View.GONE);

				if (appPref.getThemeActive() == Utils.THEME_BLUE) {
					bMiddleMode11.setBackgroundColor(getResources().getColor(
							R.color.theme_2));
				} else if (appPref.getThemeActive() == Utils.THEME_PINK) {
					bMiddleMode11.setBackgroundColor(getResources().getColor(
							R.color.theme_1));
				}
				bMiddleMode12.setBackgroundColor(getResources().getColor(
						R.color.inactive));
			}

			bMiddleMode11.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Switching to number mode needs no setup, so it takes effect at once and
					// clears the pattern flag.
					rlImageNum.setVisibility(View.VISIBLE);
					rlImagePattern.setVisibility(View.GONE);
					if (appPref.getThemeActive() == Utils.THEME_BLUE) {
						bMiddleMode11.setBackgroundColor(getResources()
								.getColor(R.color.theme_2));
					} else if (appPref.getThemeActive() == Utils.THEME_PINK) {
						bMiddleMode11.setBackgroundColor(getResources()
								.getColor(R.color.theme_1));
					}
					bMiddleMode12.setBackgroundColor(getResources().getColor(
							R.color.inactive));
					appPref.savePatternActive(false);
				}
			});

			bMiddleMode12.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no stored pattern, pattern mode cannot be enabled yet. The user is
					// asked to draw one, and the switch completes only in onActivityResult under
					// REQ_CREATE_PATTERN.
					if (SecurityPrefs.getPattern(ctx) == null) {
						Toast.makeText(ctx, R.string.First_Time_Pattern,
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								LockPatternActivity.ACTION_CREATE_PATTERN, null,
								ctx, LockPatternActivity.class);
						startActivityForResult(intent, REQ_CREATE_PATTERN);
					} else {
						// A pattern already exists, so the mode is saved and the views updated
						// here, as in the create-pattern result path.
						appPref.savePatternActive(true);
						rlImageNum.setVisibility(View.GONE);
						rlImagePattern.setVisibility(View.VISIBLE);
						if (appPref.getThemeActive() == Utils.THEME_BLUE) {
							bMiddleMode12.setBackgroundColor(getResources()
									.getColor(R.color.theme_2));
						} else if (appPref.getThemeActive() == Utils.THEME_PINK) {
							bMiddleMode12.setBackgroundColor(getResources()
									.getColor(R.color.theme_1));
						}
						bMiddleMode11.setBackgroundColor(getResources()
								.getColor(R.color.inactive));
					}
				}
			});

			rlMiddle1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog();
				}
			});

			rlMiddlePS1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the create screen again to replace the pattern. The library saves the
					// new pattern itself, so onActivityResult does nothing further for
					// REQ_CHANGE_PATTERN.
					Intent intent = new Intent(
							LockPatternActivity.ACTION_CREATE_PATTERN, null,
							ctx, LockPatternActivity.class);
					startActivityForResult(intent, REQ_CHANGE_PATTERN);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    	getSupportMenuInflater().inflate(R.menu.menu_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Builds the change-password dialog from a custom layout with its own Save and Cancel buttons.
	 * These dismiss the dialog only when the code says so, which lets a failed check keep the
	 * dialog open. Any setup failure is only logged.
	 */
	public void showAlertDialog() {
		try {
			AlertDialog.Builder dia = new AlertDialog.Builder(
					new ContextThemeWrapper(UnlockModeActivity.this,
							R.style.Theme_MyTheme));
			LayoutInflater inflater = LayoutInflater
					.from(getBaseContext());
			View alertview = inflater.inflate(R.layout.change_password,
					null);
			dia.setTitle(R.string.Change_Password);
			dia.setView(alertview);
			Button save = (Button) alertview
					.findViewById(R.id.password_save_button);
			Button cancel = (Button) alertview
					.findViewById(R.id.password_cancel_button);
			final EditText etoldpassword = (EditText) alertview
					.findViewById(R.id.oldpassword);
			final EditText etnewpassword = (EditText) alertview
					.findViewById(R.id.newpassword1);
			final EditText etnewpassword2 = (EditText) alertview
					.findViewById(R.id.newpassword2);
			// The dialog is created before the listeners so both button handlers can dismiss it.
			final AlertDialog dialog = dia.create();
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String oldpassword = etoldpassword.getText().toString();
					String newpassword = etnewpassword.getText().toString();
					String newpassword2 = etnewpassword2.getText()
							.toString();
					// Checks run in order: old password present, new password present, repeat
					// present, old equals the stored password, new equals the repeat. The first
					// failing check shows its toast and nothing is saved. For example, with "1234"
					// stored and old "1234", new "5678", repeat "5679", the mismatch toast appears
					// and the dialog stays open.
					String myOld = appPref.getPassword();

					if (oldpassword.length() > 0) {
						if (newpassword.length() > 0) {
							if (newpassword2.length() > 0) {
								if (oldpassword.equals(myOld)) {
									if (newpassword.equals(newpassword2)) {
										// The only path that writes a password; the dialog closes
										// after a successful save.
										appPref.savePassword(newpassword);
										Toast.makeText(getApplicationContext(),
												R.string.Password_Changed,
												Toast.LENGTH_LONG).show();
										dialog.dismiss();
									} else {
										Toast.makeText(
												getApplicationContext(),
												R.string.New_passwords_mismatch,
												Toast.LENGTH_LONG)
												.show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											R.string.Old_password_not,
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										R.string.Please_Re_enter,
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.New_Password_field,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.Old_Password_field, Toast.LENGTH_LONG)
								.show();
					}

				}
			});
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item; only home, which toggles the sliding menu, and help are
		// acted on.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:{
			toggle();
			break;
		}
		case R.id.action_help: {
			AppRater.showHelpDialog(this);
			break;
	}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Closes an open sliding menu; otherwise calls AppRater.app_launched without calling
		// super, so back does not finish this screen.
		if (getSlidingMenu().isMenuShowing()) {
			toggle();
		} else {
			try {
				AppRater.app_launched(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// #####################PATTERN
	// CODE#######################################
	private static final int REQ_CREATE_PATTERN = 5;
	/**
	 * Request codes that tell onActivityResult whether the pattern screen was opened to enable
	 * pattern mode (5) or to change the pattern (6).
	 */
	private static final int REQ_CHANGE_PATTERN = 6;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For REQ_CREATE_PATTERN, RESULT_OK turns pattern mode on and redraws the buttons as in
		// the mode-12 click. RESULT_CANCELED stores pattern mode as off, so mode stays on the
		// number password. Other result codes and request codes change nothing.
		switch (requestCode) {
		case REQ_CREATE_PATTERN: {
			switch (resultCode) {
			case RESULT_OK:
				appPref.savePatternActive(true);
				rlImageNum.setVisibility(View.GONE);
				rlImagePattern.setVisibility(View.VISIBLE);
				if (appPref.getThemeActive() == Utils.THEME_BLUE) {
					bMiddleMode12.setBackgroundColor(getResources().getColor(
							R.color.theme_2));
				} else if (appPref.getThemeActive() == Utils.THEME_PINK) {
					bMiddleMode12.setBackgroundColor(getResources().getColor(
							R.color.theme_1));
				}
				bMiddleMode11.setBackgroundColor(getResources().getColor(
						R.color.inactive));
				break;
			case RESULT_CANCELED:
				appPref.savePatternActive(false);
				break;
			}
			break;
		}
		case REQ_CHANGE_PATTERN: {
			switch (resultCode) {
			case RESULT_OK:
				break;
			}
			break;
		}
		}
	}

}
