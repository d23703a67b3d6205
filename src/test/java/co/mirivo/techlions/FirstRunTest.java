/*
 * Walks the first start. LauncherActivity goes straight to the app list, which shows Camera, Chat
 * and mail. The create-password dialog refuses an empty entry, a single field and two different
 * values, each with its own toast, and stays open. A matching pair closes it, sets both service
 * flags and schedules MyService every 400 ms. The security-question dialog and the help dialog
 * follow.
 */
package co.mirivo.techlions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.LauncherActivity;

import com.services.MyService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** The first start, from the launcher to a stored password. */
public class FirstRunTest extends RobolectricBase {

	@Test
	public void firstRunListsAppsThenCreatesPasswordAndEnablesLocker() {
		installApp("com.example.mail", "mail");
		installApp("com.example.chat", "Chat");
		installApp("com.example.camera", "Camera");

		// follow moves from the launcher to the activity it started.
		ApplicationListActivity list = follow(start(LauncherActivity.class), ApplicationListActivity.class);
		ListView lvList = (ListView) list.findViewById(R.id.lvList);
		assertEquals(3, lvList.getCount());
		assertEquals("Camera", ((ApplicationListActivity.AppItem) lvList.getItemAtPosition(0)).Label);
		assertEquals("Chat", ((ApplicationListActivity.AppItem) lvList.getItemAtPosition(1)).Label);
		assertEquals("mail", ((ApplicationListActivity.AppItem) lvList.getItemAtPosition(2)).Label);

		AlertDialog create = latestDialog();
		assertEquals(string(R.string.Create_password), shadowOf(create).getTitle());
		// With both fields empty, save shows Field_empty.
		click(create.findViewById(R.id.password_save_button_onstart));
		assertEquals(string(R.string.Field_empty), toast());
		// With only the first field filled, save asks for the password again.
		type(create, R.id.newpassword1_onstart, "2468");
		click(create.findViewById(R.id.password_save_button_onstart));
		assertEquals(string(R.string.Re_enter_Pass), toast());
		type(create, R.id.newpassword1_onstart, "2468");
		type(create, R.id.newpassword2_onstart, "1357");
		click(create.findViewById(R.id.password_save_button_onstart));
		assertEquals(string(R.string.Password_mismatch), toast());
		assertTrue(create.isShowing());

		type(create, R.id.newpassword1_onstart, "2468");
		type(create, R.id.newpassword2_onstart, "2468");
		click(create.findViewById(R.id.password_save_button_onstart));
		assertFalse(create.isShowing());
		// Saving the password also sets these flags in the default preferences, which MyService
		// reads.
		assertTrue(defaults().getBoolean("service_enabled", false));
		assertTrue(defaults().getBoolean("start_service_after_boot", false));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(400, alarm.interval);
		assertEquals(MyService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		AlertDialog question = latestDialog();
		assertEquals(string(R.string.Security_Email_P), shadowOf(question).getTitle());
		// An empty entry is refused, and "Rex" is then stored as the security answer.
		click(question.findViewById(R.id.b1Email));
		assertEquals(string(R.string.Enter_valid_email), toast());
		type(question, R.id.etEmail, "Rex");
		click(question.findViewById(R.id.b1Email));
		assertEquals("Rex", pref.getmSecureAnswer());

		AlertDialog help = latestDialog();
		assertEquals(string(R.string.How_it_works), shadowOf(help).getTitle());
		assertNotNull(help.findViewById(R.id.ivEighthD));
		// The password is stored exactly as typed.
		assertEquals("2468", pref.getPassword());
	}
}
