/*
 * Checks the chain that ends in a support email. The flight log is seeded so that one more
 * FlightQuery for the same URL reaches VELOCITY_THRESHOLD. That query must post exactly one
 * notification, whose content intent opens SupportEmail with the report in "message". Opening
 * SupportEmail must clear the notification. Its email button must send the report unchanged to the
 * support address, and the screen then finishes.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** FlightQuery's query counter raises the excessive-activity notification; SupportEmail mails it. */
@RunWith(RobolectricTestRunner.class)
public class SupportEmailTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	@Test
	public void theThresholdQueryNotifiesAndSupportEmailSendsTheReport() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The URL is built the same way the app builds it, so the seeded log entry and the new
		// query count against the same key.
		String url = Util.getQuery(ctx, "?acid=AA123&depdate=" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// The flight has been queried one time short of the threshold.
		new FlightQuery(ctx, null, null).writeFlightLog(url, FlightQuery.VELOCITY_THRESHOLD - 1);
		// Constructing a FlightQuery with the URL runs the query. This is the one query that
		// reaches the threshold: with a threshold of T, the log goes from T − 1 to T.
		new FlightQuery(ctx, url, null);

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(nm).getAllNotifications();
		assertEquals(1, notifications.size());
		// getSavedIntent recovers the intent wrapped in the notification's PendingIntent, which is
		// what tapping it would open.
		Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(SupportEmail.class.getName(), open.getComponent().getClassName());
		String report = open.getStringExtra("message");
		assertTrue(report.contains("Queried flight: AA123 "));

		SupportEmail support = Robolectric.buildActivity(SupportEmail.class, open).setup().get();
		// Opening SupportEmail cancels the notification that led to it.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// The send is taken from inside a chooser, as for Share.
		Intent send = ShareTest.email(support, R.id.emailbutton);
		assertArrayEquals(new String[] { "appsupport@support.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Investigating Excessive Activity", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(report, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(support.isFinishing());
	}
}
