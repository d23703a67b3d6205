/*
 * Runs ApplicationListActivity with three installed apps and checks the ";"-joined default list in
 * preferences after row taps, lock-icon taps, lock all, unlock all, a reload and a search. Rows
 * are sorted by label, so Camera, Chat and Mail are at positions 0, 1 and 2.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import co.mirivo.techlions.activites.ApplicationListActivity;

import org.junit.Before;
import org.junit.Test;

/** Locking apps of the default profile on the app list. */
public class AppListTest extends RobolectricBase {

	private ApplicationListActivity list;
	private ListView lvList;

	@Before
	public void openList() {
		pref.savePassword("2468");
		installApp("com.example.mail", "Mail");
		installApp("com.example.chat", "Chat");
		installApp("com.example.camera", "Camera");
		list = start(ApplicationListActivity.class);
		lvList = (ListView) list.findViewById(R.id.lvList);
	}

	private View row(int position) {
		// A null convertView makes the adapter build a fresh row, whose child views the test can
		// then click.
		return lvList.getAdapter().getView(position, null, lvList);
	}

	@Test
	public void rowAndLockIconToggleLockAndStoreTheList() {
		View chat = row(1);
		// Tapping the Chat row locks it; the row's icon then shows widget_lock.
		lvList.performItemClick(chat, 1, 0);
		assertEquals("com.example.chat;", pref.getCombined());
		assertEquals(R.drawable.widget_lock,
				shadowOf(((ImageView) chat.findViewById(R.id.ivLock)).getDrawable()).getCreatedFromResId());

		// Mail's lock icon appends it after Chat, and Chat's icon then removes only Chat.
		click(row(2).findViewById(R.id.ivLock));
		assertEquals("com.example.chat;com.example.mail;", pref.getCombined());
		click(row(1).findViewById(R.id.ivLock));
		assertEquals("com.example.mail;", pref.getCombined());
	}

	@Test
	public void lockAllUnlockAllAndReload() {
		View llSecond = list.findViewById(R.id.llSecond);
		// Lock all stores every app in row order, and a second click clears the list.
		click(llSecond);
		assertEquals("com.example.camera;com.example.chat;com.example.mail;", pref.getCombined());
		click(llSecond);
		assertEquals("", pref.getCombined());

		// with 2 of 4 locked, a reload keeps "lock all"
		pref.saveApplicationList(new String[] { "com.example.camera", "com.example.chat" });
		installApp("com.example.notes", "Notes");
		list = start(ApplicationListActivity.class);
		ListView shown = (ListView) list.findViewById(R.id.lvList);
		Object first = shown.getItemAtPosition(0);
		// the reload builds its list aside; the shown rows change only when its result arrives
		list.findViewById(R.id.llFirst).performClick();
		assertSame(first, shown.getItemAtPosition(0));
		// idle runs the pending reload so its result reaches the list, which then shows four rows.
		idle();
		assertEquals(4, shown.getCount());
		click(list.findViewById(R.id.llSecond));
		assertEquals("com.example.camera;com.example.chat;com.example.mail;com.example.notes;", pref.getCombined());
	}

	@Test
	public void searchFiltersByLabelAndClearingRestores() {
		// llThird toggles the search bar.
		click(list.findViewById(R.id.llThird));
		assertEquals(View.VISIBLE, list.findViewById(R.id.llSearch).getVisibility());
		((EditText) list.findViewById(R.id.editText1)).setText("ma");
		idle();
		// Only Mail passes the filter; Camera and Chat do not contain "ma", so matching ignores
		// case.
		assertEquals(1, lvList.getAdapter().getCount());
		assertEquals("Mail", ((ApplicationListActivity.AppItem) lvList.getItemAtPosition(0)).Label);

		// lock all covers the apps that the search hides too
		click(list.findViewById(R.id.llSecond));
		assertTrue(pref.getCombined().contains("com.example.chat;"));

		// Closing the search hides the bar and brings back all three rows.
		click(list.findViewById(R.id.llThird));
		assertEquals(View.GONE, list.findViewById(R.id.llSearch).getVisibility());
		assertEquals(3, lvList.getAdapter().getCount());
	}
}
