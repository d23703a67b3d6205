/*
 * Shows a help screen inside a sliding-menu activity. onCreate applies the saved theme, styles the
 * action bar, inflates the help layout, tints its eight images to match the active theme, and then
 * passes the activity to TabViewHelper for left-right navigation. The action bar's home button and
 * the back key both close an open sliding menu through toggle. With the menu closed, back calls
 * AppRater.app_launched in place of the default back handling.
 */
package co.mirivo.techlions.activites;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import co.mirivo.techlions.R;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.AppRater;
import co.mirivo.techlions.helper.TabViewHelper;
import co.mirivo.techlions.helper.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class HelpActivity extends SlidingFragmentActivity {
	ImageView ivBack;
	ImageView ivFirst;
	ImageView ivSecond;
	ImageView ivThird;
	ImageView ivFourth;
	ImageView ivFifth;
	ImageView ivSixth;
	ImageView ivSeventh;
	ImageView ivEighth;
	AppLockerPreference appPref;
	ActionBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before setContentView, so whatever it sets is already in place when the help
		// layout is inflated.
		Utils.onActivityCreateSetTheme(this);
		appPref = new AppLockerPreference(getApplicationContext());
		// Any exception during setup is only printed, so a failure part-way leaves the screen
		// partly built rather than crashing the activity.
		try {

			bar = getSupportActionBar();
			bar.setTitle(R.string.How_it_works);
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_USE_LOGO
					| ActionBar.DISPLAY_SHOW_TITLE);
			bar.setIcon(R.drawable.titlebar_menu);
			// Only the pink theme gets its own bar background; every other theme value falls back
			// to profile_bar.
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar));
			}

			// Looks up the platform's own action-bar title view by name. getIdentifier returns 0
			// when no such id exists, and findViewById can return null, so in either case the
			// title keeps its default color.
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
			setContentView(R.layout.help);
			ivFirst = (ImageView) findViewById(R.id.ivFirst);
			ivSecond = (ImageView) findViewById(R.id.ivSecond);
			ivThird = (ImageView) findViewById(R.id.ivThird);
			ivFourth = (ImageView) findViewById(R.id.ivFourth);
			ivFifth = (ImageView) findViewById(R.id.ivFifth);
			ivSixth = (ImageView) findViewById(R.id.ivSixth);
			ivSeventh = (ImageView) findViewById(R.id.ivSeventh);
			ivEighth = (ImageView) findViewById(R.id.ivEighth);

			// Blue tints with theme_2 and pink with theme_1; any other theme value leaves all
			// eight images untinted.
			if (appPref.getThemeActive() == Utils.THEME_BLUE) {
				ivFirst.setColorFilter(getResources().getColor(R.color.theme_2));
				ivSecond.setColorFilter(getResources()
						.getColor(R.color.theme_2));
				ivThird.setColorFilter(getResources().getColor(R.color.theme_2));
				ivFourth.setColorFilter(getResources()
						.getColor(R.color.theme_2));
				ivFifth.setColorFilter(getResources().getColor(R.color.theme_2));
				ivSixth.setColorFilter(getResources().getColor(R.color.theme_2));
				ivSeventh.setColorFilter(getResources().getColor(
						R.color.theme_2));
				ivEighth.setColorFilter(getResources().getColor(R.color.theme_2));
			} else if (appPref.getThemeActive() == Utils.THEME_PINK) {
				ivFirst.setColorFilter(getResources().getColor(R.color.theme_1));
				ivSecond.setColorFilter(getResources()
						.getColor(R.color.theme_1));
				ivThird.setColorFilter(getResources().getColor(R.color.theme_1));
				ivFourth.setColorFilter(getResources()
						.getColor(R.color.theme_1));
				ivFifth.setColorFilter(getResources().getColor(R.color.theme_1));
				ivSixth.setColorFilter(getResources().getColor(R.color.theme_1));
				ivSeventh.setColorFilter(getResources().getColor(
						R.color.theme_1));
				ivEighth.setColorFilter(getResources().getColor(R.color.theme_1));
			}
			// Called last, once the layout and its views exist.
			TabViewHelper.smoothLeftRightNavigation(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// An open menu is only closed here. With the menu closed, super.onBackPressed is not
		// called, and any exception from AppRater is printed and swallowed.
		if (this.getSlidingMenu().isMenuShowing()) {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Superclass handling runs first. Every item is then reported as handled by returning
		// true, but only the home item acts, by toggling the sliding menu.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();

			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(" ", "destroy called");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.d(" ", "stop called");
	}

}
