/*
 * Asks the user whether to lock one app, named by the "package" and "app_name" intent extras, and
 * on OK records its package name. With no active profile, the name is appended to the default list
 * kept by AppLockerPreference. With an active profile, it is appended to that profile's entry in
 * the "TEMP" shared preferences. A toast then names the profile that received it.
 */
package co.mirivo.techlions.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.Toast;

import co.mirivo.techlions.R;
import co.mirivo.techlions.helper.AppLockerPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstallAppDialogActivity extends Activity {
	private String package_name = "";
	private String app_name = "";
	AppLockerPreference pref;
	String[] listArray;
	List<String> list;
	String finalString;
	String[] finalArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras, both fields keep their empty-string defaults.
		if (bundle != null) {
			package_name = getIntent().getStringExtra("package");
			app_name = getIntent().getStringExtra("app_name");
		}
		pref = new AppLockerPreference(InstallAppDialogActivity.this);

		list = new ArrayList<String>();

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.app_name);
		adb.setIcon(R.drawable.launcher_icon);
		adb.setMessage("Do you want to lock " + app_name + "?")
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							// The activity closes after either button, or when the dialog is
							// cancelled, so it exists only for this one question.
							public void onClick(DialogInterface dialog,
									int which) {
								addToPref();
								finish();
							}

						})
				.setNegativeButton(R.string.Cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	private void addToPref() {

		// An empty string from getProActive means no profile is active. This branch rebuilds the
		// default list as the stored entries plus the new package, so [a, b] becomes [a, b, pkg].
		// Nothing checks for duplicates, so a package already listed is added again.
		if (pref.getProActive().equals("")) {
			listArray = pref.getApplicationList();
			list.addAll(Arrays.asList(listArray));
			list.add(package_name);

			// Passing a zero-length array makes toArray allocate a String[] of the list's size.
			finalArray = list.toArray(new String[0]);

			pref.saveApplicationList(finalArray);
			Toast.makeText(
					InstallAppDialogActivity.this,
					app_name
							+ " "
							+ getResources().getString(R.string.Added_To_Pref)
							+ " Default profile", Toast.LENGTH_LONG).show();

		} else {
			// Active profile: append the package to its ';'-separated list
			finalString = getSharedPreferences("TEMP", Context.MODE_PRIVATE).getString(pref.getProActive(), "");
			// Each entry ends in ';', so a stored "a;" plus package b becomes "a;b;". An absent
			// key starts from "".
			finalString = finalString + package_name + ";";

			SharedPreferences mPref = getSharedPreferences("TEMP",
					Context.MODE_PRIVATE);
			Editor edit = mPref.edit();
			edit.putString(pref.getProActive(), finalString);
			// commit writes synchronously, so the value is stored before the toast appears.
			edit.commit();
			Toast.makeText(
					InstallAppDialogActivity.this,
					app_name
							+ " "
							+ getResources().getString(R.string.Added_To_Pref)
							+ " " + pref.getProActive() + " profile",
					Toast.LENGTH_LONG).show();
		}
	}
}
