/*
 * Runs the app's own query classes against the servers Replacements starts: FlightQuery for one
 * flight by code and date, and GetCurrentWeather for one airport. The flight test stores the
 * returned flight in a trip, overwrites its status, and queries again to show that a query writes
 * the fresh status back into the stored row. The weather test checks the shape of the string
 * stored for the airport.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.belnovia.weather.GetCurrentWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/** The app's own queries against the replacement servers of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServersTest {
	private Context mCtx;

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
		mCtx = RuntimeEnvironment.getApplication();
	}

	private FlightResults queryAA123() {
		// Today's date in the local time zone, formatted yyyyMMdd, so the query asks for the
		// flight departing today.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		FlightQuery query = new FlightQuery(mCtx, Util.getQuery(mCtx, "?acid=AA123&depdate=" + today), null);
		return query.getResults();
	}

	@Test
	public void flightQueryByFlightUpdatesTheStoredFlight() throws Exception {
		Flight flight = queryAA123().getFlight(0);
		assertEquals("In Air", flight.getFlightStatus());

		// stored as SingleTrip stores a flight, then made stale
		FlightViewDbHelper db = new FlightViewDbHelper(mCtx).open();
		ContentValues trip = new ContentValues();
		trip.put(FlightViewDbHelper.KEY_NAME, "LA");
		// The flight row is stored under a trip id, as SingleTrip stores a flight.
		long tripId = db.createTrip(trip);
		ContentValues content = new ContentValues();
		content.put("trip", tripId);
		long rowId = db.createFlight(new UtilFlight(mCtx, flight).populateContentValues(content));
		ContentValues stale = new ContentValues();
		stale.put(FlightViewDbHelper.KEY_ROWID, rowId);
		stale.put(FlightViewDbHelper.KEY_STATUS, "Scheduled");
		// Only the status changes, so the stored row now differs from the served flight in that
		// one field.
		db.updateFlight(stale);

		// The result is dropped; only the query's effect on the stored row is checked.
		queryAA123();

		assertEquals("In Air", db.fetchFlightField(rowId, FlightViewDbHelper.KEY_STATUS));
		db.close();
	}

	@Test
	public void getCurrentWeatherFillsTheWeatherTable() throws Exception {
		Vector<String> locations = new Vector<String>();
		locations.add("BOS");
		GetCurrentWeather weather = new GetCurrentWeather(mCtx, locations);
		weather.run();
		assertTrue(weather.getResult());

		FlightViewDbHelper db = new FlightViewDbHelper(mCtx).open();
		String stored = db.fetchWeatherString("BOS");
		db.close();
		assertNotNull(stored);
		// A signed whole number followed by °F, a bar, then exactly two digits, such as "-3°F|07";
		// the stored string doubles as the failure message.
		assertTrue(stored, stored.matches("-?\\d+°F\\|\\d\\d"));
	}
}
