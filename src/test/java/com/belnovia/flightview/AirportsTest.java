/*
 * Robolectric tests for Airports and AirportLookup; airports() and deviceInBoston() are also used
 * by other tests. The first test checks that the location-disabled notice shows until a Boston fix
 * arrives. It then checks that the three nearest major airports are listed in order, and that
 * tapping the first opens AirportOptions with BOS and offline false. The second test types a city
 * into AirportLookup, waits for suggestions, and picks the SEA entry from the drop-down. It
 * returns that result to Airports, which opens AirportOptions for SEA.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Airports lists the major airports near the device and AirportLookup finds one; each opens AirportOptions. */
@RunWith(RobolectricTestRunner.class)
public class AirportsTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** Airports as the elite menu opens it (MenuUtil passes "offline"). */
	static Airports airports() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Airports.class);
		i.putExtra("offline", false);
		return Robolectric.buildActivity(Airports.class, i).setup().get();
	}

	/** The device reports a fix in downtown Boston through the location shadow. */
	static void deviceInBoston() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix carries the current time and 20 m accuracy, making it a fresh, precise fix in
		// downtown Boston.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(42.3601);
		here.setLongitude(-71.0589);
		here.setAccuracy(20);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
	}

	private static String text(Airports a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void nearestMajorAirportsFollowTheLocationAndOpenAirportOptions() {
		Airports a = airports();
		assertEquals(View.VISIBLE, a.findViewById(R.id.locationdisabled).getVisibility());

		deviceInBoston();
		// Idling the main looper delivers the simulated location to the activity's listener before
		// the views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.locationdisabled).getVisibility());
		assertEquals("Boston, MA (BOS)", text(a, R.id.airport1));
		assertEquals("Worcester, MA (ORH)", text(a, R.id.airport2));
		assertEquals("Manchester, NH (MHT)", text(a, R.id.airport3));

		a.findViewById(R.id.airport1layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AirportOptions.class.getName(), next.getComponent().getClassName());
		assertEquals("BOS", next.getStringExtra("code"));
		// The default of true makes the check fail when the extra is missing, not only when it is
		// true.
		assertFalse(next.getBooleanExtra("offline", true));
	}

	@Test
	public void lookupFindsAnAirportAndOpensAirportOptions() throws Exception {
		Airports a = airports();
		a.findViewById(R.id.findairport).performClick();
		Intent ask = shadowOf(a).getNextStartedActivity();
		AirportLookup lookup = Robolectric.buildActivity(AirportLookup.class, ask).setup().get();
		SlashDashAutoCompleteTextView field = (SlashDashAutoCompleteTextView) lookup.findViewById(R.id.airport);

		field.setText("Seattle");
		// Waits until filtering has set an ArrayAdapter of suggestions on the field.
		Replacements.idleUntil(() -> field.getAdapter() instanceof ArrayAdapter);
		// a focused window shows the list as the filter completes; the test host's window has no focus
		field.showDropDown();
		PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) dropDown.getContentView();
		int sea = 0;
		// Scans the drop-down for the SEA entry rather than assuming its position, since other
		// airports may also match "Seattle". If SEA is absent, the index runs past the end and
		// getItem throws.
		while (!"SEA - Seattle, WA".equals(choices.getAdapter().getItem(sea))) {
			sea++;
		}
		shadowOf(choices).performItemClick(sea);

		// Picking a suggestion finishes the lookup, whose result is then handed back to Airports.
		assertTrue(lookup.isFinishing());
		shadowOf(a).receiveResult(ask, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AirportOptions.class.getName(), next.getComponent().getClassName());
		assertEquals("SEA", next.getStringExtra("code"));
	}
}
