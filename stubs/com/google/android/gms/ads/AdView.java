/*
 * Plain stand-in for the ad service's banner view (ads are not rebuilt here). It takes the
 * layout's place, shows nothing and fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts hidden, unlike the real banner.
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
