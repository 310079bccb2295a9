package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** MyTrips, SingleTrip, and the two sort screens sharing one preferences record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TripsTest {
	private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();
	private final Context mCtx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** MyTrips and SingleTrip run a refresh timer until they pause. */
	@After
	public void pauseOpened() {
		for (ActivityController<?> c : sOpened) {
			if (!c.get().isFinishing()) {
				c.pause();
			}
		}
		sOpened.clear();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		sOpened.add(c);
		return c.get();
	}

	/**
	 * Tracks a flight on the flight replacement as TrackFlight does, and gives it to a trip as
	 * SingleFlight does (extra "name" for a new trip, "_id" for a stored one).
	 */
	static Intent withFlight(Intent trip, String acid, int daysFromToday) {
		Context ctx = RuntimeEnvironment.getApplication();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		String query = "?acid=" + acid + "&depdate=" + new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		FlightQuery flight = new FlightQuery(ctx, Util.getQuery(ctx, query), null);
		return new UtilFlight(ctx, flight.getResults().getFlight(0)).populateIntent(new Intent(trip));
	}

	/** Adds a flight to a trip: a new trip is saved with its button, a stored one when the screen is left. */
	static void addToTrip(Intent trip, String acid, int daysFromToday) {
		ActivityController<SingleTrip> screen = Robolectric.buildActivity(SingleTrip.class, withFlight(trip, acid, daysFromToday)).setup();
		if (!trip.hasExtra("_id")) {
			screen.get().findViewById(R.id.savebutton).performClick();
		}
		screen.pause();
	}

	static Intent newTrip(String name) {
		return new Intent(RuntimeEnvironment.getApplication(), SingleTrip.class).putExtra("name", name);
	}

	static Intent storedTrip(long id) {
		return new Intent(RuntimeEnvironment.getApplication(), SingleTrip.class).putExtra("_id", id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.findViewById(android.R.id.content), id);
	}

	/** The rows MyTrips shows: a trip's name, or a flight's airline, number and status. */
	private static List<String> rows(ExpandableListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(row.findViewById(R.id.text) != null ? text(row, R.id.text)
					: text(row, R.id.airline) + " " + text(row, R.id.flightnumber) + " " + text(row, R.id.status));
		}
		return rows;
	}

	@Test
	public void myTripsShowsEachTripWithItsFlightsInTheChosenOrder() throws Exception {
		addToTrip(newTrip("Los Angeles"), "AA123", 0);
		addToTrip(storedTrip(1), "UA456", 0);
		addToTrip(newTrip("Boston"), "AA123", 1);

		MyTrips trips = open(MyTrips.class, StartupTest.start().getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) trips.findViewById(R.id.trips);
		assertEquals(Arrays.asList("Los Angeles", "AA 123 In Air", "UA 456 Scheduled", "Boston", "AA 123 Scheduled"), rows(list));
		ImageView status = (ImageView) list.getChildAt(1).findViewById(R.id.icon);
		assertEquals(R.drawable.icon_green, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.alerticon).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.notesicon).getVisibility());

		trips.findViewById(R.id.sort).performClick();
		IntentForResult sortRequest = shadowOf(trips).getNextStartedActivityForResult();
		Sort sort = open(Sort.class, sortRequest.intent);
		sort.findViewById(R.id.sort_alpha).performClick();
		sort.findViewById(R.id.sort).performClick();
		shadowOf(trips).receiveResult(sortRequest.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		list = (ExpandableListView) trips.findViewById(R.id.trips);
		assertEquals(Arrays.asList("Boston", "AA 123 Scheduled", "Los Angeles", "AA 123 In Air", "UA 456 Scheduled"), rows(list));
	}

	@Test
	public void refreshBringsEachStoredFlightUpToDate() throws Exception {
		addToTrip(newTrip("Los Angeles"), "AA123", 0);
		FlightViewDbHelper db = new FlightViewDbHelper(mCtx).open();
		ContentValues stale = new ContentValues();
		stale.put(FlightViewDbHelper.KEY_ROWID, 1L);
		stale.put(FlightViewDbHelper.KEY_STATUS, "Scheduled");
		db.updateFlight(stale);
		db.close();
		MyTrips trips = open(MyTrips.class, new Intent(mCtx, MyTrips.class));
		assertEquals(Arrays.asList("Los Angeles", "AA 123 Scheduled"), rows((ExpandableListView) trips.findViewById(R.id.trips)));

		trips.findViewById(R.id.refresh).performClick();
		Replacements.idleUntil(() -> rows((ExpandableListView) trips.findViewById(R.id.trips)).contains("AA 123 In Air"));
	}

	@Test
	public void aFlightAddedToAStoredTripIsListedUnderItsOwnDay() throws Exception {
		addToTrip(newTrip("Atlanta"), "DL45", -1);
		addToTrip(storedTrip(1), "AA123", 1);
		SingleTrip trip = open(SingleTrip.class, withFlight(storedTrip(1), "UA456", 0));
		ExpandableListAdapter days = ((ExpandableListView) trip.findViewById(R.id.list)).getExpandableListAdapter();
		List<String> expected = new ArrayList<String>();
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, i - 1);
			expected.add(Util.getMonthAbbrev(day.get(Calendar.MONTH)) + " " + day.get(Calendar.DAY_OF_MONTH));
			listed.add(i < days.getGroupCount() ? (String) ((Map<?, ?>) days.getGroup(i)).get("date") : null);
		}
		assertEquals(expected, listed);
	}

	@Test
	public void editModeDeletesAFlightThenItsTrip() throws Exception {
		addToTrip(newTrip("Los Angeles"), "AA123", 0);
		addToTrip(storedTrip(1), "UA456", 0);
		MyTrips trips = open(MyTrips.class, new Intent(mCtx, MyTrips.class));
		trips.findViewById(R.id.editbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Done", text(trips, R.id.editbutton));
		RoboMenuItem delete = new RoboMenuItem(7); // MyTrips.DELETE_ID

		ExpandableListView list = (ExpandableListView) trips.findViewById(R.id.trips);
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		trips.onContextItemSelected(delete);
		shadowOf(Looper.getMainLooper()).idle();
		list = (ExpandableListView) trips.findViewById(R.id.trips);
		assertEquals(Arrays.asList("Los Angeles", "AA 123 In Air"), rows(list));

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		trips.onContextItemSelected(delete);
		assertEquals(View.VISIBLE, trips.findViewById(R.id.notrips).getVisibility());
		FlightViewDbHelper db = new FlightViewDbHelper(mCtx).open();
		assertEquals(0, db.fetchNumTrips());
		db.close();
	}

	/** Picks a start date in the next month on CalendarView, as the info tab's date row does. */
	private static void chooseStartDateNextMonth(SingleTrip trip) {
		trip.findViewById(R.id.startdatelayout).performClick();
		IntentForResult dateRequest = shadowOf(trip).getNextStartedActivityForResult();
		CalendarView calendar = open(CalendarView.class, dateRequest.intent);
		calendar.findViewById(R.id.next).performClick();
		((GridView) calendar.findViewById(R.id.grid)).performItemClick(null, 24, 24);
		shadowOf(trip).receiveResult(dateRequest.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
	}

	@Test
	public void aNewTripKeepsItsChosenDatesWhenRecreated() {
		ActivityController<SingleTrip> screen = Robolectric.buildActivity(SingleTrip.class, newTrip("Trip 1")).setup();
		sOpened.add(screen);
		chooseStartDateNextMonth(screen.get());
		List<String> entered = info(screen.get());
		screen.recreate();
		assertEquals(entered, info(screen.get()));
	}

	/** What the info tab shows: name, start and end date, passenger, confirmation, notes. */
	private static List<String> info(SingleTrip trip) {
		return Arrays.asList(text(trip, R.id.name), text(trip, R.id.startdate), text(trip, R.id.enddate),
				text(trip, R.id.passenger), text(trip, R.id.confirmation), text(trip, R.id.notes));
	}

	@Test
	public void aNewTripIsSavedAndReopenedWithItsInfo() throws Exception {
		MyTrips trips = open(MyTrips.class, new Intent(mCtx, MyTrips.class));
		trips.findViewById(R.id.add_delete).performClick();
		SingleTrip trip = open(SingleTrip.class, shadowOf(trips).getNextStartedActivityForResult().intent);
		String today = text(trip, R.id.startdate);
		((TextView) trip.findViewById(R.id.passenger)).setText("Ann Lee");
		((TextView) trip.findViewById(R.id.confirmation)).setText("XK42QP");
		((TextView) trip.findViewById(R.id.notes)).setText("Window seat");

		chooseStartDateNextMonth(trip);
		List<String> entered = info(trip);
		assertEquals(Arrays.asList("Trip 1", entered.get(1), entered.get(1), "Ann Lee", "XK42QP", "Window seat"), entered);
		assertNotEquals(today, entered.get(1));

		trip.findViewById(R.id.savebutton).performClick();
		assertEquals("Trip 1", text(trip, R.id.tripheader));

		trips = open(MyTrips.class, StartupTest.start().getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) trips.findViewById(R.id.trips);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		SingleTrip reopened = open(SingleTrip.class, shadowOf(trips).getNextStartedActivityForResult().intent);
		reopened.findViewById(R.id.infobutton).performClick();
		assertEquals(entered, info(reopened));
	}

	@Test
	public void savingOneSortKeepsTheOther() {
		Sort trips = open(Sort.class, new Intent(mCtx, Sort.class));
		trips.findViewById(R.id.sortorder_desc).performClick();
		trips.findViewById(R.id.sort).performClick();
		SortFIDS board = open(SortFIDS.class, new Intent(mCtx, SortFIDS.class).putExtra("direction", 0));
		board.findViewById(R.id.sort_status).performClick();
		board.findViewById(R.id.sort).performClick();
		assertEquals(Util.FVPreferences.SORTTRIPS_CHRONO | Util.FVPreferences.SORTTRIPS_DESC, Util.readPreferences(mCtx).mSortTrips);

		trips = open(Sort.class, new Intent(mCtx, Sort.class));
		trips.findViewById(R.id.sort_alpha).performClick();
		trips.findViewById(R.id.sort).performClick();
		assertEquals(Util.FVPreferences.SORTFIDS_STATUS, Util.readPreferences(mCtx).mSortFIDS);
	}
}
