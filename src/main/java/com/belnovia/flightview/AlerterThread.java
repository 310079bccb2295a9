/*
 * Schedules and performs background refreshes of saved flights and of a control file, and posts
 * notifications when a watched flight changes. triggerNextEvent scans the flight table and works
 * out a refresh time for each active flight from its status and its departure or arrival time. It
 * keeps the earliest of these, compares it with the daily control check, and records the chosen
 * kind of event, row id and flight code in instance fields. armNextEvent then either runs update()
 * at once when that time has already passed, or sets a wake-up alarm and signals the handler.
 * update() waits for the network, does the chosen work and arms again, using a five-minute network
 * retry when the work fails; a per-flight attempt record in shared preferences detects a flight
 * query that never finished. The static generateAlerts compares stored and fresh flight data and
 * posts notifications for status, gate and departure-time changes.
 */
package com.belnovia.flightview;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.belnovia.fvxml.DateTime;
import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Each start runs one scheduling pass on its own thread. The fields below carry the chosen event
 * from triggerNextEvent to armNextEvent and update().
 */
public class AlerterThread extends Thread {
	
    /**
     * The context is used for the database, shared preferences and the alarm and notification
     * services. The handler gets an empty message 0 each time an alarm is set.
     */
    private Context mCtx = null;
    private Handler mHandler = null;
    
    /**
     * Selects the work that update() performs. It is written by triggerNextEvent,
     * triggerNetworkEvent and armNextEvent(null), and starts as EVENT_CONTROL.
     */
    private int mNextEvent = EVENT_CONTROL;
    /**
     * The database row and the airline-plus-flight-number of the chosen flight. They are written
     * only when EVENT_FLIGHT is chosen, and update() reads them for that event.
     */
    private long mQueryRowId;
    private String mAcid;
    
    /**
     * Event kinds stored in mNextEvent. EVENT_REARM is set only when no time was found, and
     * armNextEvent never runs update() for it.
     */
    private static final int EVENT_CONTROL = 0;
    private static final int EVENT_FLIGHT = 1;
    private static final int EVENT_NETWORK = 2;
    private static final int EVENT_REARM = 3;
    
    /**
     * Request codes for the two alarm PendingIntents. Because the codes differ, they are separate
     * PendingIntents, so the watchdog can be cancelled without touching the normal alarm.
     */
    public static int ALARMCODE_NORMAL = 1020304;
    public static int ALARMCODE_WATCHDOG = 4030201;

    private static String TAG = "AlerterThread";
    
    /**
     * Added to the control row's lastcheck time (86,400,000 ms) to get the next control-file
     * check.
     */
    private int CONTROL_FILE_CHECK_INTERVAL = 24 * 60 * 60 * 1000; // 24 hours
    /**
     * Added to the current time by triggerNetworkEvent (300,000 ms) to get the next retry.
     */
    private int NETWORK_CHECK_INTERVAL = 5 * 60 * 1000; // 5 mins
    // compared against millisecond differences
    private static int FLIGHT_DELAY_INITIAL = 15 * 60 * 1000;
    /**
     * Both thresholds are 900,000 ms. INITIAL is measured from the scheduled departure; NEXT is
     * measured from the estimate stored when the last delay alert was sent.
     */
    private static int FLIGHT_DELAY_NEXT = 15 * 60 * 1000;

    // states of a flight update attempt, kept in shared preferences
    private final int ATTEMPT_NONE = 0;
    /**
     * INPROGRESS is written just before a flight query and replaced by DONE only on success.
     * Finding INPROGRESS on the next attempt therefore means that the earlier attempt did not
     * complete.
     */
    private final int ATTEMPT_INPROGRESS = 1;
    private final int ATTEMPT_DONE = 2;
    
    public AlerterThread(Context ctx, Handler handler) {
            mCtx = ctx;
            mHandler = handler;
    }

    /**
     * The pass includes the control check. The thread ends when this returns, whether an alarm was
     * set or update() ran inline.
     */
    @Override
    public void run() {
    	triggerNextEvent(true);
    }
    
    /**
     * Picks the earliest due time among active flights and, when checkControl is true or no flight
     * gave a time, the control file check. The winning kind goes into mNextEvent. Ties keep the
     * earlier candidate, because the comparisons use the strict before().
     */
    private void triggerNextEvent(boolean checkControl) {
    	Util.log(mCtx, this.getClass().getSimpleName(), "triggerNextEvent() entered");
	    Date nextCheck = null;
	    // This one helper serves both the flight cursor and the control cursor, and it is closed
	    // only after both are read.
	    FlightViewDbHelper db = new FlightViewDbHelper(mCtx);
	    db.open();
	    
	    Cursor cursor = db.fetchAllFlights();
	    if (cursor != null) {
	    	if (cursor.getCount() > 0) {
	    		cursor.moveToFirst();
	    		while (!cursor.isAfterLast()) {
		    		String updated = cursor.getString(cursor.getColumnIndexOrThrow("updated"));
		    		String departCompareUtcString = cursor.getString(cursor.getColumnIndexOrThrow("departcompareutc"));
		    		String arriveCompareUtcString = cursor.getString(cursor.getColumnIndexOrThrow("arrivecompareutc"));
		    		String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
		    		int active = cursor.getInt(cursor.getColumnIndexOrThrow("active"));
		    		String flightnumber = cursor.getString(cursor.getColumnIndexOrThrow("flightnumber"));
		    		String acid = cursor.getString(cursor.getColumnIndexOrThrow("airline")) + flightnumber;
		    		long nextUpdateInMillis;
		    		// An inactive flight is only logged and adds no candidate.
		    		if (active == 0) {
	    			Util.log(mCtx, this.getClass().getSimpleName(), "Ignoring inactive flight " + acid);
		    		} else {
		    			try {
		    				// Picks the first zone listed with a raw offset of zero, and looks it
		    				// up again for every row.
		    				TimeZone GMT = TimeZone.getTimeZone(TimeZone.getAvailableIDs(0)[0]);
		    				Date update = Flight.DATECOMPAREFORMAT.parse(updated);
		    				Date departCompareUtc = Flight.DATECOMPAREFORMAT.parse(departCompareUtcString);
		    				Calendar departCompareUtcCalendar = Calendar.getInstance();
		    				departCompareUtcCalendar.setTime(departCompareUtc);
		    				// Shifts the parsed instant by the default zone's offset minus the
		    				// zero-offset zone's offset at that instant. For example, a default
		    				// offset of -5 h gives departOffset = -18,000,000 ms, which moves
		    				// departCompareUtc five hours earlier. setTimeZone alone does not
		    				// change the instant; the add does.
		    				int departOffset = departCompareUtcCalendar.getTimeZone().getOffset(departCompareUtc.getTime()) -
		    						GMT.getOffset(departCompareUtc.getTime());
		    				departCompareUtcCalendar.setTimeZone(GMT);
		    				departCompareUtcCalendar.add(Calendar.MILLISECOND, departOffset);
		    				departCompareUtc = departCompareUtcCalendar.getTime();
		    				Date arriveCompareUtc = Flight.DATECOMPAREFORMAT.parse(arriveCompareUtcString);
		    				Calendar arriveCompareUtcCalendar = Calendar.getInstance();
		    				arriveCompareUtcCalendar.setTime(arriveCompareUtc);
		    				int arriveOffset = arriveCompareUtcCalendar.getTimeZone().getOffset(arriveCompareUtc.getTime()) -
		    						GMT.getOffset(arriveCompareUtc.getTime());
		    				arriveCompareUtcCalendar.setTimeZone(GMT);
		    				arriveCompareUtcCalendar.add(Calendar.MILLISECOND, arriveOffset);
		    				arriveCompareUtc = arriveCompareUtcCalendar.getTime();
		    				// Every rule below measures against this single now.
		    				Date now = new Date();
		    				String flightNumber = cursor.getString(cursor.getColumnIndexOrThrow("flightnumber"));
		    				// This is reset for every flight, so the first rule that matches sets
		    				// it. A status that matches no rule, or a rule with no time, leaves
		    				// Long.MAX_VALUE.
		    				nextUpdateInMillis = Long.MAX_VALUE;
		    				// Before departure, refreshes get closer together as departure nears.
		    				// At more than 8 days: last update + 7 days. Above 24 h, 10 h or 6 h:
		    				// departure minus that amount. Above 3 h: last update + 1 h. Above 1
		    				// h: last update + 15 min. Otherwise: last update + 5 min.
		    				if ((status.equals("Scheduled")) ||
		    						(status.startsWith("Delayed")) ||
		    						(status.equals("No Takeoff Info - Call Airline"))) {
		    					// For example, a departure 30 h away falls in the 24 h band, and
		    					// the refresh is set for 6 h from now.
		    					long millisecondsToDepartCompareUtc = departCompareUtc.getTime() - now.getTime();
		    					if (millisecondsToDepartCompareUtc > (8 * 24 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (7 * 24 * 60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 7*24 hours");
		    						}
		    					} else if (millisecondsToDepartCompareUtc > (24 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = departCompareUtc.getTime() - (24 * 60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to depart time - 24 hours");
		    						}
		    					} else if (millisecondsToDepartCompareUtc > (10 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = departCompareUtc.getTime() - (10 * 60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to depart time - 10 hours");
		    						}
		    					} else if (millisecondsToDepartCompareUtc > (6 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = departCompareUtc.getTime() - (6 * 60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to depart time - 6 hours");
		    						}
		    					} else if (millisecondsToDepartCompareUtc > (3 * 60 * 60 * 1000)) {
		    						// This band is based on the last update, not on the departure.
		    						// If the last update was 2 h ago and departure is 4 h away,
		    						// the result is 1 h in the past, so armNextEvent runs update()
		    						// immediately.
		    						long thisUpdateInMillis = update.getTime() + (1 * 60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 1 hour");
		    						}
		    					} else if (millisecondsToDepartCompareUtc > (1 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (15 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 15 minutes");
		    						}
		    					} else {
		    						long thisUpdateInMillis = update.getTime() + (5 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure is " + (float)millisecondsToDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 5 minutes");
		    						}
		    					}
		    				} else if (status.equals("Departed")) {
		    					// A departed flight is refreshed 10 minutes after its last update.
		    					long thisUpdateInMillis = update.getTime() + (10 * 60 * 1000);
		    					if (thisUpdateInMillis < nextUpdateInMillis) {
		    						nextUpdateInMillis = thisUpdateInMillis;
		    						Util.log(mCtx, TAG, acid + ": " + status +
		    								", status is " + "Departed");
		    						Util.log(mCtx, TAG, acid + ": " + status +
		    								", refresh set to last updated time + 10 minutes");
		    					}
		    				} else if (status.startsWith("In Air") ||
		    						status.contains("Diverted")) {
		    					// While airborne or diverted, refreshes step toward the arrival
		    					// time. At more than 60, 30, 15 or 10 minutes out, the refresh is
		    					// arrival minus that amount; closer than that, it is last update +
		    					// 3 min. For example, an arrival 45 min away gives arrival − 30
		    					// min, which is 15 min from now.
		    					long millisecondsToArriveCompareUtc = arriveCompareUtc.getTime() - now.getTime();
		    					if (millisecondsToArriveCompareUtc > (60 * 60 * 1000)) {
		    						long thisUpdateInMillis = arriveCompareUtc.getTime() - (60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", estimated arrival is " + (float)millisecondsToArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to arrival time - 60 minutes");
		    						}
		    					} else if (millisecondsToArriveCompareUtc > (30 * 60 * 1000)) {
		    						long thisUpdateInMillis = arriveCompareUtc.getTime() - (30 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", estimated arrival is " + (float)millisecondsToArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to arrival time - 30 minutes");
		    						}
		    					} else if (millisecondsToArriveCompareUtc > (15 * 60 * 1000)) {
		    						long thisUpdateInMillis = arriveCompareUtc.getTime() - (15 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", estimated arrival is " + (float)millisecondsToArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to arrival time - 15 minutes");
		    						}
		    					} else if (millisecondsToArriveCompareUtc > (10 * 60 * 1000)) {
		    						long thisUpdateInMillis = arriveCompareUtc.getTime() - (10 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", estimated arrival is " + (float)millisecondsToArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to arrival time - 10 minutes");
		    						}
		    					} else {
		    						long thisUpdateInMillis = update.getTime() + (3 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", estimated arrival is " + (float)millisecondsToArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours away");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 3 minutes");
		    						}
		    					}
		    				} else if (status.startsWith("Landed") || status.startsWith("Arrived")) {
			    				// After landing, the refresh is last update + 5 min within 30 min
			    				// of arrival, and last update + 15 min up to 2 h after arrival.
			    				// After that, no time is set.
			    				long millisecondsFromArriveCompareUtc = now.getTime() - arriveCompareUtc.getTime();
		    					if (millisecondsFromArriveCompareUtc < (30 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (5 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", arrival was " + (float)millisecondsFromArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last update time + 5 minutes");
		    						}
		    					} else if (millisecondsFromArriveCompareUtc < (2 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (15 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", arrival was " + (float)millisecondsFromArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last update time + 15 minutes");
		    						}
		    					} else {
	    							Util.log(mCtx, TAG, acid + ": " + status +
	    									", arrival was " + (float)millisecondsFromArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
	    							Util.log(mCtx, TAG, acid + ": " + status +
	    									", more than 2 hours after arrival, don't set update time");
	    						}
		    				} else if ((status.equals("Cancelled")) ||
		    						(status.equals("No Recent Info - Call Airline"))) {
		    					// For a cancelled flight or one with no recent info, the refresh
		    					// is last update + 30 min within 6 h after scheduled departure. It
		    					// is last update + 1 h up to 16 h after departure or 6 h after
		    					// arrival. After that, no time is set.
		    					long millisecondsFromDepartCompareUtc = now.getTime() - departCompareUtc.getTime();
		    					long millisecondsFromArriveCompareUtc = now.getTime() - arriveCompareUtc.getTime();
		    					if (millisecondsFromDepartCompareUtc < (6 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (30 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure was " + (float)millisecondsFromDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 30 minutes");
		    						}
		    					} else if (millisecondsFromDepartCompareUtc < (16 * 60 * 60 * 1000) ||
		    							millisecondsFromArriveCompareUtc < (6 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (60 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure was " + (float)millisecondsFromDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled arrival was " + (float)millisecondsFromArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 1 hour");
		    						}
		    					}
		    				} else if (status.equals("Unknown")) {
				    			// An Unknown status ends at last update + 30 min whether or not
				    			// the departure and arrival windows hold, because the statement
				    			// after the if sets the same value.
				    			long millisecondsFromDepartCompareUtc = now.getTime() - departCompareUtc.getTime();
		    					long millisecondsFromArriveCompareUtc = now.getTime() - arriveCompareUtc.getTime();
		    					if (millisecondsFromDepartCompareUtc < (16 * 60 * 60 * 1000) ||
		    							millisecondsFromArriveCompareUtc < (6 * 60 * 60 * 1000)) {
		    						long thisUpdateInMillis = update.getTime() + (30 * 60 * 1000);
		    						if (thisUpdateInMillis < nextUpdateInMillis) {
		    							nextUpdateInMillis = thisUpdateInMillis;
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled departure was " + (float)millisecondsFromDepartCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", scheduled arrival was " + (float)millisecondsFromArriveCompareUtc / (60.0f * 60.0f * 1000.0f) + " hours in the past");
		    							Util.log(mCtx, TAG, acid + ": " + status +
		    									", refresh set to last updated time + 30 minutes");
		    						}
		    					}
			    				long thisUpdateInMillis = update.getTime() + (30 * 60 * 1000);
			    				if (thisUpdateInMillis < nextUpdateInMillis) {
			    					nextUpdateInMillis = thisUpdateInMillis;
			    					Util.log(mCtx, TAG, acid + ": " + status +
			    						", refresh set to last update time + 30 minutes");
			    				}
		    				}
		    			
		        			// The Date parsed for this row becomes the candidate. A Long.MAX_VALUE
		        			// time wins only when no earlier candidate exists.
		        			update.setTime(nextUpdateInMillis);
		        			// The first candidate is taken as is. Later ones must be strictly
		        			// earlier, and they replace the event kind, row id and flight code
		        			// together.
		        			if (nextCheck == null) {
		        				nextCheck = update;
		        				mNextEvent = EVENT_FLIGHT;
		        				mQueryRowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		        				mAcid = acid;
		        			} else if (update.before(nextCheck)) {
		        				nextCheck = update;
		        				mNextEvent = EVENT_FLIGHT;
		        				mQueryRowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		        				mAcid = acid;
		        			}
		        		} catch (ParseException e) {
		        			e.printStackTrace();
		        		}
		    		}
		    		
		    		cursor.moveToNext();
	    		}
	    	}
	    	cursor.close();
	    }
	    
	    // With checkControl false, the control row is consulted only when no flight produced a
	    // time.
	    if ((nextCheck == null) || (checkControl)) {
		    cursor = db.fetchControl();
		    if (cursor != null) {
		    	if (cursor.getCount() > 0) {
		    		String lastCheckString = cursor.getString(cursor.getColumnIndexOrThrow("lastcheck"));
		    		if (lastCheckString != null) {
		        		try {
		        			Date controlCheck = Flight.DATECOMPAREFORMAT.parse(lastCheckString);
		        			// The next control check falls 24 h after the stored lastcheck. A null
		        			// lastcheck or one that fails to parse adds no candidate.
		        			long nextCheckInMillis = controlCheck.getTime() + CONTROL_FILE_CHECK_INTERVAL;
		        			controlCheck.setTime(nextCheckInMillis);
		        			if (nextCheck == null) {
		        				nextCheck = controlCheck;
		        				mNextEvent = EVENT_CONTROL;
		        			} else if (controlCheck.before(nextCheck)) {
		        				nextCheck = controlCheck;
		        				mNextEvent = EVENT_CONTROL;
		        			}
		        		} catch (ParseException e) {
		        			e.printStackTrace();
		        		}
		    		}
		    	}
		    	cursor.close();
		    }
	    }
	    
	    db.close();

	    // A null here means neither flights nor control gave a time, and armNextEvent turns it
	    // into a rearm alarm for now.
	    armNextEvent(nextCheck);
    }
    
    /**
     * A due time that is in the past runs update() inline on this thread. A future time, or any
     * rearm, sets the normal alarm instead. A null time is replaced by now and marked EVENT_REARM.
     */
    private void armNextEvent(Date nextCheck) {
    	if (nextCheck == null) {
    		nextCheck = new Date();
    		mNextEvent = EVENT_REARM;
    		Util.log(mCtx, TAG, "armNextEvent() arming an alarm for now");
    	}
		// update() can call back into this method, so a chain of overdue events is handled on this
		// thread until a future time or a rearm sets an alarm.
		if ((mNextEvent != EVENT_REARM) && (nextCheck.before(new Date()))) {
			update();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("Timer started for ");
        	if (mNextEvent == EVENT_CONTROL) {
        		sb.append("control file update at ");
        	} else if (mNextEvent == EVENT_FLIGHT) {
        		sb.append("flight ");
        		sb.append(mAcid);
        		sb.append(" status update at ");
        	} else if (mNextEvent == EVENT_NETWORK) {
        		sb.append("network retry at ");
        	} else if (mNextEvent == EVENT_REARM) {
        		sb.append("rearm at ");
        	} else {
        		sb.append("unknown event at ");
        	}
        	sb.append(Flight.DATECOMPAREFORMAT.format(nextCheck));
        	Util.log(mCtx, this.getClass().getSimpleName(), sb.toString());

    		// The PendingIntent comes from the same request code each time, so set() replaces any
    		// pending normal alarm rather than adding a second one.
    		AlarmManager am = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        	PendingIntent pi = getPendingIntent(mCtx, ALARMCODE_NORMAL);
        	am.set(AlarmManager.RTC_WAKEUP, nextCheck.getTime(), pi);
        	
        	// Every path that sets the normal alarm also cancels the watchdog alarm.
        	PendingIntent watchdog = getPendingIntent(mCtx, ALARMCODE_WATCHDOG);
        	am.cancel(watchdog);
        	Util.log(mCtx, this.getClass().getSimpleName(), "Cancelled watchdog alarm");
        	
        	// The handler is signalled only on this alarm path, not when update() runs inline.
        	mHandler.sendEmptyMessage(0);
		}
    }
    
    /**
     * The time is five minutes in the future, so armNextEvent always sets an alarm here and never
     * calls update() directly.
     */
    private void triggerNetworkEvent() {
    	Date networkCheck = new Date();
    	long networkCheckInMillis = networkCheck.getTime() + NETWORK_CHECK_INTERVAL;
    	networkCheck.setTime(networkCheckInMillis);
    	mNextEvent = EVENT_NETWORK;
    	armNextEvent(networkCheck);
    }
    
    /**
     * Waits for the network, then performs the work named by mNextEvent. Every outcome arms
     * another event except the unmatched control result codes.
     */
    protected void update() {
    	boolean networkGood;
    	int retries = 10;
    	
    	// The network is checked before retries, so with no network it is checked 11 times and
    	// slept on 10 times (about 20 s). networkGood holds the last result.
    	while (!(networkGood = Util.checkNetwork(mCtx)) && (retries > 0)) {
    		StringBuilder sb = new StringBuilder();
    		sb.append("network bad, retries = ");
    		sb.append(retries);
    		Util.log(mCtx, TAG, sb.toString());
    		retries--;
    		try {
        		Util.log(mCtx, TAG, "sleeping for 2 seconds");
    			TimeUnit.SECONDS.sleep(2);
        		Util.log(mCtx, TAG, "back from sleep");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	};
    	
    	if (networkGood) {
    		if (mNextEvent == EVENT_CONTROL) {
    	    	Util.log(mCtx, TAG, "Performing control file update");
    			// Result codes: 0 means updated, -1 means a network error, and -2 means an update
    			// is already running. Cases 0 and -2 arm a rearm for now; -1 schedules a network
    			// retry.
    			UpdateClientControl updateFlightViewControl = new UpdateClientControl(mCtx, null);
    			int result = updateFlightViewControl.getResult();
    			switch (result) {
    			case 0:
    				Util.log(mCtx, TAG, "Control file updated");
    				armNextEvent(null);
    				break;
    			case -1:
    				Util.log(mCtx, TAG, "Network error attempting to update control file");
    				triggerNetworkEvent();
    				break;
    			case -2:
    				Util.log(mCtx, TAG, "Control file update already in progress, triggering next non-control file event");
    				armNextEvent(null);
    				break;
    			// Any other code arms nothing, so no alarm is set on this path.
    			default:
    				break;
    			}
    		} else if (mNextEvent == EVENT_FLIGHT) {
    	    	Util.log(mCtx, this.getClass().getSimpleName(), "Performing flight update");
    			FlightViewDbHelper db = new FlightViewDbHelper(mCtx);
    			db.open();
    			// Reads the stored query and scheduled departure for the chosen row. A deleted row
    			// yields a null query and takes the else branch below.
    			String queryPredicate = db.fetchFlightField(mQueryRowId, "query");
    			String schedDepart = db.fetchFlightField(mQueryRowId, "scheddepart");
    			db.close();
    			if (queryPredicate != null) {
        			String query = Util.getQuery(mCtx, queryPredicate);
        			// The attempt key includes today's date in yyyyMMdd form, so an INPROGRESS
        			// mark written on an earlier day is not found here.
        			if (readFlightAttempt(query) == ATTEMPT_INPROGRESS) {
        				// Clears the mark and sets the row's updated time to now. triggerNextEvent
        				// then computes this flight's next refresh from now, instead of retrying
        				// the same overdue time at once.
        				writeFlightAttempt(query, ATTEMPT_NONE);
        				Util.log(mCtx, TAG, "Previous attempt on " + mAcid + " did not finish, settings updated time to now");
    					FlightViewDbHelper db2 = new FlightViewDbHelper(mCtx);
    					db2.open();
    					ContentValues args = new ContentValues();
    					args.put("_id", mQueryRowId);
    					args.put("updated", Flight.DATECOMPAREFORMAT.format(new Date()));
        	        	try {
    						db2.updateFlight(args);
    					} catch (Exception e1) {
    						e1.printStackTrace();
    					}
    					db2.close();
    					triggerNextEvent(true);
        			} else {
        				// The mark is set before the query, so if the query does not return, the
        				// next attempt finds INPROGRESS.
        				writeFlightAttempt(query, ATTEMPT_INPROGRESS);
        				FlightQuery flightQuery = new FlightQuery(mCtx, query, null, schedDepart);
            			boolean success = false;
            			try {
        					// Only a successful query changes the mark to DONE. A failure or an
        					// exception leaves INPROGRESS in place.
        					success = flightQuery.getSuccess();
        					if (success) {
        						writeFlightAttempt(query, ATTEMPT_DONE);
        						FlightResults results = flightQuery.getResults();
        						if (results != null) {
            						// A successful reply with zero flights deactivates the row, so
            						// triggerNextEvent ignores it from then on.
            						if (results.getNumFlights() > 0) {
            							Util.log(mCtx, TAG, "flight " + mAcid + " updated");
            						} else {
            							FlightViewDbHelper db2 = new FlightViewDbHelper(mCtx);
            							db2.open();
            							db2.deactivateFlight(mQueryRowId);
            							db2.close();
            							Util.log(mCtx, TAG, "flight " + mAcid + " is no longer receiving updates");
            						}
        						} else {
        							// Null results are treated like a failed query and lead to a
        							// network retry.
        							success = false;
        						}
        					}
        				} catch (Exception e1) {
        					e1.printStackTrace();
        				}
        		    	// Success arms a rearm alarm for now rather than recomputing the schedule
        		    	// on this thread.
        		    	if (success) {
        		    		armNextEvent(null);
        		    	} else {
        					Util.log(mCtx, TAG, "Network error attempting to update flight " + mAcid);
        		    		triggerNetworkEvent();
        		    	}
        			}
    			} else {
    				// flight may have been deleted, but should trigger other tasks
    				armNextEvent(null);
    			}
    		} else if (mNextEvent == EVENT_NETWORK) {
    	    	// A network event with a working network does no work itself; it only schedules
    	    	// the next network retry.
    	    	Util.log(mCtx, this.getClass().getSimpleName(), "Performing network update");
        		triggerNetworkEvent();
    		}
    	} else {
			// After the retries run out, whatever event was chosen is replaced by a network retry
			// in five minutes.
			Util.log(mCtx, TAG, "network is still bad, can't update");
	    	Util.log(mCtx, TAG, "Performing network update");
    		triggerNetworkEvent();
    	}

    }
    
    /**
     * Runs only when both flights are non-null and the stored alert flag is "1". It checks three
     * things in turn: the status, the departure terminal-gate, and the estimated departure time,
     * and each one that passes its filter raises its own notification.
     */
    public static void generateAlerts(long rowId, UtilFlight oldUtilFlight, Flight newFlight, Context context) {
    	if (oldUtilFlight != null && newFlight != null) {
    		String alert = oldUtilFlight.mAlert;
    		if ((alert != null) && alert.equals("1")) {
    			String newAcid = newFlight.getAirlineCode() + newFlight.getFlightNumber();
    			String oldAcid = oldUtilFlight.mAirline + oldUtilFlight.mFlightNumber;
    			Util.log(context, TAG, "newAcid = " + newAcid + ", oldAcid = " + oldAcid);
    			String newValue = newFlight.getFlightStatus();
    			String oldValue = oldUtilFlight.mFlightStatus;
    			Util.log(context, TAG, "newValue = " + newValue + ", oldValue = " + oldValue);
    			// The status alert skips empty, Unknown and No Takeoff Info statuses, skips
    			// Unknown → Cancelled, and needs the status to have changed.
    			if ((newValue != null) && (!newValue.equals("")) &&
    					!newValue.equals("Unknown") &&
    					!newValue.equals("No Takeoff Info - Call Airline") &&
    					!((oldValue.equals("Unknown") && (newValue.equals("Cancelled")))) &&
    					!newValue.equals(oldValue)) {
    				StringBuilder sb = new StringBuilder();
    				String fNumber = newFlight.getAirlineCode() + newFlight.getFlightNumber();
    				sb.append("Flight Status is now " + newValue);
    				try {
						generateAlert(rowId, fNumber, sb.toString(), context);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
    			}
    			// The new status is kept so that the gate and time alerts can be suppressed once
    			// the flight has departed or later.
    			String newFlightStatus = newValue;
    			newValue = newFlight.getDeparture().getTerminalGate();
    			oldValue = oldUtilFlight.mDepartTermGate;
    			// A gate alert needs a non-empty gate that differs from the stored one.
    			if (!newValue.equals("") && 
    					!newFlightStatus.equals("Departed") &&
    					!newFlightStatus.equals("In Air") &&
    					!newFlightStatus.equals("Landed") &&
    					!newFlightStatus.equals("Arrived") &&
    					!newFlightStatus.equals("Landed - Recovered") &&
    					!newFlightStatus.equals("Arrived - Recovered") &&
    					!newValue.equals(oldValue)) {
    				StringBuilder sb = new StringBuilder();
    				String fNumber = newFlight.getAirlineCode() + newFlight.getFlightNumber();
    				sb.append("Departure Term-Gate is now " + newValue);
    				try {
						generateAlert(rowId, fNumber, sb.toString(), context);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
    			}
    			// 2 = estimated, 1 = scheduled
    			DateTime departureDateTime = newFlight.getDeparture().getDateTime(2, 0);
    			// Without an estimated departure, there is no time alert.
    			if (departureDateTime != null) {
    				Date departureDate = departureDateTime.getLocalDate();
    				// Converts to 12-hour form. Hour 0 becomes 12 AM, 12 stays 12 PM, and 13
    				// becomes 1 PM. Minutes below 10 get a leading zero, so 13:07 becomes "1:07
    				// PM".
    				int estHour = departureDate.getHours();
    				String ampm = "AM";
    				int departMin = departureDate.getMinutes();
    				if (estHour == 0) {
    					estHour = 12;
    				} else if (estHour >= 12) {
    					if (estHour != 12) estHour -= 12;
    					ampm = "PM";
    				}
    				newValue = Integer.toString(estHour) + ":";
    				if (departMin < 10) {
    					newValue = newValue + "0";
    				}
    				newValue = newValue + Integer.toString(departMin) + " " + ampm;
    				// The scheduled time is the baseline only until an estimate has been stored in
    				// departalertcompare.
    				DateTime schedDateTime = newFlight.getDeparture().getDateTime(1, 0);
    				Date schedDate = schedDateTime.getLocalDate();
    				String oldEstimatedString = oldUtilFlight.mDepartAlertCompare;
    				Date oldEstimatedDate = null;
    				if ((oldEstimatedString != null) && (!oldEstimatedString.equals(""))) {
    					try {
    						oldEstimatedDate = Flight.DATECOMPAREFORMAT.parse(oldEstimatedString);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    				// Example: scheduled 10:00 and estimated 10:20 is 20 min late, over 15 min, so
    				// an alert is raised and 10:20 is stored. A later 10:30 is only 10 min past
    				// 10:20, so there is no alert. A later 10:40 is 20 min past, so there is an
    				// alert.
    				if ((newValue != null) && !newValue.equals("") && 
    						(((oldEstimatedDate == null) && (departureDate.getTime() - schedDate.getTime() > FLIGHT_DELAY_INITIAL)) ||
    						((oldEstimatedDate != null) && (departureDate.getTime() - oldEstimatedDate.getTime() > FLIGHT_DELAY_NEXT))) &&
    							!newFlightStatus.equals("Departed") &&
    							!newFlightStatus.equals("In Air") &&
    							!newFlightStatus.equals("Landed") &&
    							!newFlightStatus.equals("Arrived") &&
    							!newFlightStatus.equals("Landed - Recovered") &&
    							!newFlightStatus.equals("Arrived - Recovered") &&
    							!newValue.equals(oldValue)) {
        				// The new estimate is saved before notifying, so the next comparison
        				// measures from it even if the notification fails.
        				ContentValues updateContent = new ContentValues();
        				updateContent.put("_id", rowId);
        				updateContent.put("departalertcompare", Flight.DATECOMPAREFORMAT.format(departureDate));
        				try {
		    				FlightViewDbHelper db = new FlightViewDbHelper(context);
		    				db.open();
		    				db.updateFlight(updateContent);
		    				db.close();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
    					StringBuilder sb = new StringBuilder();
    					String fNumber = newFlight.getAirlineCode() + newFlight.getFlightNumber();
    					sb.append("New Departure Time is " + newValue);
    					try {
    						generateAlert(rowId, fNumber, sb.toString(), context);
    					} catch (Exception e1) {
    						e1.printStackTrace();
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Posts one notification per flight number. Tapping it opens SingleFlight for the row, with
     * extras that mark the alert and name the notification id.
     */
    private static void generateAlert(long rowId, String fNumber, String notificationText, Context context) {
    	Util.log(context, TAG, "Generating alert for flight " + fNumber);
    	// The id comes from the flight number, so a newer alert for the same flight cancels and
    	// replaces the older one.
    	int notificationId = Util.hashString(fNumber);
    	NotificationManager nM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	nM.cancel(notificationId);
    	Intent nNotificationIntent = new Intent(context, SingleFlight.class);
    	nNotificationIntent.putExtra("_id", rowId);
    	nNotificationIntent.putExtra("alert_received", "true");
    	nNotificationIntent.putExtra("notification_id", notificationId);
    	// Using the id as request code, with FLAG_CANCEL_CURRENT, gives each flight its own
    	// PendingIntent, and the extras are replaced on every alert.
    	PendingIntent nContentIntent = PendingIntent.getActivity(context,
    			notificationId,
    			nNotificationIntent,
    			PendingIntent.FLAG_CANCEL_CURRENT);
    	
    	Notification nNotification = new Notification(R.drawable.icon, "FlightView Alert " + fNumber, System.currentTimeMillis());
    	nNotification.defaults |= Notification.DEFAULT_SOUND;
    	// The pattern starts after 0 ms, then alternates 500 ms on and 500 ms off. The LED blinks
    	// 300 ms on and 1000 ms off in the set colour.
    	nNotification.vibrate = new long[] { 0, 500, 500, 500, 500, 500 };
    	nNotification.ledARGB = 0xffff7f00;
    	nNotification.ledOnMS = 300;
    	nNotification.ledOffMS = 1000;
    	nNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
    	
    	nNotification.setLatestEventInfo(context,
    			"FlightView Alert " + fNumber,
    			notificationText, nContentIntent);
    	
    	nM.notify(notificationId, nNotification);
    }
    
    /**
     * Both alarm kinds use the same broadcast to AlarmReceiver and differ only by request code.
     * FLAG_UPDATE_CURRENT keeps one PendingIntent per code.
     */
    public static PendingIntent getPendingIntent(Context context, int which) {
    	Intent alarmIntent = new Intent(context, AlarmReceiver.class);
    	PendingIntent pendingAlarm = PendingIntent.getBroadcast(context, which, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	return pendingAlarm;
    }
    
	/**
	 * Builds the shared-preferences key for a flight attempt: today's date, then the acid, depap
	 * and depdate parameters, then "_attempt". For example, "…?ACID=UA1&depap=ORD&depdate=D" gives
	 * "<today>_UA1_ORD_D_attempt".
	 */
	public String getIdentifierFromUrl(String url) {
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat flat = new SimpleDateFormat("yyyyMMdd");
		sb.append(flat.format(new Date()));
		sb.append("_");
	   	HashMap<String, String> paramStrings = new HashMap<String, String>();
	   	// Only the text between the first '?' and any second '?' is parsed.
	   	String[] urlParts = url.split("\\?");
	    	String identifier;
	   	
	   	if (urlParts.length >= 2) {
			String queryString = urlParts[1];
	
			// Parse out the query string into its parts
			String[] params = queryString.split("&");
			for (int j=0; j < params.length; j++) {
				String[] singleParam = params[j].split("=");
				// Parameter names are lower-cased so that matching ignores case. A value
				// containing '=' keeps only the part before its second '='. A pair without '=' is
				// dropped.
				if (singleParam.length >= 2) {
					paramStrings.put(singleParam[0].toLowerCase(), singleParam[1]);
				}
			}
			
			// A missing parameter is appended as the text "null".
			sb.append(paramStrings.get("acid"));
			sb.append("_");
			sb.append(paramStrings.get("depap"));
			sb.append("_");
			sb.append(paramStrings.get("depdate"));
			sb.append("_attempt");
			identifier = sb.toString();
	   	} else {
	   		// A URL without '?' is used unchanged as the key, with no date prefix.
	   		identifier = url;
	   	}
		
	   	return identifier;
	}
	
    /**
     * Preferences file holding one attempt state per key from getIdentifierFromUrl.
     */
    public static final String ATTEMPTPREFS_NAME = "flightview_attempts.prefs";
   	
	/**
	 * A key that was never written reads as ATTEMPT_NONE.
	 */
	public int readFlightAttempt(String url) {
		SharedPreferences settings = mCtx.getSharedPreferences(ATTEMPTPREFS_NAME, 0);
		int res = settings.getInt(getIdentifierFromUrl(url), ATTEMPT_NONE);
		return res;
	 }
	   
	 /**
	  * commit() writes synchronously, so the INPROGRESS mark is stored before the query starts.
	  */
	 public void writeFlightAttempt(String url, int attempt)
	 {
			SharedPreferences settings = mCtx.getSharedPreferences(ATTEMPTPREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(getIdentifierFromUrl(url), attempt);
			editor.commit();
	 }
}
