/*
 * Robolectric tests for AlerterService. store tracks today's flight through FlightQuery,
 * optionally backdates its status and update time, saves it in a new trip and records today's
 * control check. runService starts the service and waits until it stops itself. The tests check
 * the alarm's time and target, that firing the alarm starts the service again, and that a status
 * change posts a notification opening SingleFlight for the stored row.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnovia.fvxml.Flight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AlerterService runs AlerterThread over the stored flights: it schedules the next refresh
 * with AlarmManager, refreshes a due flight from the flight replacement and posts an alert that
 * opens SingleFlight; AlarmReceiver restarts the service.
 */
@RunWith(RobolectricTestRunner.class)
public class AlerterServiceTest {
	private Application mCtx;

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
		mCtx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Tracks today's flight from the replacement and stores it in a trip as SingleTrip does,
	 * optionally with an older status and last update; the day's control check counts as done.
	 */
	private long store(String acid, String oldStatus, Date oldUpdated) throws Exception {
		// Building the date from the clock keeps the query on the current day whenever the tests
		// run.
		String query = "?acid=" + acid + "&depdate=" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		FlightQuery flightQuery = new FlightQuery(mCtx, Util.getQuery(mCtx, query), null);
		UtilFlight flight = new UtilFlight(mCtx, flightQuery.getResults().getFlight(0));
		// Overwriting the status and update time makes the stored flight differ from what the next
		// refresh returns.
		if (oldStatus != null) {
			flight.mFlightStatus = oldStatus;
			flight.mUpdated = Flight.DATECOMPAREFORMAT.format(oldUpdated);
		}
		FlightViewDbHelper db = new FlightViewDbHelper(mCtx);
		db.open();
		ContentValues content = new ContentValues();
		content.put(FlightViewDbHelper.KEY_NAME, "Trip");
		long tripId = db.createTrip(content);
		content.clear();
		content.put("trip", tripId);
		long rowId = db.createFlight(flight.populateContentValues(content));
		// Stores today as the lastcheck control value, so the day's control check counts as done.
		db.updateControl("lastcheck", Flight.DATECOMPAREFORMAT.format(new Date()));
		db.close();
		return rowId;
	}

	/** Starts the service as Startup and AlarmReceiver do and waits until it stops itself. */
	private void runService() throws Exception {
		AlerterService service = Robolectric.buildService(AlerterService.class).create().startCommand(0, 1).get();
		// Polls until the service has stopped itself, which marks the end of its pass over the
		// stored flights.
		Replacements.idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void schedulesTheNextRefreshAndTheAlarmRestartsTheService() throws Exception {
		long rowId = store("AA345", null, null);
		runService();

		// a departed flight is refreshed ten minutes after its last update
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		FlightViewDbHelper db = new FlightViewDbHelper(mCtx);
		db.open();
		Date updated = Flight.DATECOMPAREFORMAT.parse(db.fetchFlightField(rowId, "updated"));
		db.close();
		// Worked example: an update at 12:00:00 gives a trigger at 12:10:00, the stored time plus
		// 600000 ms.
		assertEquals(updated.getTime() + 10 * 60 * 1000, alarm.triggerAtTime);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		ShadowApplication app = shadowOf(mCtx);
		// Clearing earlier started services ensures the next one seen was started by the alarm.
		app.clearStartedServices();
		alarms.fireAlarm(alarm);
		// Idling delivers the alarm's broadcast to AlarmReceiver, which then starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlerterService.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aStatusChangeOnTheServerPostsAnAlertThatOpensTheFlight() throws Exception {
		// The stored Departed status, last updated an hour ago, differs from the server's In Air,
		// so the refresh finds a change.
		long rowId = store("AA123", "Departed", new Date(System.currentTimeMillis() - 60 * 60 * 1000));
		runService();

		NotificationManager nm = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alert is looked up under Util.hashString of the flight id, which is the notification
		// id it is expected to use.
		Notification alert = shadowOf(nm).getNotification(Util.hashString("AA123"));
		assertNotNull(alert);
		assertEquals("Flight Status is now In Air", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(alert.contentIntent).getSavedIntent();
		assertEquals(SingleFlight.class.getName(), open.getComponent().getClassName());
		assertEquals(rowId, open.getLongExtra("_id", -1));
	}
}
