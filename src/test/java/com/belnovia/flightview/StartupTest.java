/*
 * Starts the splash screen and checks where it hands over. With an empty trip table, it starts
 * AlerterService and opens TrackFlight. With at least one stored trip, it opens MyTrips. start is
 * also used by StartApp.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/** Starts the splash and waits for its timer to hand over. */
	static ShadowApplication start() throws Exception {
		// The splash hands over only after its timer fires. The 1200 ms of real time must outlast
		// that timer, or nothing has been started yet when the looper is idled.
		Robolectric.buildActivity(Startup.class).setup();
		Thread.sleep(1200);
		// Runs the main-looper tasks queued so far, including whatever the timer posted, so the
		// service and activity starts are recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// The application shadow records startService and startActivity calls made from any of its
		// contexts.
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void withoutTripsStartsTheAlerterAndOpensTrackFlight() throws Exception {
		ShadowApplication app = start();
		assertEquals(AlerterService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		Intent next = app.getNextStartedActivity();
		assertEquals(TrackFlight.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withATripOpensMyTrips() throws Exception {
		// A single stored trip is enough to switch the first screen to MyTrips.
		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		ContentValues trip = new ContentValues();
		trip.put(FlightViewDbHelper.KEY_NAME, "Boston");
		db.createTrip(trip);
		db.close();

		Intent next = start().getNextStartedActivity();
		assertEquals(MyTrips.class.getName(), next.getComponent().getClassName());
	}
}
