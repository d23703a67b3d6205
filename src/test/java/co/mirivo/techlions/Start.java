package co.mirivo.techlions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric as a phone's launcher does and prints what its first screen
 * shows. Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// a phone with a few apps besides this one
		for (String[] app : new String[][] { { "com.example.mail", "Mail" }, { "com.example.chat", "Chat" },
				{ "com.example.camera", "Camera" } }) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app[0];
			info.activityInfo.name = app[0] + ".Main";
			info.activityInfo.nonLocalizedLabel = app[1];
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = app[0];
			shadowOf(pm).addResolveInfoForIntent(main, info);
		}

		Intent launch = pm.getLaunchIntentForPackage("co.mirivo.techlions");
		System.out.println("Launcher opens: " + launch.getComponent().getClassName());
		Activity screen = run(launch);
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			System.out.println("which opens: " + next.getComponent().getClassName());
			screen = run(next);
		}
		System.out.println("Title: " + screen.getTitle());
		print(screen.getWindow().getDecorView(), "  ");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static Activity run(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
