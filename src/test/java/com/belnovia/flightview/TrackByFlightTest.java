/*
 * Covers TrackFlight in its by-flight mode: a search queries the flight server and starts a screen
 * chosen by the answer. open and both search overloads are package-visible and are reused by the
 * other test classes. search taps Search and waits until TrackFlight has started something, then
 * consumes that intent. shownMessage builds the ModalDialog such an intent asks for and reads back
 * its message.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** TrackFlight by flight asks the flight server and opens what the answer calls for. */
@RunWith(RobolectricTestRunner.class)
public class TrackByFlightTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** Opens TrackFlight as Startup does. */
	static TrackFlight open() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TrackFlight.class);
		start.putExtra("offline", false);
		// "offline" is false, so the screen queries the server rather than working offline.
		return Robolectric.buildActivity(TrackFlight.class, start).setup().get();
	}

	/** Presses Search and returns the screen TrackFlight opens once the query has answered. */
	static Intent search(TrackFlight track) throws InterruptedException {
		track.findViewById(R.id.search).performClick();
		ShadowActivity shadow = shadowOf(track);
		// Search does not start the next screen at once. The wait ends as soon as any activity has
		// been started, whether SingleFlight, SearchFlights or ModalDialog.
		Replacements.idleUntil(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Types an airline and a flight number, then searches. */
	static Intent search(TrackFlight track, String airline, String number) throws InterruptedException {
		((TextView) track.findViewById(R.id.airline)).setText(airline);
		((TextView) track.findViewById(R.id.flightnumber)).setText(number);
		// The fields are set before the search, so the same screen can be searched again with new
		// values.
		return search(track);
	}

	/** Shows the ModalDialog an intent asks for and returns its message. */
	private static String shownMessage(Intent dialog) {
		assertEquals(ModalDialog.class.getName(), dialog.getComponent().getClassName());
		Robolectric.buildActivity(ModalDialog.class, dialog).setup();
		// getLatestAlertDialog returns the dialog shown most recently, which is why each
		// ModalDialog is built just before its message is read.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(shown).getMessage().toString();
	}

	@Test
	public void oneMatchOnThePickedDateOpensSingleFlight() throws Exception {
		TrackFlight track = open();
		track.findViewById(R.id.departs).performClick();
		// Tapping the departure date opens CalendarView. The picked date comes back through
		// receiveResult as epoch milliseconds in "date".
		Intent calendar = shadowOf(track).getNextStartedActivity();
		assertEquals(CalendarView.class.getName(), calendar.getComponent().getClassName());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		shadowOf(track).receiveResult(calendar, Activity.RESULT_OK,
				new Intent().putExtra("date", tomorrow.getTimeInMillis()));

		Intent single = search(track, "AA", "123");
		assertEquals(SingleFlight.class.getName(), single.getComponent().getClassName());
		assertEquals("Scheduled", single.getStringExtra("status"));
		String depdate = new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime());
		// The query that reaches SingleFlight combines the flight, the departure airport BOS and
		// tomorrow as yyyyMMdd.
		assertEquals("?acid=AA123&depap=BOS&depdate=" + depdate, single.getStringExtra("query"));

		// SingleFlight's result is passed on to TrackFlight's caller, not taken for a date
		shadowOf(track).receiveResult(single, Activity.RESULT_OK, new Intent().putExtra("offline", true));
		// The result intent TrackFlight sets for its caller carries SingleFlight's "offline" flag.
		assertTrue(shadowOf(track).getResultIntent().getBooleanExtra("offline", false));
	}

	@Test
	public void severalMatchesOpenSearchFlights() throws Exception {
		Intent list = search(open(), "DL", "88");
		assertEquals(SearchFlights.class.getName(), list.getComponent().getClassName());
		// DL88 has two matches, so the list screen receives both as parcelables instead of one
		// flight opening.
		assertEquals(2, list.getParcelableArrayListExtra("flightsparcel").size());
	}

	@Test
	public void noMatchSaysSoInAModalDialog() throws Exception {
		assertEquals("No flights found for Flight AA999", shownMessage(search(open(), "AA", "999")));
	}

	@Test
	public void emptyFieldsAreAskedFor() throws Exception {
		TrackFlight track = open();
		// The same screen is searched three times. Each empty-field case starts its own
		// ModalDialog with its own message, and no query is made.
		assertEquals("Please enter an airline and flight number.", shownMessage(search(track, "", "")));
		assertEquals("Please enter an airline.", shownMessage(search(track, "", "123")));
		assertEquals("Please enter a flight number.", shownMessage(search(track, "AA", "")));
	}
}
