/*
 * Tests ProfileSelectApp. Its "Key" extra chooses the mode: absent makes a new profile, a profile
 * name edits that profile, and "" edits the default list. A profile's apps are stored in "TEMP"
 * preferences under its name, which MyService reads, and names in the profile list kept by
 * AppLockerPreference. With Camera, Chat and Mail installed, rows sort in that order.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.mirivo.techlions.activites.ProfileActivity;
import co.mirivo.techlions.activites.ProfileSelectApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Picking a profile's apps, naming and renaming it. */
public class ProfileAppsTest extends RobolectricBase {

	@Before
	public void installApps() {
		installApp("com.example.mail", "Mail");
		installApp("com.example.chat", "Chat");
		installApp("com.example.camera", "Camera");
		// Loads the stored list into the static cache first, so the two saves give "Work;Home;".
		pref.getProfileList();
		pref.saveProfileList("Work");
		pref.saveProfileList("Home");
	}

	private ProfileSelectApp open(String key) {
		Intent intent = new Intent(app, ProfileSelectApp.class);
		if (key != null) {
			intent.putExtra("Key", key);
		}
		return start(ProfileSelectApp.class, intent);
	}

	private static ListView list(ProfileSelectApp screen) {
		return (ListView) screen.findViewById(R.id.lvListP);
	}

	private static void tapRow(ProfileSelectApp screen, int position) {
		ListView lv = list(screen);
		// Clicks a freshly built row so the screen's click handler gets real child views.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	/** Taps save, types the name into the name dialog and presses OK; returns the dialog. */
	private static AlertDialog name(ProfileSelectApp screen, String name) {
		click(screen.findViewById(R.id.llFourthP));
		AlertDialog dialog = latestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		return dialog;
	}

	private List<String> profilesShown() {
		ListView lv = (ListView) start(ProfileActivity.class).findViewById(R.id.lvListProfile);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textProfile)).getText().toString());
		}
		return names;
	}

	@Test
	public void newProfileTakesPickedAppsAndRefusesEmptyOrDuplicateName() {
		ProfileSelectApp screen = open(null);
		// Picks Chat and Mail.
		tapRow(screen, 1);
		tapRow(screen, 2);

		// A name of spaces counts as empty: a toast shows and the dialog stays open.
		AlertDialog dialog = name(screen, "  ");
		assertEquals(string(R.string.Profile_Null), toast());
		assertTrue(dialog.isShowing());
		// A name already in the list is refused.
		name(screen, "Home");
		assertEquals(string(R.string.Same_Profile), toast());
		dialog = name(screen, "Gym");
		assertFalse(dialog.isShowing());
		assertTrue(screen.isFinishing());
		// The new name goes to the end of the list, and its apps are stored in row order.
		assertEquals(Arrays.asList("Work", "Home", "Gym"), profilesShown());
		assertEquals("com.example.chat;com.example.mail;", app.getSharedPreferences("TEMP", 0).getString("Gym", ""));
	}

	@Test
	public void renamingKeepsTheListAndTheAppsAndTheActiveProfile() {
		installApp("com.example.notes", "Notes");
		// Work is made active, with Chat and Mail in both its "TEMP" entry and the profile app
		// list.
		app.getSharedPreferences("TEMP", 0).edit().putString("Work", "com.example.chat;com.example.mail;").commit();
		pref.saveApplistProfile(new String[] { "com.example.chat", "com.example.mail" });
		pref.saveProActive("Work");
		ProfileSelectApp screen = open("Work");
		// Row 2 is Mail, which Work already includes.
		assertTrue(((ProfileSelectApp.AppItemP) list(screen).getItemAtPosition(2)).Included);
		// with 2 of 4 locked, a reload keeps "lock all"
		click(screen.findViewById(R.id.llFirstP));
		click(screen.findViewById(R.id.llSecondP));

		// Renaming keeps Work's place in the list, moves the active profile to the new name and
		// stores the apps under it.
		name(screen, "Office");
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("Office", "Home"), profilesShown());
		assertEquals("Office;Home;", pref.getProfileList());
		assertEquals("Office", pref.getProActive());
		assertEquals("com.example.camera;com.example.chat;com.example.mail;com.example.notes;",
				app.getSharedPreferences("TEMP", 0).getString("Office", ""));
	}

	@Test
	public void defaultProfileEditsTheDefaultListWithLockAllReloadAndSearch() {
		pref.saveApplicationList(new String[] { "com.example.chat" });
		ProfileSelectApp screen = open("");
		assertEquals(string(R.string.Default), screen.getSupportActionBar().getTitle());
		// In default mode a tap writes the default list at once, in row order, so Camera goes
		// before Chat.
		tapRow(screen, 0);
		assertEquals("com.example.camera;com.example.chat;", pref.getCombined());

		click(screen.findViewById(R.id.llSecondP));
		assertEquals("com.example.camera;com.example.chat;com.example.mail;", pref.getCombined());
		click(screen.findViewById(R.id.llSecondP));
		assertEquals("", pref.getCombined());

		installApp("com.example.notes", "Notes");
		Object first = list(screen).getItemAtPosition(0);
		// the reload builds its list aside; the shown rows change only when its result arrives
		screen.findViewById(R.id.llFirstP).performClick();
		assertSame(first, list(screen).getItemAtPosition(0));
		// idle lets the reload's result arrive, after which Notes makes four rows.
		idle();
		assertEquals(4, list(screen).getCount());

		// Searching "ca" leaves only Camera.
		click(screen.findViewById(R.id.llThirdP));
		((EditText) screen.findViewById(R.id.editText1P)).setText("ca");
		idle();
		assertEquals(1, list(screen).getAdapter().getCount());
		// Back first closes the search and restores all four rows instead of leaving the screen.
		screen.onBackPressed();
		assertEquals(4, list(screen).getAdapter().getCount());

		// Saving in default mode finishes the screen.
		click(screen.findViewById(R.id.llFourthP));
		assertTrue(screen.isFinishing());
	}
}
