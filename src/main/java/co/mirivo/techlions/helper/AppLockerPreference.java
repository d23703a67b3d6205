/*
 * Wraps one private SharedPreferences file. Every getter reads its key with a default: "" for
 * strings, false for flags, Utils.THEME_BLUE for the theme, 1 for the lock style and 0 for the
 * first-launch date. Every save commits before returning. All instances open the same file, so
 * getInstance and the constructor are interchangeable, and a value written through one instance is
 * read by another. mProfileList is static and therefore shared by all instances.
 */
package co.mirivo.techlions.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one SharedPreferences file. Package lists are stored as one
 * string with ";" after each name, e.g. "a;b;".
 */
public class AppLockerPreference {

	private static final String PREF_NAME = "AppLockerPreference";

	/**
	 * The profile names as last read by getProfileList; saveProfileList appends to it and ends it
	 * with one ";".
	 */
	public static String mProfileList = "";

	private final SharedPreferences mPref;

	public AppLockerPreference(Context context) {
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static AppLockerPreference getInstance(Context context) {
		return new AppLockerPreference(context);
	}

	/**
	 * Appends ";" after every name, so {"a","b"} gives "a;b;" and an empty array gives "".
	 */
	private static String combine(String[] names) {
		StringBuilder combined = new StringBuilder();
		for (String name : names) {
			combined.append(name).append(";");
		}
		return combined.toString();
	}

	private String getString(String key) {
		return mPref.getString(key, "");
	}

	private void putString(String key, String value) {
		// commit writes synchronously, so a screen started right after a save reads the new value.
		mPref.edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	private void putInt(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}

	public String getPassword() {
		return getString("password");
	}

	public void savePassword(String password) {
		putString("password", password);
	}

	public boolean isPatternActive() {
		return mPref.getBoolean("pattern_active", false);
	}

	public void savePatternActive(boolean active) {
		putBoolean("pattern_active", active);
	}

	public String getCombined() {
		return getString("application_list");
	}

	public String[] getApplicationList() {
		// split drops the trailing empty piece, so "a;b;" gives {"a","b"}; a stored "" gives a
		// one-element array holding "", which matches no package name.
		return getCombined().split(";");
	}

	public void saveApplicationList(String[] packages) {
		putString("application_list", combine(packages));
	}

	public String getCombinedPro() {
		return getString("application_list_profile");
	}

	public void saveApplistProfile(String[] packages) {
		putString("application_list_profile", combine(packages));
	}

	public String getProActive() {
		return getString("profile_active");
	}

	public void saveProActive(String profileName) {
		putString("profile_active", profileName);
	}

	public String getProfileList() {
		// Refreshes the static cache that saveProfileList appends to.
		mProfileList = getString("profile_list");
		return mProfileList;
	}

	public void saveProfileList(String profileNames) {
		// Appends to the cache, so getProfileList must run first in the process: after it returns
		// "", saving "Work" and then "Home" stores "Work;" and then "Work;Home;".
		mProfileList = mProfileList + profileNames;
		// An empty result stays empty, and a value already ending in ";" gets no second one.
		if (!mProfileList.equals("") && !mProfileList.endsWith(";")) {
			mProfileList = mProfileList + ";";
		}
		putString("profile_list", mProfileList);
	}

	public boolean isDeletePro() {
		return mPref.getBoolean("delete_profile", false);
	}

	public void saveDeletePro(boolean deleteMode) {
		putBoolean("delete_profile", deleteMode);
	}

	public int getThemeActive() {
		return mPref.getInt("theme_active", Utils.THEME_BLUE);
	}

	public void saveThemeActive(int theme) {
		putInt("theme_active", theme);
	}

	public int getNumLockTheme() {
		// The default 1 is neither 2 nor 3, so LockScreenActivity keeps the layout's own
		// background.
		return mPref.getInt("lock_theme", 1);
	}

	public void saveNumLockTheme(int lockTheme) {
		putInt("lock_theme", lockTheme);
	}

	public String getEmail() {
		return getString("email");
	}

	public void saveEmail(String email) {
		putString("email", email);
	}

	public void saveQuestion(String question) {
		putString("security_question", question);
	}

	public void saveQuestionIndex(int index) {
		putInt("security_question_index", index);
	}

	public void saveAnswer(String answer) {
		putString("security_answer", answer);
	}

	public String getmSecureAnswer() {
		return getString("security_answer");
	}

	public boolean isEmailEntered() {
		return mPref.getBoolean("email_entered", false);
	}

	public void saveEmailEntered(boolean entered) {
		putBoolean("email_entered", entered);
	}

	public boolean isSchPro() {
		return mPref.getBoolean("schedule_tutorial_shown", false);
	}

	public void saveSchPro(boolean shown) {
		putBoolean("schedule_tutorial_shown", shown);
	}

	public boolean isDontShow() {
		return mPref.getBoolean("dont_show_again", false);
	}

	public long getDateFirstLaunch() {
		// 0 means no date has been saved yet.
		return mPref.getLong("date_first_launch", 0);
	}

	public void saveDateFirstLaunch(long date) {
		mPref.edit().putLong("date_first_launch", date).commit();
	}

	public boolean isAppHidden() {
		return mPref.getBoolean("app_hidden", false);
	}

	public void saveRunningPackage(String packageName) {
		putString("running_package", packageName);
	}
}
