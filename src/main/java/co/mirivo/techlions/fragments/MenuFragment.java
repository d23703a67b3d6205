/*
 * Builds the sliding menu from the LABELS strings, tints the list by the active theme, and on a
 * tap starts the screen at the same index in SCREENS. currentsel is static, so it is shared by
 * every screen's menu; tapping the label already in it only closes the menu. Otherwise the current
 * screen is finished, so the new one replaces it instead of stacking on it. LABELS and SCREENS
 * must keep the same length and order, because a single position indexes both.
 */
package co.mirivo.techlions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.mirivo.techlions.R;
import co.mirivo.techlions.activites.AppLockerPreferenceActivity;
import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.HelpActivity;
import co.mirivo.techlions.activites.ProfileActivity;
import co.mirivo.techlions.activites.ScheduleProfileActivity;
import co.mirivo.techlions.activites.ThemesActivity;
import co.mirivo.techlions.activites.UnlockModeActivity;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.Utils;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * The sliding menu's list of screens. Each row's label is also its key in currentsel.
 */
public class MenuFragment extends ListFragment {

	/**
	 * The label of the screen that is showing, e.g. "App Bolt" for the app list.
	 */
	public static String currentsel = "";

	/**
	 * Order matters: position 0 is the app list and position 6 is help, matching SCREENS entry for
	 * entry.
	 */
	private static final int[] LABELS = { R.string.app_name, R.string.Profiles,
			R.string.Schedule_Profile, R.string.Unlock_Mode, R.string.Themes,
			R.string.Settings, R.string.How_it_works };
	private static final Class<?>[] SCREENS = { ApplicationListActivity.class,
			ProfileActivity.class, ScheduleProfileActivity.class,
			UnlockModeActivity.class, ThemesActivity.class,
			AppLockerPreferenceActivity.class, HelpActivity.class };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = getString(LABELS[i]);
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, labels));
		// Any theme other than THEME_PINK, including the default THEME_BLUE, gets the theme_2 list
		// colour.
		if (new AppLockerPreference(getActivity()).getThemeActive() == Utils.THEME_PINK) {
			getListView().setBackgroundColor(getResources().getColor(R.color.theme_1_list_item));
		} else {
			getListView().setBackgroundColor(getResources().getColor(R.color.theme_2_list_item));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SlidingFragmentActivity screen = (SlidingFragmentActivity) getActivity();
		// Rows are matched to currentsel by label text, not by position.
		String label = (String) l.getItemAtPosition(position);
		// The screen that is showing only closes the menu.
		if (label.equals(currentsel)) {
			screen.toggle();
		} else {
			// currentsel is updated before the start so the next screen's menu treats this label
			// as the one showing.
			currentsel = label;
			startActivity(new Intent(screen, SCREENS[position]));
			screen.finish();
		}
	}
}
