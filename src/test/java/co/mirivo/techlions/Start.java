/*
 * Installs three other apps, resolves the launch intent for co.mirivo.techlions and starts that
 * activity. If that activity at once starts another, the second is started too. It then prints the
 * visible text of the final screen and of any dialog still showing. Nothing is asserted, so the
 * test fails only if an activity class cannot be loaded or a step throws.
 */
package co.mirivo.techlions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app under Robolectric as a phone's launcher does and prints what its first screen
 * shows. Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends RobolectricBase {

	@Test
	public void launch() throws ClassNotFoundException {
		// a phone with a few apps besides this one
		installApp("com.example.mail", "Mail");
		installApp("com.example.chat", "Chat");
		installApp("com.example.camera", "Camera");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage("co.mirivo.techlions");
		System.out.println("Launcher opens: " + launch.getComponent().getClassName());
		Activity screen = run(launch);
		// Only one hop is followed; a screen that forwards again would be printed as it stands.
		Intent next = nextStarted(screen);
		if (next != null) {
			System.out.println("which opens: " + next.getComponent().getClassName());
			screen = run(next);
		}
		System.out.println("Title: " + screen.getTitle());
		print(screen.getWindow().getDecorView(), "  ");
		AlertDialog dialog = latestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private Activity run(Intent intent) throws ClassNotFoundException {
		// The class is loaded by the intent's component name, so an intent with no component
		// throws a NullPointerException here.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// ListView is tested before ViewGroup because it is one. Its rows are built fresh from the
		// adapter with no convert view, so rows that are not laid out still print.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println(indent + "List:");
			for (int i = 0; i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println(indent + text.getText());
			} else if (text.getHint() != null) {
				System.out.println(indent + "[" + text.getHint() + "]");
			}
		}
	}
}
