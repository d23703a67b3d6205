/*
 * Keeps the activity theme choice in AppLockerPreference and applies it. changeToTheme stores a
 * new value and restarts the calling activity. onActivityCreateSetTheme, run while an activity is
 * created, maps the stored value to a style.
 */
package co.mirivo.techlions.helper;

import android.app.Activity;
import android.content.Intent;

import co.mirivo.techlions.R;

public class Utils {

	public final static int THEME_DEFAULT = 0;
	public final static int THEME_PINK = 1;
	public final static int THEME_BLUE = 2;

	public static void changeToTheme(Activity activity, int theme) {
		AppLockerPreference applockerPreference = new AppLockerPreference(
				activity);
		applockerPreference.saveThemeActive(theme);

		// Finishing and then starting a fresh instance of the same class lets the new instance
		// read the saved theme while it is created.
		activity.finish();

		activity.startActivity(new Intent(activity, activity.getClass()));
	}

	public static void onActivityCreateSetTheme(Activity activity) {
		AppLockerPreference applockerPreference = new AppLockerPreference(
				activity);
		// setTheme only takes effect before views are inflated, so this must run before
		// setContentView. Unknown values fall to the default case and keep the manifest theme.
		switch (applockerPreference.getThemeActive()) {
		case THEME_DEFAULT:
			// keep the default theme
			break;
		case THEME_PINK:
			activity.setTheme(R.style.Theme_MySecondTheme);
			break;
		case THEME_BLUE:
			activity.setTheme(R.style.Theme_MyTheme);
			break;

		default:
			break;
		}
	}

}
