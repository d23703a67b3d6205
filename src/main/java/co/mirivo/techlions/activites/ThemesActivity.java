/*
 * Lets the user pick one of two app colour themes (blue or pink) and one of three lock-screen
 * styles, saving each choice through AppLockerPreference. onCreate sets up the action bar,
 * thumbnails and highlights from the stored preferences, then attaches click listeners that write
 * new values and redraw the views. Picking a colour theme also resets the stored lock style and,
 * unless the app is marked hidden, enables one launcher component and disables the other so the
 * launcher entry follows the theme. The sliding menu is opened from the home button and closed by
 * back.
 */
package co.mirivo.techlions.activites;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ThemesActivity extends SlidingFragmentActivity {

	ActionBar bar;
	Context ctx;
	ImageView ivThemeBlue, ivThemePink, ivDefaultLock, ivBlueLock, ivPinkLock;
	AppLockerPreference appPref;

	/**
	 * Utils.onActivityCreateSetTheme runs before setContentView so the inflated layout picks up
	 * the stored theme. The whole setup sits in one try block, so any failure prints a stack trace
	 * and leaves the screen only partly set up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		appPref = new AppLockerPreference(getApplicationContext());
		try {
			ctx = this;

			bar = getSupportActionBar();

			bar.setTitle(R.string.Themes);
			bar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			bar.setIcon(R.drawable.titlebar_menu);

			// Only the pink theme gets the pink bar; any other stored theme value falls back to
			// the default bar.
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.profile_bar));
			}
			// getIdentifier returns 0 when the platform has no such id, so the title is recoloured
			// only when it exists and its view is found.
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

			setContentView(R.layout.themesactivity);
			// Must follow setContentView, since loadAds looks up the ad view in the inflated
			// layout.
			loadAds();
			TabViewHelper.smoothLeftRightNavigation(this);
			final ComponentName launcherComponent = new ComponentName(
					"co.mirivo.techlions",
					"co.mirivo.techlions.activites.LauncherActivity");
			final ComponentName pinkLauncherComponent = new ComponentName(
					"co.mirivo.techlions",
					"co.mirivo.techlions.activites.MainActivity\u00adTest");
			final PackageManager packageManager = getPackageManager();
			ivThemeBlue = (ImageView) findViewById(R.id.ivThemeBlue);
			ivThemePink = (ImageView) findViewById(R.id.ivThemePink);
			ivDefaultLock = (ImageView) findViewById(R.id.ivDefaultLock);
			ivBlueLock = (ImageView) findViewById(R.id.ivBlueLock);
			ivPinkLock = (ImageView) findViewById(R.id.ivPinkLock);

			// The "2" drawables mark the active theme: for pink, pink gets theme_pink2 and blue
			// gets plain theme_blue, and the reverse otherwise.
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				ivThemeBlue.setBackgroundResource(R.drawable.theme_blue);
				ivThemePink.setBackgroundResource(R.drawable.theme_pink2);
			} else {
				ivThemeBlue.setBackgroundResource(R.drawable.theme_blue2);
				ivThemePink.setBackgroundResource(R.drawable.theme_pink);
			}

			// Exactly one of the three lock previews gets the rounded_corner frame; 0 clears the
			// others' backgrounds. Stored value 2 is blue, 3 is pink, and anything else, including
			// 1, shows the default as selected.
			if (appPref.getNumLockTheme() == 2) {
				ivBlueLock.setBackgroundResource(R.drawable.rounded_corner);
				ivDefaultLock.setBackgroundResource(0);
				ivPinkLock.setBackgroundResource(0);
			} else if (appPref.getNumLockTheme() == 3) {
				ivPinkLock.setBackgroundResource(R.drawable.rounded_corner);
				ivDefaultLock.setBackgroundResource(0);
				ivBlueLock.setBackgroundResource(0);
			} else {
				ivDefaultLock.setBackgroundResource(R.drawable.rounded_corner);
				ivBlueLock.setBackgroundResource(0);
				ivPinkLock.setBackgroundResource(0);
			}
			ivThemeBlue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the already active theme does nothing. Switching to blue also
					// stores lock style 1, so the default lock becomes the saved choice.
					if (appPref.getThemeActive() != Utils.THEME_BLUE) {
						appPref.saveNumLockTheme(1);
						Utils.changeToTheme(ThemesActivity.this, Utils.THEME_BLUE);
						ivThemeBlue.setBackgroundResource(R.drawable.theme_blue2);
						ivThemePink.setBackgroundResource(R.drawable.theme_pink);
						if (!appPref.isAppHidden()) {
							try {
								// The target launcher is enabled before the other is disabled, so
								// at no moment are both off. DONT_KILL_APP keeps this process
								// running while the component state changes.
								packageManager
										.setComponentEnabledSetting(
												launcherComponent,
												PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
												PackageManager.DONT_KILL_APP);
								packageManager
										.setComponentEnabledSetting(
												pinkLauncherComponent,
												PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
												PackageManager.DONT_KILL_APP);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			ivThemePink.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (appPref.getThemeActive() != Utils.THEME_PINK) {
						// Switching to pink stores lock style 3, pairing the pink theme with the
						// pink lock.
						appPref.saveNumLockTheme(3);
						Utils.changeToTheme(ThemesActivity.this, Utils.THEME_PINK);
						ivThemeBlue.setBackgroundResource(R.drawable.theme_blue);
						ivThemePink.setBackgroundResource(R.drawable.theme_pink2);
						if (!appPref.isAppHidden()) {
							try {
								packageManager
										.setComponentEnabledSetting(
												pinkLauncherComponent,
												PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
												PackageManager.DONT_KILL_APP);
								packageManager
										.setComponentEnabledSetting(
												launcherComponent,
												PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
												PackageManager.DONT_KILL_APP);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			ivDefaultLock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Skips the write when default style 1 is already stored; otherwise saves it
					// and moves the frame to this preview.
					if (appPref.getNumLockTheme() != 1) {
						try {
							appPref.saveNumLockTheme(1);
							ivDefaultLock
									.setBackgroundResource(R.drawable.rounded_corner);
							ivBlueLock.setBackgroundResource(0);
							ivPinkLock.setBackgroundResource(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			ivBlueLock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same pattern for the blue lock, stored as 2.
					if (appPref.getNumLockTheme() != 2) {
						try {
							appPref.saveNumLockTheme(2);
							ivBlueLock
									.setBackgroundResource(R.drawable.rounded_corner);
							ivDefaultLock.setBackgroundResource(0);
							ivPinkLock.setBackgroundResource(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			ivPinkLock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same pattern for the pink lock, stored as 3.
					if (appPref.getNumLockTheme() != 3) {
						try {
							appPref.saveNumLockTheme(3);
							ivPinkLock
									.setBackgroundResource(R.drawable.rounded_corner);
							ivBlueLock.setBackgroundResource(0);
							ivDefaultLock.setBackgroundResource(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a default ad request to the layout's adView.
	 */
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed() {
		// With the sliding menu open, back only closes it. Otherwise it calls
		// AppRater.app_launched and never calls super, so back does not finish this activity.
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The return value of super is ignored; this method returns true for every item, handled
		// or not.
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
}
