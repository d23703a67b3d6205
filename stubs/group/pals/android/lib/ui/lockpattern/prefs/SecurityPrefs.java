/*
 * Stand-in for the lock pattern library's security settings, which no package registry serves:
 * whether a newly created pattern is saved, and the saved pattern (null until one is saved).
 */
package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SecurityPrefs.class.getName(), Context.MODE_PRIVATE);
	}

	public static void setAutoSavePattern(Context context, boolean autoSave) {
		prefs(context).edit().putBoolean("auto_save_pattern", autoSave).commit();
	}

	public static boolean isAutoSavePattern(Context context) {
		return prefs(context).getBoolean("auto_save_pattern", false);
	}

	public static String getPattern(Context context) {
		return prefs(context).getString("pattern", null);
	}

	public static void setPattern(Context context, String pattern) {
		prefs(context).edit().putString("pattern", pattern).commit();
	}
}
