/*
 * Drives CalendarShare end to end: each test clicks Share's calendar button to get the intent it
 * starts, builds CalendarShare from that intent and clicks a row of its list. Every event the
 * registered CalendarProvider then holds is read back through the content resolver. The message
 * CalendarShare reports is taken from the activity it starts next, through ShareTest.started. A
 * repeated share goes through ModalDialog, whose result the test hands back by hand, since
 * Robolectric starts no activity for it.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** CalendarShare, opened from Share's calendar button, against the calendar provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalendarShareTest {

	@Before
	public void setUp() throws Exception {
		// Registers CalendarProvider under the calendar authorities; without it the query in
		// events() has no provider to answer it.
		Replacements.setUp();
	}

	/** The intent Share's calendar button starts. */
	private static Intent fromShare(Share share) {
		share.findViewById(R.id.calendar).performClick();
		// Returns the intent rather than an activity, so a caller can build CalendarShare from the
		// same intent more than once.
		return ShareTest.started(share);
	}

	/** Opens CalendarShare and picks the provider's calendar, the first row. */
	private static CalendarShare pickCalendar(Intent intent) {
		CalendarShare calendar = Robolectric.buildActivity(CalendarShare.class, intent).setup().get();
		// Row 0 is the provider's only calendar, "Personal"; row 1 is the Cancel entry, as the
		// first test asserts.
		shadowOf((ListView) calendar.findViewById(R.id.list)).performItemClick(0);
		return calendar;
	}

	/** The events the calendar provider stand-in holds, in the order they were added. */
	private static List<ContentValues> events() {
		List<ContentValues> events = new ArrayList<ContentValues>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://calendar/events"), null, null, null, "_id");
		while (c.moveToNext()) {
			ContentValues event = new ContentValues();
			// Copies the current row into a fresh ContentValues, so each entry outlives the cursor
			// closed below.
			DatabaseUtils.cursorRowToContentValues(c, event);
			events.add(event);
		}
		c.close();
		return events;
	}

	@Test
	public void aFlightIsAddedToTheChosenCalendar() {
		CalendarShare calendar = Robolectric.buildActivity(CalendarShare.class,
				fromShare(ShareTest.share(SingleFlight.class, ShareTest.singleFlight()))).setup().get();
		ListAdapter rows = ((ListView) calendar.findViewById(R.id.list)).getAdapter();
		// Two rows: the one calendar, followed by the Cancel entry.
		assertEquals(2, rows.getCount());
		assertEquals("Personal", ((Map<?, ?>) rows.getItem(0)).get("name"));
		assertEquals("Cancel", ((Map<?, ?>) rows.getItem(1)).get("name"));

		shadowOf((ListView) calendar.findViewById(R.id.list)).performItemClick(0);
		List<ContentValues> events = events();
		assertEquals(1, events.size());
		// calendar_id "1" ties the new event to the calendar picked at row 0.
		assertEquals("1", events.get(0).getAsString("calendar_id"));
		assertEquals("Flight from Boston, MA to Los Angeles, CA", events.get(0).getAsString("title"));
		assertTrue(events.get(0).getAsString("description").startsWith("American (AA) 123\nFrom: Boston, MA (BOS)\n"));
		assertEquals("Created entry in calendar \"Personal\"", ShareTest.started(calendar).getStringExtra("message"));
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void aTripAddsOneEventAFlight() throws Exception {
		// A trip of two flights gives two events, in the trip's flight order.
		CalendarShare calendar = pickCalendar(fromShare(ShareTest.share(SingleTrip.class, ShareTest.singleTrip())));
		List<ContentValues> events = events();
		assertEquals(2, events.size());
		// The trip's event title starts with the trip name, and the message below counts both
		// entries.
		assertEquals("Los Angeles - Flight from Boston, MA to Los Angeles, CA", events.get(0).getAsString("title"));
		assertTrue(events.get(0).getAsString("description").startsWith("American (AA) 123\n"));
		assertTrue(events.get(1).getAsString("description").startsWith("United (UA) 456\n"));
		assertEquals("Created 2 entries in calendar \"Personal\"", ShareTest.started(calendar).getStringExtra("message"));
	}

	@Test
	public void aSecondShareAsksAndUpdatesTheEventToTheLatestTimes() throws Exception {
		Intent intent = fromShare(ShareTest.share(SingleFlight.class, ShareTest.singleFlight()));
		// The first pick inserts the event; the second pick, with the same intent, finds it and
		// asks through ModalDialog instead of inserting again.
		pickCalendar(intent);
		CalendarShare calendar = pickCalendar(intent);

		Intent ask = shadowOf(calendar).getNextStartedActivityForResult().intent;
		assertEquals(ModalDialog.class.getName(), ask.getComponent().getClassName());
		// ModalDialog is built from the intent CalendarShare asked for, because nothing starts it
		// here on its own.
		ModalDialog dialog = Robolectric.buildActivity(ModalDialog.class, ask).setup().get();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Would you like to change the start and end times"));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's posted work set the result before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ModalDialog.BUTTON_PRESSED, shadowOf(dialog).getResultCode());

		// Delivering the result is what makes CalendarShare rewrite the event; until then the
		// event still holds the first share's times.
		shadowOf(calendar).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		List<ContentValues> events = events();
		// Still one event: the update rewrites the existing row rather than adding a second one.
		assertEquals(1, events.size());
		assertTrue(events.get(0).getAsString("description").endsWith("\nUpdated\n"));
		// The event now starts at the flight's latest departure time (UTC) rather than the schedule.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// dtstart counts milliseconds since the epoch, so the departure string is parsed as UTC
		// and both sides refer to the same instant.
		assertEquals(utc.parse(intent.getStringExtra("departcompareutc")).getTime(), (long) events.get(0).getAsLong("dtstart"));
		assertEquals("Updated entry in calendar \"Personal\"", ShareTest.started(calendar).getStringExtra("message"));
	}
}
