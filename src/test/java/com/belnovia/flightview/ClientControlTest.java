/*
 * Checks the control update that AlerterThread performs, by running it on the test's thread and
 * then reading the database through FlightViewDbHelper. The helper is opened and closed around
 * each group of reads, and runAlerter reopens it after the thread's work so the assertions see
 * what the thread wrote. The first test starts from the built-in control and expects the served
 * data sets to replace both tables. The second first stores the served build number and expects
 * only the time of the check to change.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.belnovia.fvxml.Flight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * With the control check due (the built-in control was last checked 25 hours ago),
 * AlerterThread runs UpdateClientControl against the control replacement: it stores the control's
 * message and replaces the airline and airport tables from the data sets of revision 20261201,
 * newer than the built-in 20100629. A control of the build already stored changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientControlTest {
	private Application mCtx;
	private FlightViewDbHelper mDb;

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
		mCtx = RuntimeEnvironment.getApplication();
		mDb = new FlightViewDbHelper(mCtx);
	}

	/** Runs the alerter's work as AlerterService's thread does, here on the test's thread. */
	private void runAlerter() {
		// run() is called directly rather than start(), so all the work is done before any
		// assertion runs.
		new AlerterThread(mCtx, new Handler(Looper.getMainLooper())).run();
		// Opens the helper for the reads that follow; each test closes it at its end.
		mDb.open();
	}

	private String control(String field) {
		Cursor control = mDb.fetchControl();
		// getString is called without a move, so the cursor fetchControl returns must already sit
		// on its row.
		String value = control.getString(control.getColumnIndexOrThrow(field));
		control.close();
		return value;
	}

	/** Whether the table read through the cursor holds the code; closes the cursor. */
	private boolean has(Cursor all, String code) {
		boolean found = false;
		while (all.moveToNext()) {
			// Scans every row rather than stopping at a match, so the cursor is fully read before
			// it is closed; |= keeps any earlier match.
			found |= code.equals(all.getString(all.getColumnIndexOrThrow("code")));
		}
		all.close();
		return found;
	}

	private int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void aNewerControlStoresItsMessageAndReplacesTheAirlinesAndAirports() throws Exception {
		runAlerter();

		// The message is stored under "welcome_" plus the app version, so exactly one row matches
		// for this build.
		Cursor message = mDb.fetchMessage("welcome_" + Util.getAppVersion(mCtx));
		assertEquals(1, message.getCount());
		assertEquals("Welcome", message.getString(message.getColumnIndexOrThrow("messagetitle")));
		message.close();

		// the data sets' tables take the place of the built-in ones
		assertEquals("20261201", mDb.fetchAirlineRevision());
		assertEquals("Test (FV)", mDb.fetchAirlineName("FV"));
		// EI, absent from the served set, is gone: the airline table is replaced, not merged with
		// the built-in rows.
		assertFalse(has(mDb.fetchAllAirlines(), "EI"));
		assertEquals("20261201", mDb.fetchAirportRevision());
		assertTrue(has(mDb.fetchAllAirports(), "SEA"));
		assertFalse(has(mDb.fetchAllAirports(), "BTV"));
		assertEquals("1.0.0.12", control("controlversion"));
		mDb.close();
	}

	@Test
	public void aControlOfTheStoredBuildChangesNothing() throws Exception {
		mDb.open();
		// Storing the build number the control server serves makes the check find nothing new.
		mDb.updateControl("controlversion", "1.0.0.12");
		// The last check time is read before the run, so the test can show that it alone moves.
		String lastCheck = control("lastcheck");
		int airlines = count(mDb.fetchAllAirlines());
		int airports = count(mDb.fetchAllAirports());
		mDb.close();

		runAlerter();

		// No message is stored when the build already matches.
		assertEquals(0, count(mDb.fetchAllMessages()));
		assertEquals("20100629", mDb.fetchAirlineRevision());
		assertEquals(airlines, count(mDb.fetchAllAirlines()));
		assertEquals("20100629", mDb.fetchAirportRevision());
		assertEquals(airports, count(mDb.fetchAllAirports()));
		assertEquals("1.0.0.12", control("controlversion"));
		// only the time of the check moves on
		assertTrue(Flight.DATECOMPAREFORMAT.parse(control("lastcheck")).after(Flight.DATECOMPAREFORMAT.parse(lastCheck)));
		mDb.close();
	}
}
