/*
 * Sets up a two-tab screen whose tab headers are sized and bolded at creation and recoloured on
 * every tab change, with the selected tab's colour taken from the active theme in
 * AppLockerPreference. The tab host and this activity are stored in static fields. It can also
 * check whether READ_LOGS is held and, on Jelly Bean and later, run pm grant through su to request
 * it, showing a toast on failure. The inner AsyncTask calls that check off the main thread.
 */
package co.mirivo.techlions;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.Utils;

public class AppLockerActivity extends TabActivity {

	/**
	 * Static, so the anonymous tab listener and any other code see the same host; each onCreate
	 * overwrites it.
	 */
	static TabHost host;
	static Context mainCtx;
	AppLockerPreference appPref;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		host = getTabHost();
		mainCtx = this;
		appPref = new AppLockerPreference(this);

		final float scale = getResources().getDisplayMetrics().density;
		// Converts 50 density-independent pixels to physical pixels, rounded to nearest: at
		// density 2.0, 50 * 2.0 + 0.5 = 100.5, cast to 100.
		final int pixels = (int) (50 * scale + 0.5f);

		// Only children 0 and 1 are resized and restyled, so the layout must supply at least two
		// tabs.
		host.getTabWidget().getChildAt(0).getLayoutParams().height = pixels;
		host.getTabWidget().getChildAt(1).getLayoutParams().height = pixels;

		TextView tv = (TextView) host.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv.setTextSize(18);
		tv.setTypeface(null, Typeface.BOLD);

		TextView tv1 = (TextView) host.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv1.setTextSize(18);
		tv1.setTypeface(null, Typeface.BOLD);

		// Every tab is reset to the unselected colour first, then only the current one is painted,
		// so exactly one tab shows the highlight.
		for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
			host.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tab_unselected)); // unselected
		}
		// Any theme other than THEME_PINK falls back to theme_2.
		if (appPref.getThemeActive() == Utils.THEME_PINK)
			host.getTabWidget().getChildAt(host.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.theme_1)); // selected
		else
			host.getTabWidget().getChildAt(host.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.theme_2)); // selected

		// Repeats the reset-then-highlight pass so the highlight follows the selection; the theme
		// is reread on every change, so a new theme shows on the next switch.
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {

				for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
					host.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tab_unselected)); // unselected
				}
				if (appPref.getThemeActive() == Utils.THEME_PINK)
					host.getTabWidget().getChildAt(host.getCurrentTab())
							.setBackgroundColor(getResources().getColor(R.color.theme_1)); // selected
				else
					host.getTabWidget().getChildAt(host.getCurrentTab())
							.setBackgroundColor(getResources().getColor(R.color.theme_2)); // selected

			}
		});

	}

	@SuppressLint("InlinedApi")
	public void grantPermission() {
		String pname = getPackageName();
		// The third slot is filled with the shell command just before exec, so su receives -c and
		// the whole command as separate arguments.
		String[] CMDLINE_GRANTPERMS = { "su", "-c", null };

		// Any result other than PERMISSION_GRANTED means READ_LOGS is not held yet.
		if (getPackageManager().checkPermission("android.permission.READ_LOGS", pname) != PackageManager.PERMISSION_GRANTED) {
			Log.d("", "Found activity launching we do not have the READ_LOGS permission!");

			/*
			 * Here we try to start a shell and pass it a command - to get root 1. The "su" command is used to get root 2. The "-c" parameter is passed to tell it another parameter follows 3. We use String.format to pass the package name into the shell command
			 */
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Log.d("", "Found activity launching Working around JellyBeans 'feature'...");
				try {
					// The app's own package name is formatted in, e.g. pm grant com.example.app
					// android.permission.READ_LOGS.
					CMDLINE_GRANTPERMS[2] = String.format("pm grant %s android.permission.READ_LOGS", pname);
					Process p = Runtime.getRuntime().exec(CMDLINE_GRANTPERMS);
					// Blocks until su exits; a non-zero exit code is turned into an exception so
					// it reaches the same log and toast as an exec failure.
					int res = p.waitFor();
					Log.d("", "Found activity launching exec returned: " + res);
					if (res != 0)
						throw new Exception("failed to become root");
				} catch (Exception ex) {
					Log.d("", "Found activity launching exec(): " + ex);
					Toast.makeText(getApplicationContext(), "Failed to obtain READ_LOGS permission", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Log.d("", "Found activity launching we have the READ_LOGS permission already!");
		}

	}

	/**
	 * Runs grantPermission on a worker thread, since waitFor blocks until the su process ends; the
	 * returned string is always empty.
	 */
	private class getReadLog extends AsyncTask<Void, String, String> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(Void... params) {
			grantPermission();
			return "";
		}

		@Override
		public void onPostExecute(String result) {

		}
	}

}
