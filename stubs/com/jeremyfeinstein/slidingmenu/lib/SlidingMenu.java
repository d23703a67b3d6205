/*
 * Stand-in for the SlidingMenu library's menu view, which no package registry serves. It holds
 * the menu that a screen sets behind its content and shows or hides it over that content; it
 * does not animate.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setMenu(View menu) {
		removeAllViews();
		addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		// Open means visible here; the library instead checks whether the content has slid aside.
		return getVisibility() == VISIBLE;
	}

	public void toggle() {
		setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}
}
