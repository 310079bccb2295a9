/*
 * Robolectric tests for AirportOptions, started either the way Airports starts it or directly with
 * a code. The Boston test runs GetCurrentWeather for BOS so weather is stored, opens the options
 * from Airports, waits for the board buttons and checks both weather icons. It then feeds the
 * departures result back to Airports and checks that FIDS opens for BOS departures. The Seattle
 * test waits until the board list is stored, redraws the screen, and checks that the board buttons
 * are hidden and the forecast choice is returned.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belnovia.weather.GetCurrentWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Vector;

/** AirportOptions asks the board server which airports have boards and returns the choice to its caller. */
@RunWith(RobolectricTestRunner.class)
public class AirportOptionsTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/**
	 * Opens and closes its own helper, so each poll sees the current database.
	 */
	private static boolean hasBoard(String code) {
		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		boolean res = db.fetchAirportFIDS(code);
		db.close();
		return res;
	}

	private static int icon(AirportOptions options, int id) {
		// Identifies an icon by the resource id the Robolectric shadow recorded when the drawable
		// was created.
		return shadowOf(((ImageView) options.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bostonOffersItsBoardsAndTheCallerOpensTheChoice() throws Exception {
		// the weather a flight query stores for its airports
		Vector<String> bos = new Vector<String>();
		bos.add("BOS");
		new GetCurrentWeather(RuntimeEnvironment.getApplication(), bos).run();
		AirportsTest.deviceInBoston();
		Airports caller = AirportsTest.airports();
		caller.findViewById(R.id.airport1layout).performClick();
		Intent ask = shadowOf(caller).getNextStartedActivity();

		AirportOptions options = Robolectric.buildActivity(AirportOptions.class, ask).setup().get();
		// Waits for the arrivals button to become visible before checking the rest of the screen.
		Replacements.idleUntil(() -> options.findViewById(R.id.arrivals).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, options.findViewById(R.id.departures).getVisibility());
		assertEquals(R.drawable.weather_06, icon(options, R.id.currentweathericon));
		assertEquals(R.drawable.weather_06, icon(options, R.id.sevendayforecasticon));

		options.findViewById(R.id.departures).performClick();
		assertEquals(AirportOptions.RESULT_DEPARTURES, shadowOf(options).getResultCode());
		// receiveResult hands the options' result code and intent back to Airports, as
		// onActivityResult would.
		shadowOf(caller).receiveResult(ask, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		Intent next = shadowOf(caller).getNextStartedActivity();
		assertEquals(FIDS.class.getName(), next.getComponent().getClassName());
		assertEquals("BOS", next.getStringExtra("code"));
		assertEquals(FIDS.FIDS_DEPARTURES, next.getIntExtra("direction", -1));
	}

	@Test
	public void seattleHasNoBoardSoOnlyWeatherAndDirectionsAreOffered() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AirportOptions.class);
		i.putExtra("code", "SEA");
		i.putExtra("offline", false);
		ActivityController<AirportOptions> screen = Robolectric.buildActivity(AirportOptions.class, i).setup();
		// Polls for BOS, not SEA: once BOS is present, the board list has been stored.
		Replacements.idleUntil(() -> hasBoard("BOS"));
		// back on screen, it is drawn from the stored list of airports with boards
		AirportOptions options = screen.pause().resume().get();
		assertEquals(View.GONE, options.findViewById(R.id.arrivals).getVisibility());
		assertEquals(View.GONE, options.findViewById(R.id.departures).getVisibility());

		options.findViewById(R.id.sevendayforecast).performClick();
		assertEquals(AirportOptions.RESULT_SEVENDAYWEATHER, shadowOf(options).getResultCode());
		assertEquals("SEA", shadowOf(options).getResultIntent().getStringExtra("code"));
	}
}
