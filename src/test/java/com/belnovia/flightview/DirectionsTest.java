/*
 * Opens Directions for BOS with offline false and checks the airport label, the map's centre and
 * zoom, and its single marker overlay. Both the directions button and a tap on the marker must
 * start the same navigation view intent.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Directions centres its map on the airport with the marker and fires the directions intent. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	@Test
	public void mapIsCentredOnTheAirportAndDirectionsAreAskedFor() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Directions.class);
		i.putExtra("code", "BOS");
		i.putExtra("offline", false);
		Directions d = Robolectric.buildActivity(Directions.class, i).setup().get();
		assertEquals("Boston, MA (BOS)", ((TextView) d.findViewById(R.id.airportname)).getText().toString());

		MapView map = (MapView) d.findViewById(R.id.map);
		GeoPoint centre = map.getMapCenter();
		// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees; for example 42362970 /
		// 1E6 = 42.36297, and the 1E-5 tolerance absorbs the integer rounding.
		assertEquals(42.36297, centre.getLatitudeE6() / 1E6, 1E-5);
		assertEquals(-71.00642, centre.getLongitudeE6() / 1E6, 1E-5);
		assertEquals(13, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());
		Directions.AirportOverlay marker = (Directions.AirportOverlay) map.getOverlays().get(0);
		assertEquals("BOS airport", marker.getItem(0).getTitle());
		// The marker sits exactly on the map's centre.
		assertEquals(centre.getLatitudeE6(), marker.getItem(0).getPoint().getLatitudeE6());

		// The navigation query carries the same coordinates the map is centred on, latitude first.
		String directions = "google.navigation:q=42.36297,-71.00642";
		d.findViewById(R.id.directions).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(directions, next.getDataString());

		// A tap on the marker must start the same intent as the button.
		marker.onTap(0);
		assertEquals(directions, shadowOf(d).getNextStartedActivity().getDataString());
	}
}
