/*
 * Gives any SlidingFragmentActivity screen the same sliding menu, with MenuFragment in the frame
 * behind its content.
 */
package co.mirivo.techlions.helper;

import android.app.Activity;

import co.mirivo.techlions.R;
import co.mirivo.techlions.fragments.MenuFragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class TabViewHelper {

	/**
	 * Gives a SlidingFragmentActivity screen its sliding menu: MenuFragment behind the content.
	 * Call it after setContentView.
	 */
	public static void smoothLeftRightNavigation(Activity activity) {
		// The cast throws ClassCastException for any other kind of activity.
		SlidingFragmentActivity screen = (SlidingFragmentActivity) activity;
		screen.setBehindContentView(R.layout.menu_frame);
		// replace swaps out a fragment already in menu_frame rather than adding a second one.
		screen.getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();
	}
}
