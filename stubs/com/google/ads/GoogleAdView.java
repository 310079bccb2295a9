package com.google.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google AdSense for Mobile library's ad view: an empty view that takes an
 * AdSenseSpec and shows nothing.
 */
public class GoogleAdView extends View {

	public GoogleAdView(Context context) {
		super(context);
	}

	public void showAds(AdSenseSpec spec) {
	}
}
