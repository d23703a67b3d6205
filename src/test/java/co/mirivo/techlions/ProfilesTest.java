/*
 * Drives the profile list screen through Robolectric and checks activation, delete mode, opening
 * for editing and the per-profile options against the saved preferences and the schedule database.
 * Each test starts with Work, Home and Gym saved and the screen freshly opened. Most helpers build
 * row views straight from the list's adapter, so they see its current data whether or not the list
 * has laid the rows out. profileOption is the exception: it touches real coordinates, so it needs
 * rows that are laid out. Every click idles the main looper, so dialogs, toasts and preference
 * writes are finished before the asserts run.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.mirivo.techlions.activites.ProfileActivity;
import co.mirivo.techlions.activites.ProfileSelectApp;
import co.mirivo.techlions.activites.ScheduleProfileActivity;
import co.mirivo.techlions.fragments.MenuFragment;
import co.mirivo.techlions.helper.ScheduleDataBase;

import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The Profiles screen. */
public class ProfilesTest extends RobolectricBase {

	/**
	 * The screen under test. It is replaced each time openProfiles runs, so that a test can reload
	 * it after changing preferences or after the screen finishes.
	 */
	private ProfileActivity profiles;
	private ListView lvListProfile;

	@Before
	public void createProfiles() {
		// The list is read once before the saves, as SchedulesTest.open also does. Each save then
		// adds a name, and the stored string reads back as "Home;Gym;" after Work is deleted.
		pref.getProfileList();
		pref.saveProfileList("Work");
		pref.saveProfileList("Home");
		pref.saveProfileList("Gym");
		openProfiles();
	}

	/**
	 * Starts a new instance so that it reads the current preferences. lvListProfile must be looked
	 * up again with it, because the old list belongs to the old activity.
	 */
	private void openProfiles() {
		profiles = start(ProfileActivity.class);
		lvListProfile = (ListView) profiles.findViewById(R.id.lvListProfile);
	}

	/**
	 * Passes no view to recycle, so the adapter builds a new row whose listeners are wired for
	 * this position.
	 */
	private View row(int position) {
		return lvListProfile.getAdapter().getView(position, null, lvListProfile);
	}

	private View icon(int position) {
		return row(position).findViewById(R.id.ivProfileCheck);
	}

	/**
	 * Returns the names in adapter order. An empty adapter gives an empty list, which is how the
	 * delete test sees that the last profile is gone.
	 */
	private List<String> listed() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lvListProfile.getAdapter().getCount(); i++) {
			names.add(((TextView) row(i).findViewById(R.id.textProfile)).getText().toString());
		}
		return names;
	}

	/**
	 * Idling after the press lets the dialog's action, such as a preference write or a list
	 * refresh, finish before the caller asserts.
	 */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Opens a separate connection to the app's database, counts the rows that the app's own query
	 * returns for the profile, and closes the connection.
	 */
	private int schedulesOf(String profile) {
		ScheduleDataBase db = new ScheduleDataBase(app).open();
		Cursor cursor = db.getSchedulesforProfile(profile);
		int count = cursor.getCount();
		db.close();
		return count;
	}

	/**
	 * Long-presses the profile's row beside its name, as a finger does, and picks the profile
	 * option at the given place in the menu that pops up there.
	 */
	private void profileOption(int position, int option) {
		// position is a child index, which matches the row index while the list shows from its
		// first row, as it does with three profiles.
		View row = lvListProfile.getChildAt(position);
		// The touch lands in the middle of the row, in the list's coordinates. For example, a row
		// 100 px high whose top is at 100 gives y = 150.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		lvListProfile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the paused clock by a second lets the long-press timeout fire while the finger
		// is down, so the up event ends a long press, not a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lvListProfile.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
		// The menu opens as a new window, and the last root that the window manager registered is
		// taken to be that popup.
		String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		ViewGroup popup = (ViewGroup) WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
		ListView menu = (ListView) ((ViewGroup) popup.getChildAt(0)).getChildAt(0);
		// Checks that the window found is the profile options menu, whose item 0 is its title.
		assertEquals(string(R.string.Profile_Options),
				((TextView) menu.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		// The options start after the title item, so option 0 is item 1.
		menu.performItemClick(menu.getChildAt(option + 1), option + 1, 0);
		idle();
	}

	@Test
	public void activatingAProfileOrTheDefaultAsksWhileAScheduleRuns() throws Exception {
		assertEquals(Arrays.asList("Work", "Home", "Gym"), listed());
		click(icon(0));
		assertEquals("Work", pref.getProActive());
		assertEquals("Work " + string(R.string.Profile), toast());

		// A schedule running all day makes the switch to Home, and later to the default, ask
		// first; nothing changes until OK.
		addRunningSchedule("Work");
		click(icon(1));
		AlertDialog alert = latestDialog();
		assertEquals(string(R.string.Schedule_Alert_Msg), shadowOf(alert).getMessage());
		assertEquals("Work", pref.getProActive());
		ok(alert);
		assertEquals("Home", pref.getProActive());

		// Work is made active again, then the default's check is clicked. Its confirmation leaves
		// the active profile empty and shows the default's icon checked.
		click(icon(0));
		click(profiles.findViewById(R.id.ivProfileCheckD));
		ok(latestDialog());
		assertEquals("", pref.getProActive());
		assertEquals(R.drawable.btn_check_on_holo_light, shadowOf(((ImageView) profiles
				.findViewById(R.id.ivProfileCheckD)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteModeDeletesProfilesWithTheirSchedulesAndEndsAfterTheLast() {
		addSchedule("Work", 8, 0, 9, 0);
		pref.saveProActive("Home");
		// Reopened so that the screen reads the new schedule and Home as the active profile.
		openProfiles();
		// llSProfile turns on delete mode, after which a click on a row's icon deletes instead of
		// activating.
		click(profiles.findViewById(R.id.llSProfile));
		assertTrue(pref.isDeletePro());

		// Work has a schedule, so its confirmation warns about that, and OK removes the profile
		// together with its schedules.
		click(icon(0));
		AlertDialog confirm = latestDialog();
		assertEquals(string(R.string.Deleting_Scheduled_Profile), shadowOf(confirm).getMessage());
		ok(confirm);
		assertEquals(Arrays.asList("Home", "Gym"), listed());
		assertEquals("Home;Gym;", pref.getProfileList());
		assertEquals(0, schedulesOf("Work"));

		// Home is now first and active, so the confirmation is the one for the selected profile,
		// and deleting it falls back to the default.
		click(icon(0));
		assertEquals(string(R.string.Deleting_Selected), shadowOf(latestDialog()).getMessage());
		ok(latestDialog());
		assertEquals("", pref.getProActive());
		assertEquals(R.drawable.btn_check_on_holo_light, shadowOf(((ImageView) profiles
				.findViewById(R.id.ivProfileCheckD)).getDrawable()).getCreatedFromResId());

		// Gym has neither schedules nor selection, so the plain question names it. Deleting the
		// last profile also ends delete mode.
		click(icon(0));
		assertEquals(string(R.string.Really_Delete) + " Gym ?", shadowOf(latestDialog()).getMessage());
		ok(latestDialog());
		assertEquals(0, listed().size());
		assertEquals("", pref.getProfileList());
		assertFalse(pref.isDeletePro());
	}

	@Test
	public void profileOrDefaultOpensForEditingAndMenuOpensSchedules() {
		// A name opens that profile for editing, with the name in the Key extra. The default opens
		// with an empty Key, and llFProfile opens a new profile with no Key at all.
		click(row(1).findViewById(R.id.textProfile));
		assertEquals("Home", shadowOf(app).getNextStartedActivity().getStringExtra("Key"));
		click(profiles.findViewById(R.id.tvDefault));
		assertEquals("", nextStarted(profiles).getStringExtra("Key"));
		click(profiles.findViewById(R.id.llFProfile));
		Intent add = nextStarted(profiles);
		assertEquals(ProfileSelectApp.class.getName(), add.getComponent().getClassName());
		assertFalse(add.hasExtra("Key"));

		// currentsel is static, which is why the base clears it before each test.
		shadowOf(profiles).clickMenuItem(R.id.action_schedule);
		assertEquals(ScheduleProfileActivity.class.getName(), nextStarted(profiles).getComponent().getClassName());
		assertEquals("Schedule Profile", MenuFragment.currentsel);
		assertTrue(profiles.isFinishing());
	}

	@Test
	public void profileOptionsOpenSchedulesOrDeleteThemOrSayThereIsNone() {
		addSchedule("Work", 8, 0, 9, 0);
		addSchedule("Work", 18, 0, 19, 0);
		// Option 2 deletes all of a profile's schedules, here both of Work's at once. For Home,
		// which has none, it only shows No_schedule.
		profileOption(0, 2);
		assertEquals(string(R.string.Schedule_deleted), toast());
		assertEquals(0, schedulesOf("Work"));
		profileOption(1, 2);
		assertEquals(string(R.string.No_schedule), toast());

		// Options 0 and 1 both open Schedules. Option 0 also finishes this screen, so the screen
		// is started again before the next long press.
		profileOption(0, 0);
		assertEquals(ScheduleProfileActivity.class.getName(), nextStarted(profiles).getComponent().getClassName());
		assertTrue(profiles.isFinishing());
		openProfiles();
		profileOption(1, 1);
		assertEquals(ScheduleProfileActivity.class.getName(), nextStarted(profiles).getComponent().getClassName());
	}
}
