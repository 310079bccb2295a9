/*
 * Covers SingleFlight opened two ways. One is with the extras TrackFlight passes after a search.
 * The other is by the "_id" of a flight row, as MyTrips opens it, after openStored has written
 * that row. The controller of the opened screen is kept so that tearDown can pause it. stored
 * reads a column back from the database to check what the screen saved. The tests walk the tabs,
 * refresh, call the airline, add to a trip and share.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** One flight in SingleFlight, opened as TrackFlight or MyTrips open it. */
@RunWith(RobolectricTestRunner.class)
public class SingleFlightTest {
	/**
	 * Holds the controller of the screen the current test opened. It stays null when a test opened
	 * none, and tearDown then does nothing.
	 */
	private ActivityController<SingleFlight> mController = null;

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	@After
	public void tearDown() {
		// stops the screen's refresh timer
		if (mController != null) {
			mController.pause();
		}
	}

	/** The intent TrackFlight opens SingleFlight with for AA123 today. */
	private static Intent tracked() throws Exception {
		return TrackByFlightTest.search(TrackByFlightTest.open(), "AA", "123");
	}

	private SingleFlight open(Intent intent) {
		mController = Robolectric.buildActivity(SingleFlight.class, intent).setup();
		return mController.get();
	}

	/** Stores the tracked flight in a trip, as SingleTrip saves it, and opens it as MyTrips does. */
	private SingleFlight openStored(String status) throws Exception {
		// The flight is rebuilt from the search intent's extras. Its status is then overwritten,
		// so a test can store "Scheduled" and watch a refresh change it to "In Air".
		UtilFlight flight = new UtilFlight(tracked().getExtras());
		flight.mFlightStatus = status;
		ContentValues content = new ContentValues();
		content.put("trip", 1L);
		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		long rowId = db.createFlight(flight.populateContentValues(content));
		db.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFlight.class);
		intent.putExtra("offline", false);
		// Only "_id" and "offline" are passed, not the flight's extras, so SingleFlight has to
		// load the flight from the stored row.
		intent.putExtra("_id", rowId);
		return open(intent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the named column of the first flight row. Each test stores at most one flight, so that
	 * row is the one the screen saved. getColumnIndexOrThrow throws IllegalArgumentException for
	 * an unknown column name.
	 */
	private static String stored(String column) {
		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		Cursor flight = db.fetchAllFlights();
		flight.moveToFirst();
		String value = flight.getString(flight.getColumnIndexOrThrow(column));
		flight.close();
		db.close();
		return value;
	}

	@Test
	public void detailsTabShowsStatusTimesGatesAndWeather() throws Exception {
		// AA123 is in the air, so the departure side is labelled "Takeoff:" and shows its takeoff
		// time. Terminal and gate are joined with " - ".
		SingleFlight screen = open(tracked());
		assertEquals("In Air", text(screen, R.id.status));
		assertEquals("Takeoff:", text(screen, R.id.departlabels));
		assertTrue(text(screen, R.id.departdata).startsWith("8:22 AM"));
		assertEquals("B - 12", text(screen, R.id.departtermgate));
		assertEquals("4 - 45", text(screen, R.id.arrivetermgate));
		assertEquals("41°F", text(screen, R.id.departweather));
		assertEquals("68°F", text(screen, R.id.arriveweather));
	}

	@Test
	public void detailsTabOfAFlightAtTheGateShowsItsGateTime() throws Exception {
		// UA901 has arrived, so the arrival side is labelled "At Gate:" and shows its gate time.
		SingleFlight screen = open(TrackByFlightTest.search(TrackByFlightTest.open(), "UA", "901"));
		assertEquals("At Gate:", text(screen, R.id.arrivelabels));
		assertTrue(text(screen, R.id.arrivedata).startsWith("8:50 AM"));
	}

	@Test
	public void aFlightWithoutAStatusOpensOnItsDetailsTab() throws Exception {
		Intent intent = tracked();
		// Without a "status" extra, the status text is empty and the diverted marker stays hidden.
		intent.removeExtra("status");
		SingleFlight screen = open(intent);
		assertEquals("", text(screen, R.id.status));
		assertEquals(View.GONE, screen.findViewById(R.id.diverted).getVisibility());
	}

	@Test
	public void mapTabShowsTheMapFromTheMapServer() throws Exception {
		SingleFlight screen = open(tracked());
		screen.findViewById(R.id.map).performClick();
		ImageView map = (ImageView) screen.findViewById(R.id.mapimage);
		// The map arrives after the tab is shown. The wait ends only once the image view holds a
		// BitmapDrawable with an actual bitmap.
		Replacements.idleUntil(() -> map.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) map.getDrawable()).getBitmap() != null);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.nomapconnectivity).getVisibility());
	}

	@Test
	public void optionsTabSavesNotesAndAlertsOfAStoredFlight() throws Exception {
		SingleFlight screen = openStored("In Air");
		screen.findViewById(R.id.options).performClick();
		((TextView) screen.findViewById(R.id.notes)).setText("Aisle seat");
		screen.findViewById(R.id.alerts).performClick();	// on, as a new flight starts, to off
		// The database is checked only after leaving the options tab, so switching back to details
		// must be what has written the notes and the alert flag.
		screen.findViewById(R.id.details).performClick();
		assertEquals("Aisle seat", stored("notes"));
		// The alert flag is stored as a number and reads back as the string "0" once it is
		// switched off.
		assertEquals("0", stored("alert"));
	}

	@Test
	public void refreshShowsAndStoresTheNewStatus() throws Exception {
		SingleFlight screen = openStored("Scheduled");
		assertEquals("Scheduled", text(screen, R.id.status));
		screen.findViewById(R.id.refresh).performClick();
		// The new status appears after the refresh answers. The stored row must then hold it too,
		// not only the screen.
		Replacements.idleUntil(() -> text(screen, R.id.status).equals("In Air"));
		assertEquals("In Air", stored("status"));
	}

	@Test
	public void statusBarOpensCallAirlineWhichDials() throws Exception {
		SingleFlight screen = open(tracked());
		screen.findViewById(R.id.statusbar).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(CallAirline.class.getName(), call.getComponent().getClassName());

		CallAirline airline = Robolectric.buildActivity(CallAirline.class, call).setup().get();
		assertEquals(call.getStringExtra("fullname"), text(airline, R.id.airline));
		// The toll-free number is dialled exactly as shown, dots included.
		assertEquals("800.433.7300", text(airline, R.id.phonefree));
		airline.findViewById(R.id.phonefree).performClick();
		Intent dial = shadowOf(airline).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:800.433.7300", dial.getDataString());
	}

	@Test
	public void addOpensTripChooserThenSingleTripWithTheFlight() throws Exception {
		// A trip is stored first so that TripChooser lists it in row 0, above the "Create new
		// trip" row.
		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		ContentValues trip = new ContentValues();
		trip.put(FlightViewDbHelper.KEY_NAME, "Ski week");
		long tripId = db.createTrip(trip);
		db.close();

		SingleFlight screen = open(tracked());
		screen.findViewById(R.id.add_delete).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TripChooser.class.getName(), chooser.intent.getComponent().getClassName());

		TripChooser trips = Robolectric.buildActivity(TripChooser.class, chooser.intent).setup().get();
		ListView rows = (ListView) trips.findViewById(R.id.list);
		// The rows must be laid out before getChildAt can return them or an item click can be
		// performed.
		shadowOf(rows).populateItems();
		assertEquals("Ski week", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("Create new trip", ((TextView) rows.getChildAt(1)).getText().toString());
		shadowOf(rows).performItemClick(0);
		// The chooser's result is handed back to SingleFlight by hand, with the code and intent
		// TripChooser set when row 0 was picked.
		shadowOf(screen).receiveResult(chooser.intent, shadowOf(trips).getResultCode(), shadowOf(trips).getResultIntent());

		Intent singleTrip = shadowOf(screen).getNextStartedActivity();
		assertEquals(SingleTrip.class.getName(), singleTrip.getComponent().getClassName());
		// A default of -1 makes a missing "_id" fail, since the stored trip's id differs from it.
		assertEquals(tripId, singleTrip.getLongExtra("_id", -1));
		assertEquals("AA", singleTrip.getStringExtra("airline"));
		assertEquals("123", singleTrip.getStringExtra("flightnumber"));
	}

	@Test
	public void shareOpensShareWithTheFlight() throws Exception {
		SingleFlight screen = open(tracked());
		screen.findViewById(R.id.share).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertNotNull(share);
		assertEquals(Share.class.getName(), share.getComponent().getClassName());
		assertEquals("123", share.getStringExtra("flightnumber"));
	}
}
