/*
 * Checks that picking the pink or blue theme stores the theme and lock-theme numbers, restarts the
 * themes screen in the new style and swaps which activity the launcher lists. It also checks that
 * the lock style images store their choice and move the rounded frame. launcherEntry asserts that
 * exactly one launcher activity resolves and returns its class name. background gives the drawable
 * resource a view's background was created from, or 0 when it has none.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import co.mirivo.techlions.activites.LauncherActivity;
import co.mirivo.techlions.activites.ThemesActivity;

import java.util.List;

import org.junit.Test;

/** The app's theme with its launcher entry, and the lock screen style. */
public class ThemesTest extends RobolectricBase {

	private String launcherEntry() {
		List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		assertEquals(1, entries.size());
		return entries.get(0).activityInfo.name;
	}

	private static int background(ImageView view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void pinkAndBlueThemesRestartTheScreenAndSwapTheLauncherEntry() throws Exception {
		assertEquals(LauncherActivity.class.getName(), launcherEntry());
		ThemesActivity themes = start(ThemesActivity.class);
		// a fresh install is blue already
		click(themes.findViewById(R.id.ivThemeBlue));
		// Because blue is already active, tapping it changes nothing and the screen stays open.
		assertFalse(themes.isFinishing());
		themes.findViewById(R.id.ivThemePink).performClick();
		// Pink sets theme 1 and lock theme 3, the same number the pink lock image stores below.
		assertEquals(1, pref.getThemeActive());
		assertEquals(3, pref.getNumLockTheme());
		assertTrue(themes.isFinishing());
		assertEquals("co.mirivo.techlions.activites.MainActivity\u00adTest", launcherEntry());
		assertEquals(R.drawable.launcher_icon_pink, app.getPackageManager().getActivityInfo(
				new ComponentName(app, "co.mirivo.techlions.activites.MainActivity\u00adTest"), 0).getIconResource());

		// follow picks up the restarted ThemesActivity, which now uses the pink style and marks
		// ivThemePink with the theme_pink2 background.
		ThemesActivity pink = follow(themes, ThemesActivity.class);
		assertEquals(R.style.Theme_MySecondTheme, pink.getThemeResId());
		assertEquals(R.drawable.theme_pink2, background((ImageView) pink.findViewById(R.id.ivThemePink)));
		// Blue sets the numbers back to 2 and 1, restores LauncherActivity and leaves the alias
		// explicitly disabled.
		pink.findViewById(R.id.ivThemeBlue).performClick();
		assertEquals(2, pref.getThemeActive());
		assertEquals(1, pref.getNumLockTheme());
		assertEquals(LauncherActivity.class.getName(), launcherEntry());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, "co.mirivo.techlions.activites.MainActivity\u00adTest")));
		assertEquals(R.style.Theme_MyTheme, follow(pink, ThemesActivity.class).getThemeResId());
	}

	@Test
	public void lockStyleIsStoredAndFramed() {
		ThemesActivity themes = start(ThemesActivity.class);
		ImageView defaultLock = (ImageView) themes.findViewById(R.id.ivDefaultLock);
		ImageView blueLock = (ImageView) themes.findViewById(R.id.ivBlueLock);
		// The default lock starts framed with rounded_corner.
		assertEquals(R.drawable.rounded_corner, background(defaultLock));

		// Selecting a lock moves the frame: the chosen view gets rounded_corner and the others
		// have no background. Lock numbers run 1 default, 2 blue, 3 pink.
		click(blueLock);
		assertEquals(2, pref.getNumLockTheme());
		assertEquals(R.drawable.rounded_corner, background(blueLock));
		assertEquals(0, background(defaultLock));
		click(themes.findViewById(R.id.ivPinkLock));
		assertEquals(3, pref.getNumLockTheme());
		click(defaultLock);
		assertEquals(1, pref.getNumLockTheme());
		// Lock style changes, unlike theme changes, start no activity.
		assertNull(nextStarted(themes));
	}
}
