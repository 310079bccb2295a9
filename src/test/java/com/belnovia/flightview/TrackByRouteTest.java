/*
 * Covers TrackFlight in its by-route mode, Boston to Los Angeles, through TrackByFlightTest's open
 * and search helpers. Two matches open SearchFlights. That screen lists them with departure times,
 * shows an updating label during a refresh, and opens SingleFlight for a tapped row. Narrowing the
 * time of day to a single match skips the list and opens SingleFlight directly.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TrackFlight by route lists the matches in SearchFlights. */
@RunWith(RobolectricTestRunner.class)
public class TrackByRouteTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** TrackFlight switched to "by route", from Boston to Los Angeles. */
	private static TrackFlight bostonToLosAngeles() {
		TrackFlight track = TrackByFlightTest.open();
		// byroute must be tapped before from and to are filled, since it switches the form to the
		// route fields.
		track.findViewById(R.id.byroute).performClick();
		((TextView) track.findViewById(R.id.from)).setText("BOS");
		((TextView) track.findViewById(R.id.to)).setText("LAX");
		return track;
	}

	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Returns the departure view inside one list row. The rows exist only after populateItems has
	 * laid them out.
	 */
	private static TextView depart(ListView rows, int position) {
		return (TextView) rows.getChildAt(position).findViewById(R.id.depart);
	}

	@Test
	public void matchesAreListedRefreshedAndOpenSingleFlight() throws Exception {
		Intent list = TrackByFlightTest.search(bostonToLosAngeles());
		assertEquals(SearchFlights.class.getName(), opened(list));

		SearchFlights screen = Robolectric.buildActivity(SearchFlights.class, list).setup().get();
		TextView found = (TextView) screen.findViewById(R.id.flightsfound);
		assertEquals("2 flights found", found.getText().toString());
		ListView rows = screen.getListView();
		shadowOf(rows).populateItems();
		// A flight that has taken off shows its takeoff time. A flight that has not left has its
		// departure view hidden altogether.
		assertTrue(depart(rows, 0).getText().toString().startsWith("8:22 AM"));	// AA123 took off
		assertEquals(View.GONE, depart(rows, 1).getVisibility());	// UA456 has not left

		screen.findViewById(R.id.refresh).performClick();
		// The count label reads the updating string as soon as refresh is tapped. It returns to
		// the count once the refreshed answer arrives.
		assertEquals(screen.getString(R.string.updating), found.getText().toString());
		Replacements.idleUntil(() -> found.getText().toString().equals("2 flights found"));

		// Row 1 is UA456, so the intent carries "UA" and "456".
		shadowOf(rows).performItemClick(1);
		Intent single = shadowOf(screen).getNextStartedActivity();
		assertEquals(SingleFlight.class.getName(), opened(single));
		assertEquals("UA", single.getStringExtra("airline"));
		assertEquals("456", single.getStringExtra("flightnumber"));
	}

	@Test
	public void anyTimeAfterAnEarlierChoiceSearchesTheWholeDay() throws Exception {
		TrackFlight track = bostonToLosAngeles();
		Spinner timeOfDay = (Spinner) track.findViewById(R.id.timeofday);
		// Position 1 of the spinner is the morning. Only AA123 leaves then, so a single match
		// opens SingleFlight without a list.
		timeOfDay.setSelection(1);	// morning: AA123 alone
		assertEquals(SingleFlight.class.getName(), opened(TrackByFlightTest.search(track)));
		// Going back to position 0 must widen the search to the whole day again, not keep the
		// earlier morning limit.
		timeOfDay.setSelection(0);	// any time: both flights
		assertEquals(SearchFlights.class.getName(), opened(TrackByFlightTest.search(track)));
	}
}
