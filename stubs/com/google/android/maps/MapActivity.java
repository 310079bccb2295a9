package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Google Maps add-on's MapActivity: a plain Activity that asks its subclass
 * whether a route is displayed.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
