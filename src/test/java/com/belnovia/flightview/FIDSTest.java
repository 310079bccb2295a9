/*
 * Opens FIDS for BOS and waits, through Replacements.idleUntil, until its list has an adapter,
 * since the board is fetched on another thread and handed back through a Handler. Sorting and
 * filtering go through SortFIDS and FilterFIDS started for a result: the test builds the asked-for
 * screen, clicks it, hands its result back, and detects the new list by waiting for a different
 * adapter object. Rows are read by populating the ListView's children and collecting each flight
 * column. One test drives FvBatchParser directly with a stream that fails after its first line.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belnovia.fvxml.FvBatchParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The arrivals and departures board from the board server; SortFIDS, FilterFIDS, refresh; a row opens SingleFlight. */
@RunWith(RobolectricTestRunner.class)
public class FIDSTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** Opens the board as AirportOptions' callers do and waits for its first list. */
	private static FIDS board(int direction) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FIDS.class);
		i.putExtra("code", "BOS");
		i.putExtra("direction", direction);
		i.putExtra("offline", false);
		FIDS fids = Robolectric.buildActivity(FIDS.class, i).setup().get();
		// The adapter stays null until the background fetch reports back, so its presence marks
		// the first list.
		Replacements.idleUntil(() -> list(fids).getAdapter() != null);
		return fids;
	}

	private static ListView list(FIDS fids) {
		return (ListView) fids.findViewById(R.id.list);
	}

	/** Waits for the board to show a new list (the sort thread hands it back), then reads its flight column. */
	private static List<String> nextFlights(FIDS fids, ListAdapter before) throws Exception {
		// Compares adapter identity: the sorted or filtered list arrives as a new adapter, even
		// when its rows are the same.
		Replacements.idleUntil(() -> list(fids).getAdapter() != before);
		return flights(fids);
	}

	private static List<String> flights(FIDS fids) {
		ListView list = list(fids);
		// populateItems makes the ListView create child views for its adapter, so that getChildAt
		// can return the rows.
		shadowOf(list).populateItems();
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			res.add(((TextView) list.getChildAt(i).findViewById(R.id.flight)).getText().toString());
		}
		return res;
	}

	/** Starts the screen that the board started for a result, as the board's click asked for it. */
	private static <T extends android.app.Activity> T started(FIDS fids, Class<T> screen) {
		// peek leaves the request queued, so back() can take this same request later and answer
		// it.
		Intent i = shadowOf(fids).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** Hands the finished screen's result back to the board. */
	private static void back(FIDS fids, android.app.Activity screen) {
		// Takes the request off the queue and delivers the screen's result code and intent to the
		// board.
		Intent asked = shadowOf(fids).getNextStartedActivityForResult().intent;
		shadowOf(fids).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void departuresShowTheBoardAndARowOpensSingleFlight() throws Exception {
		FIDS fids = board(FIDS.FIDS_DEPARTURES);
		assertEquals("Boston, MA (BOS)", ((TextView) fids.findViewById(R.id.airportname)).getText().toString());
		assertEquals("Departures", ((TextView) fids.findViewById(R.id.direction)).getText().toString());
		List<String> flights = flights(fids);
		assertEquals(5, flights.size());
		// Finds the row by its flight text rather than a fixed index, so the test does not rely on
		// the board's default order.
		int row = flights.indexOf("UA456");
		View ua456 = list(fids).getChildAt(row);
		assertEquals("Los Angeles (LAX)", ((TextView) ua456.findViewById(R.id.fromto)).getText().toString());
		assertEquals("Scheduled", ((TextView) ua456.findViewById(R.id.flightstatus)).getText().toString());
		// The logo is chosen by airline code: UA gives airline_ua.
		assertEquals(R.drawable.airline_ua, shadowOf(((ImageView) ua456.findViewById(R.id.airlinelogo)).getDrawable()).getCreatedFromResId());

		shadowOf(list(fids)).performItemClick(row);
		Intent next = shadowOf(fids).getNextStartedActivity();
		assertEquals(SingleFlight.class.getName(), next.getComponent().getClassName());
		assertEquals("UA", next.getStringExtra("airline"));
		assertEquals("456", next.getStringExtra("flightnumber"));
		assertEquals("BOS", next.getStringExtra("depart"));
	}

	@Test
	public void sortFIDSOrdersTheBoard() throws Exception {
		FIDS fids = board(FIDS.FIDS_DEPARTURES);
		ListAdapter before = list(fids).getAdapter();
		fids.findViewById(R.id.sort).performClick();
		SortFIDS sort = started(fids, SortFIDS.class);
		sort.findViewById(R.id.sort_flight).performClick();
		sort.findViewById(R.id.sortorder_desc).performClick();
		sort.findViewById(R.id.sort).performClick();
		back(fids, sort);

		// Descending by flight text compared as strings: "UA456" > "FV100" > "DL45" > "AA123", and
		// the two AA123 rows stay together.
		assertEquals(Arrays.asList("UA456", "FV100", "DL45", "AA123", "AA123"), nextFlights(fids, before));
		assertEquals(fids.getString(R.string.flightdown), ((TextView) fids.findViewById(R.id.flightsort)).getText().toString());
	}

	@Test
	public void filterFIDSNarrowsTheBoardUntilCleared() throws Exception {
		FIDS fids = board(FIDS.FIDS_DEPARTURES);
		ListAdapter before = list(fids).getAdapter();
		fids.findViewById(R.id.filter).performClick();
		FilterFIDS filter = started(fids, FilterFIDS.class);
		((TextView) filter.findViewById(R.id.airline)).setText("aa");
		filter.findViewById(R.id.filter).performClick();
		back(fids, filter);

		assertEquals(Arrays.asList("AA123", "AA123"), nextFlights(fids, before));
		TextView filtered = (TextView) fids.findViewById(R.id.filtered);
		// The banner may become visible after the list changes, so it gets its own wait.
		Replacements.idleUntil(() -> filtered.getVisibility() == View.VISIBLE);
		assertEquals("Filtered by AA airline", filtered.getText().toString());

		// Takes the filtered list's adapter as the new reference, so the next wait sees the list
		// that clearing produces.
		before = list(fids).getAdapter();
		fids.findViewById(R.id.filter).performClick();
		filter = started(fids, FilterFIDS.class);
		filter.findViewById(R.id.clear).performClick();
		back(fids, filter);
		assertEquals(5, nextFlights(fids, before).size());
	}

	@Test
	public void aBoardCutOffMidwayEndsWithoutSuccess() throws Exception {
		InputStream cutOff = new InputStream() {
			// Hands out these bytes one by one, then throws on every later read.
			private final byte[] mStart = "# board\n".getBytes();
			private int mRead = 0;

			@Override
			public int read() throws IOException {
				if (mRead < mStart.length) {
					return mStart[mRead++];
				}
				throw new IOException("connection reset");
			}
		};
		FvBatchParser parser = new FvBatchParser(cutOff, null);
		Thread parsing = new Thread(parser::parse);
		parsing.setDaemon(true);	// a parser that reads the failing stream forever is left behind
		parsing.start();
		// Waits at most ten seconds; isAlive being false shows parse returned instead of retrying
		// the failing stream.
		parsing.join(10000);
		assertFalse(parsing.isAlive());
		// A read failure partway through the board is reported as no success.
		assertFalse(parser.getSuccess());
	}

	@Test
	public void refreshAsksTheBoardServerAgain() throws Exception {
		FIDS fids = board(FIDS.FIDS_ARRIVALS);
		assertEquals("Arrivals", ((TextView) fids.findViewById(R.id.direction)).getText().toString());
		ListAdapter before = list(fids).getAdapter();
		fids.findViewById(R.id.refresh).performClick();
		// The updating marker shows as soon as refresh is clicked, before the fetch returns.
		assertEquals(View.VISIBLE, fids.findViewById(R.id.updating).getVisibility());

		// Compared as sets, because the arrivals' order is not what this test checks.
		assertEquals(new TreeSet<String>(Arrays.asList("DL310", "DL1188", "FV101")), new TreeSet<String>(nextFlights(fids, before)));
		assertEquals(View.GONE, fids.findViewById(R.id.updating).getVisibility());
		assertEquals(View.VISIBLE, fids.findViewById(R.id.updated).getVisibility());
	}
}
