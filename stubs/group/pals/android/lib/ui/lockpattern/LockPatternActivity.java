/*
 * Stand-in for the lock pattern library's screen, which no package registry serves. A pattern is
 * drawn by tapping the dots of a 3x3 grid in order, each dot once at most, then the done button.
 * ACTION_CREATE_PATTERN: the pattern is drawn twice; when both match, RESULT_OK, and SecurityPrefs
 * keeps it when auto-save is on. ACTION_COMPARE_PATTERN: RESULT_OK when the drawing equals the
 * saved pattern, else RESULT_FAILED. Back gives RESULT_CANCELED.
 */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.ArrayList;
import java.util.List;

public class LockPatternActivity extends Activity {

	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final int RESULT_FAILED = RESULT_FIRST_USER + 2;

	/** The fewest dots that a pattern joins. */
	public static final int MIN_DOTS = 4;

	private final List<Integer> drawn = new ArrayList<Integer>();
	private final List<Button> dots = new ArrayList<Button>();
	private String firstPattern;
	private TextView info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		info = new TextView(this);
		info.setText("Draw your unlock pattern");
		root.addView(info);
		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(this);
			for (int col = 0; col < 3; col++) {
				final int dot = row * 3 + col;
				final Button button = new Button(this);
				button.setTag("dot" + dot);
				button.setText(String.valueOf(dot + 1));
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						drawn.add(dot);
						button.setEnabled(false);
					}
				});
				dots.add(button);
				line.addView(button, new LinearLayout.LayoutParams(0, 160, 1));
			}
			root.addView(line);
		}
		Button done = new Button(this);
		done.setTag("done");
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPatternDrawn();
			}
		});
		root.addView(done);
		setContentView(root);
	}

	private void onPatternDrawn() {
		// Dots are stored as the list's text, so 0,4,8,7 gives "[0, 4, 8, 7]", while the library
		// keeps a hash of the pattern.
		String pattern = drawn.toString();
		int count = drawn.size();
		drawn.clear();
		for (Button dot : dots) {
			dot.setEnabled(true);
		}
		if (count < MIN_DOTS) {
			info.setText("Join at least " + MIN_DOTS + " dots");
		} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
			// One wrong drawing fails at once, whereas the library lets the user retry up to its
			// maximum before RESULT_FAILED.
			setResult(pattern.equals(SecurityPrefs.getPattern(this)) ? RESULT_OK : RESULT_FAILED);
			finish();
		} else if (firstPattern == null) {
			firstPattern = pattern;
			info.setText("Draw the pattern again to confirm");
		} else if (firstPattern.equals(pattern)) {
			if (SecurityPrefs.isAutoSavePattern(this)) {
				SecurityPrefs.setPattern(this, pattern);
			}
			// No pattern extra comes with the result, unlike the library, which returns the new
			// pattern with RESULT_OK.
			setResult(RESULT_OK);
			finish();
		} else {
			firstPattern = null;
			info.setText("The two patterns differ: draw a new one");
		}
	}
}
