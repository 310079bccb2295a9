/*
 * Covers the Share screen as it is reached from SingleFlight for one flight and from SingleTrip
 * for a stored trip. The static helpers build the intents those callers would get, using a real
 * flight query, and they store trips in the app database. share opens the caller, taps its share
 * icon and builds Share from the intent the caller started. Each test then taps one button and
 * checks the intent, toast or finishing state it produces. email and the other helpers are
 * package-visible so that SupportEmailTest can reuse them.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Share for a flight (from SingleFlight) and for a trip (from SingleTrip). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** Tracks a flight today on the flight server as TrackFlight does and stores nothing. */
	static UtilFlight track(String acid) {
		Context ctx = RuntimeEnvironment.getApplication();
		// The date is today's, as eight digits: year, month, day.
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The query string is acid plus depdate, turned into a full query by Util.getQuery. The
		// results are read right after construction, so the answer is expected to be ready once
		// the constructor returns. Only the first matching flight is used.
		FlightQuery query = new FlightQuery(ctx, Util.getQuery(ctx, "?acid=" + acid + "&depdate=" + date), null);
		return new UtilFlight(ctx, query.getResults().getFlight(0));
	}

	/** The intent TrackFlight opens SingleFlight with for AA123 today. */
	static Intent singleFlight() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleFlight.class);
		i.putExtra("offline", false);
		return track("AA123").populateIntent(i);
	}

	/** Stores the trip "Los Angeles" with AA123 and UA456 as SingleTrip does; returns its row id. */
	static long trip() throws Exception {
		// The database is opened for the writes and closed afterwards. Each flight row carries the
		// new trip's row id in "trip", and that link is what ties both flights to the trip.
		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		ContentValues trip = new ContentValues();
		trip.put(FlightViewDbHelper.KEY_NAME, "Los Angeles");
		long rowId = db.createTrip(trip);
		for (String acid : new String[] { "AA123", "UA456" }) {
			ContentValues content = new ContentValues();
			content.put("trip", rowId);
			db.createFlight(track(acid).populateContentValues(content));
		}
		db.close();
		return rowId;
	}

	/** The intent MyTrips opens SingleTrip with for a stored trip. */
	static Intent singleTrip() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleTrip.class);
		i.putExtra("offline", false);
		i.putExtra("_id", trip());
		return i;
	}

	/** Opens the screen, taps its share icon and opens Share with what it started. */
	static Share share(Class<? extends Activity> caller, Intent intent) {
		// setup() takes the caller through create, start and resume, so its views exist and
		// respond to clicks.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(caller, intent).setup();
		screen.get().findViewById(R.id.share).performClick();
		// The caller is paused only after its started intent has been read. This mirrors the
		// caller leaving the front when Share opens.
		Intent share = started(screen.get());
		screen.pause();
		return Robolectric.buildActivity(Share.class, share).setup().get();
	}

	/**
	 * Each call removes the returned intent from the shadow's queue, so two calls return two
	 * different starts. It returns null when nothing was started.
	 */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The ACTION_SEND inside the chooser a click on the view starts. */
	static Intent email(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent chooser = started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void emailSendsTheFlightsStatus() {
		Intent send = email(share(SingleFlight.class, singleFlight()), R.id.email);
		assertEquals("Flight Status from AirTracker: American (AA) 123 BOS-LAX", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("American (AA) 123\nStatus: In Air\n"));
	}

	@Test
	public void smsHandsTheShortStatusToMessaging() {
		Share share = share(SingleFlight.class, singleFlight());
		share.findViewById(R.id.sms).performClick();
		Intent sms = started(share);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("The status of my flight AA123 is: In Air"));
	}

	@Test
	public void twitterEditsCountsAndPosts() {
		Share share = share(SingleFlight.class, singleFlight());
		share.findViewById(R.id.twitter).performClick();
		Intent login = started(share);
		String message = login.getStringExtra("message");
		assertTrue(message.startsWith("The status of my flight AA123"));

		TwitterLogin twitter = Robolectric.buildActivity(TwitterLogin.class, login).setup().get();
		// The counter shows 140 minus the prefilled message's length.
		assertEquals(Integer.toString(140 - message.length()), text(twitter, R.id.charsremaining));
		((EditText) twitter.findViewById(R.id.status)).setText("Landing soon");
		// "Landing soon" has 12 characters, so 140 − 12 = 128. The counter must follow edits to
		// the field.
		assertEquals("128", text(twitter, R.id.charsremaining));
		twitter.findViewById(R.id.post).performClick();
		// Posting opens the status URL with the edited text. The space is encoded as '+', and
		// TwitterLogin then finishes.
		assertEquals(Uri.parse("http://twitter.com/home?status=Landing+soon"), started(twitter).getData());
		assertTrue(twitter.isFinishing());
	}

	@Test
	public void linkedInSignsInThroughTheCallbackAndPostsTheStatus() {
		Share share = share(SingleFlight.class, singleFlight());
		share.findViewById(R.id.linkedin).performClick();
		LinkedInLogin login = Robolectric.buildActivity(LinkedInLogin.class, started(share)).setup().get();
		((EditText) login.findViewById(R.id.status)).setText("AA123 is in the air");
		login.findViewById(R.id.post).performClick();

		// Without a stored token LinkedInPost sends the user to the authorization page and closes.
		LinkedInPost post = Robolectric.buildActivity(LinkedInPost.class, started(login)).setup().get();
		Intent authorization = started(post);
		assertTrue(post.isFinishing());
		// The page leads back to fvli://oauth, which the manifest's filter hands to LinkedInPost.
		assertEquals("fvli", authorization.getData().getScheme());
		// This imitates the browser returning to the app. The authorization intent is retargeted
		// at whatever activity the package manager resolves for its fvli URI, and the next line
		// checks that it is LinkedInPost.
		Intent callback = new Intent(authorization).setClassName(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(authorization, 0).activityInfo.name);
		assertEquals(LinkedInPost.class.getName(), callback.getComponent().getClassName());

		LinkedInPost callbackPost = Robolectric.buildActivity(LinkedInPost.class, callback).setup().get();
		// The status is read back through LinkedInApiClientFactory, and the text typed on
		// LinkedInLogin must be what it returns once the callback has run.
		assertEquals("AA123 is in the air", LinkedInApiClientFactory.newInstance(null, null)
				.createLinkedInApiClient(null).getProfileForCurrentUser().getCurrentStatus());
		assertEquals("Posted to LinkedIn successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(callbackPost.isFinishing());
	}

	@Test
	public void facebookPostsThroughFacebookUtil() {
		Share share = share(SingleFlight.class, singleFlight());
		share.findViewById(R.id.facebook).performClick();
		// Facebook starts no other screen: the toast and the finishing Share are the only results
		// checked.
		assertEquals("Posted to Facebook successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void calendarHandsTheFlightToCalendarShare() {
		Share share = share(SingleFlight.class, singleFlight());
		share.findViewById(R.id.calendar).performClick();
		Intent calendar = started(share);
		assertEquals(CalendarShare.class.getName(), calendar.getComponent().getClassName());
		assertEquals("AA", calendar.getStringExtra("airline"));
		assertEquals("123", calendar.getStringExtra("flightnumber"));
		assertTrue(share.isFinishing());
	}

	@Test
	public void aTripIsSharedByEmailWithoutSmsTwitterOrLinkedIn() throws Exception {
		Share share = share(SingleTrip.class, singleTrip());
		// For a trip, the info line shows the trip's name rather than a flight.
		assertEquals("Los Angeles", text(share, R.id.flightinfo));
		assertEquals(View.GONE, share.findViewById(R.id.sms).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.twitter).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.linkedin).getVisibility());

		Intent send = email(share, R.id.email);
		assertEquals("Trip Status from AirTracker: My itinerary for Los Angeles", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The trip's email body lists both stored flights, each with its own status: AA123 in air
		// and UA456 scheduled.
		assertTrue(body.contains("American (AA) 123\nStatus: In Air\n"));
		assertTrue(body.contains("United (UA) 456\nStatus: Scheduled\n"));
	}
}
