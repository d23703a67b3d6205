/*
 * Starts past the first run, with a password saved and the schedule tutorial marked as shown.
 * Checks the back press on the app list, which asks to exit with the menu closed and closes the
 * menu when it is open. Walks the sliding menu through every screen in the order of MenuFragment's
 * list and back to the app list. Checks the help dialog from two screens, the exit-to-home prompt
 * on HelpActivity, and the link opened by the rate dialog.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import co.mirivo.techlions.activites.AppLockerPreferenceActivity;
import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.HelpActivity;
import co.mirivo.techlions.activites.ProfileActivity;
import co.mirivo.techlions.activites.ScheduleProfileActivity;
import co.mirivo.techlions.activites.ThemesActivity;
import co.mirivo.techlions.activites.UnlockModeActivity;
import co.mirivo.techlions.helper.AppRater;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Before;
import org.junit.Test;

/** Help, leaving the app, and the sliding menu. */
public class HelpAndMenuTest extends RobolectricBase {

	@Before
	public void pastFirstRun() {
		pref.savePassword("2468");
		pref.saveSchPro(true);
	}

	/** Opens the screen's sliding menu with the home button and taps the item at the given place. */
	private static void menuItem(SlidingFragmentActivity screen, int position) {
		// The home button opens the sliding menu.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.getSlidingMenu().isMenuShowing());
		// android.R.id.list is the ListView that MenuFragment, a ListFragment, shows.
		ListView menu = (ListView) screen.getSlidingMenu().findViewById(android.R.id.list);
		// A null row view works because MenuFragment reads the label from the list by position.
		menu.performItemClick(null, position, position);
		// idle lets the queued start and finish take effect before the next check.
		idle();
	}

	@Test
	public void menuOpensEveryScreenFromTheOneBefore() {
		SlidingFragmentActivity screen = start(ApplicationListActivity.class);
		screen.onBackPressed();
		assertEquals(string(R.string.Are_you_sure), shadowOf(latestDialog()).getMessage());
		// With the menu open, back closes it instead of asking to exit.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		screen.onBackPressed();
		assertFalse(screen.getSlidingMenu().isMenuShowing());

		// Position 0 is the app list that is already showing, so the tap only closes the menu and
		// starts nothing.
		menuItem(screen, 0);
		assertFalse(screen.getSlidingMenu().isMenuShowing());
		assertFalse(screen.isFinishing());
		assertNull(nextStarted(screen));

		// Same order as MenuFragment's SCREENS after index 0.
		Class<?>[] screens = { ProfileActivity.class, ScheduleProfileActivity.class, UnlockModeActivity.class,
				ThemesActivity.class, AppLockerPreferenceActivity.class, HelpActivity.class };
		for (int i = 0; i < screens.length; i++) {
			menuItem(screen, i + 1);
			// Each tap finishes the current screen, and follow then moves to the one it started.
			assertTrue(screen.isFinishing());
			screen = (SlidingFragmentActivity) follow(screen, screens[i].asSubclass(SlidingFragmentActivity.class));
			shadowOf(screen).clickMenuItem(android.R.id.home);
			screen.onBackPressed();
			assertFalse(screen.getSlidingMenu().isMenuShowing());
		}
		// From the last screen, help, position 0 leads back to the app list.
		menuItem(screen, 0);
		follow(screen, ApplicationListActivity.class);
	}

	@Test
	public void helpDialogHelpScreenAndExitToHome() {
		ApplicationListActivity list = start(ApplicationListActivity.class);
		shadowOf(list).clickMenuItem(R.id.action_help);
		AlertDialog help = latestDialog();
		assertEquals(string(R.string.How_it_works), shadowOf(help).getTitle());
		// bHelpDialog dismisses the help dialog.
		click(help.findViewById(R.id.bHelpDialog));
		assertFalse(help.isShowing());

		AppLockerPreferenceActivity settings = start(AppLockerPreferenceActivity.class);
		shadowOf(settings).clickMenuItem(R.id.action_help);
		assertEquals(string(R.string.How_it_works), shadowOf(latestDialog()).getTitle());

		HelpActivity helpScreen = start(HelpActivity.class);
		assertEquals(View.VISIBLE, helpScreen.findViewById(R.id.ivEighth).getVisibility());
		helpScreen.onBackPressed();
		AlertDialog exit = latestDialog();
		assertEquals(string(R.string.Exit), shadowOf(exit).getTitle());
		// The first-launch date must be stored by the time the exit prompt shows.
		assertTrue(pref.getDateFirstLaunch() > 0);
		// Confirming the exit starts the home screen.
		click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(nextStarted(helpScreen).hasCategory(Intent.CATEGORY_HOME));

		AppRater.showRateDialog(helpScreen);
		// The rate dialog opens the store page for this app's package.
		assertEquals(Uri.parse("market://details?id=co.mirivo.techlions"), nextStarted(helpScreen).getData());
	}
}
