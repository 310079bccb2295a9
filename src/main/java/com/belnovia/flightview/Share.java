/*
 * Lets the user share either one flight's status or a trip itinerary by email, SMS, Twitter,
 * LinkedIn, Facebook or calendar. onCreate fills mFlight and mTripRowId, taking saved state before
 * intent extras. onResume then builds the layout, the header text and every click listener. The
 * message builders read mFlight, the trip cursor mTrip and the database helper, which is opened in
 * onCreate and closed in onDestroy. A flight whose airline is null puts the screen in trip mode,
 * where SMS, Twitter and LinkedIn are hidden and the trip cursor supplies the name.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnovia.facebook.FacebookUtil;
import com.belnovia.fvxml.Flight;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Share extends Activity {

	/**
	 * The flight being shared; after onCreate it is always a non-null object, so a null mAirline,
	 * not a null mFlight, marks trip mode.
	 */
	private UtilFlight mFlight = null;
	/**
	 * Row id of the trip to share, or null when neither saved state nor extras carry a "trip" key.
	 */
	private Long mTripRowId = null;
	/**
	 * Cursor over the trip row, fetched only in trip mode during onResume; the trip email and
	 * Facebook builders read its "name" column from the row it was moved to there.
	 */
	private Cursor mTrip = null;
	
	private Context mCtx = null;
	private FlightViewDbHelper mDbHelper = null;
	
	/**
	 * Kept in a field so onConfigurationChanged can redraw its dialog after a rotation.
	 */
	private FacebookUtil mFacebook = null;
	
	// This is used for OnActivityResult to know whether to finish this activity as well.
	private static final int ACTIVITY_STATUS = 0;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        
        mCtx = this;
        mDbHelper = new FlightViewDbHelper(mCtx);
        mDbHelper.open();

        // Saved state wins: once it builds mFlight, the extras branch below is skipped because
        // mFlight is no longer null.
        if (savedInstanceState != null) {
        	mFlight = new UtilFlight(savedInstanceState);
        	mTripRowId = 	(savedInstanceState.containsKey("trip")) ?
    		                savedInstanceState.getLong("trip") :
    		                null;
        }
        if (mFlight == null) {
        	Bundle extras = getIntent().getExtras();
    		
        	// Extras may be null here when the intent carried none; the trip id check below guards
        	// against that separately.
        	mFlight = new UtilFlight(extras);
    		
    		mTripRowId = (extras != null && extras.containsKey("trip"))
            	? extras.getLong("trip")
            	: null;
        }
    }	
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// The content view and all listeners are rebuilt on every resume, so each resume sees the
    	// current mFlight and mTripRowId.
    	setContentView(R.layout.share);

    	TextView flightInfoText =
    		(TextView) findViewById(R.id.flightinfo);
    	
    	StringBuilder sb = new StringBuilder();
    	// Flight mode header reads as the looked-up airline name, a space, then the flight number,
    	// e.g. a name plus "123".
    	if (mFlight != null && mFlight.mAirline != null) {
    		sb.append(mDbHelper.fetchAirlineName(mFlight.mAirline))
	          .append(" ")
	          .append(mFlight.mFlightNumber);
    	} else if (mTripRowId != null) {
    		// Trip mode refetches the trip each resume and hands the cursor to the activity to
    		// manage; a null or empty result calls finish(), though the rest of this method still
    		// runs and wires the views.
    		mTrip = mDbHelper.fetchTrip(mTripRowId);
    		if (mTrip != null) {
        		startManagingCursor(mTrip);
        		if (mTrip.getCount() > 0) {
        			mTrip.moveToFirst();
        			sb.append(mTrip.getString(mTrip.getColumnIndexOrThrow("name")));
        		} else {
        			finish();
        		}
        	} else {
        		finish();
        	}
    	}
    	
    	flightInfoText.setText(sb.toString());
    	
    	View cancelView = findViewById(R.id.cancel);
    	cancelView.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	finish();
    	    }
    	});
    	
    	View emailView = findViewById(R.id.email);
    	emailView.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	// Sent through a chooser so the user picks the mail app; the subject and body
    	    	// depend on which mode the screen is in.
    	    	Intent emailIntent = new Intent (android.content.Intent.ACTION_SEND);
    	    	emailIntent.setType("plain/text");
    	    	
    	    	if (mFlight != null && mFlight.mAirline != null) {
	    	    	StringBuilder sb = new StringBuilder();
	    	    	sb.append("Flight Status from AirTracker");
	    	    	if(Util.isElite(mCtx)) {
	    	    		sb.append(" Elite");
	    	    	}
	    	    	sb.append(": ");
	    	    	String flightName = mDbHelper.fetchAirlineName(mFlight.mAirline) + " " + mFlight.mFlightNumber;
	    	    	sb.append(flightName)
	    	    	  .append(" ")
	    	    	  .append(mFlight.mDepartAirport)
	    	    	  .append("-")
	    	    	  .append(mFlight.mArriveAirport);
	    	    	
	    	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sb.toString());
	    	    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailFlightMessage());
    	    	} else {
    	    		StringBuilder sb = new StringBuilder();
	    	    	sb.append("Trip Status from AirTracker");
	    	    	if(Util.isElite(mCtx)) {
	    	    		sb.append(" Elite");
	    	    	}
	    	    	sb.append(": My itinerary for ");
	    	    	// Relies on mTrip having been fetched and positioned by onResume, which only
	    	    	// happens in trip mode.
	    	    	sb.append(mTrip.getString(mTrip.getColumnIndexOrThrow("name")));
	    	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sb.toString());
	    	    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailTripMessage());
    	    	}
    	    	
	    		// Requested with ACTIVITY_STATUS so onActivityResult closes this screen when the
	    		// chooser's activity returns.
	    		startActivityForResult(Intent.createChooser(emailIntent,"Send email"), ACTIVITY_STATUS);
    	    }
    	});
    	
    	View smsView = findViewById(R.id.sms);
    	View twitterView = findViewById(R.id.twitter);
    	View linkedInView = findViewById(R.id.linkedin);
    	
    	// Short status posts exist only for single flights, so in trip mode these three views are
    	// hidden instead of wired.
    	if (mFlight != null && mFlight.mAirline != null) {
	    	smsView.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	if (mFlight != null && mFlight.mAirline != null) {
		    	    	Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
		    	    	sendIntent.putExtra("sms_body", shortFlightMessage());
		    	    	// This MIME type with ACTION_VIEW opens the messaging app with the body
		    	    	// text prefilled.
		    	    	sendIntent.setType("vnd.android-dir/mms-sms");
		    	    	startActivityForResult(sendIntent, ACTIVITY_STATUS);
	    	    	}
	    	    }
	    	});
	    	
	    	twitterView.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	if (mFlight != null && mFlight.mAirline != null) {
		    	    	// The message is handed to the login screen as an extra; the screen
		    	    	// returns through onActivityResult like the other shares.
		    	    	Intent twitterIntent = new Intent(v.getContext(), TwitterLogin.class);
		    	    	twitterIntent.putExtra("message", shortFlightMessage());
		    	    	startActivityForResult(twitterIntent, ACTIVITY_STATUS);
	    	    	}
	    	    }
	    	});
	    	
	    	linkedInView.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	if (mFlight != null && mFlight.mAirline != null) {
		    	    	Intent linkedInIntent = new Intent(v.getContext(), LinkedInLogin.class);
		    	    	linkedInIntent.putExtra("message", shortFlightMessage());
		    	    	startActivityForResult(linkedInIntent, ACTIVITY_STATUS);
	    	    	} 
	    	    }
	    	});
    	} else {
    		// Just don't allow status updates on trip itineraries.
    		smsView.setVisibility(View.GONE);
    		twitterView.setVisibility(View.GONE);
    		linkedInView.setVisibility(View.GONE);
    	}
    	
    	
    	View facebookView = findViewById(R.id.facebook);
    	facebookView.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	
    	    	String message;
    	    	String caption;
    	    	
    	    	// Only flight mode varies the caption for Elite; trip mode always uses the plain
    	    	// caption.
    	    	if (mFlight != null && mFlight.mAirline != null) {
    	    		message = facebookFlightMessage();
    	    		if(Util.isElite(mCtx)) {
		    			caption = "Sent from my AirTracker Elite App for Android.  Learn more about AirTracker's Mobile Apps and download the one for your mobile device at http://www.airtracker.example.";
		    		} else {
		    			caption = "Sent from my AirTracker App for Android.  Learn more about AirTracker's Mobile Apps and download the one for your mobile device at http://www.airtracker.example.";
		    		}
    			} else {
    				message = facebookTripMessage();
    				caption = "Sent from my AirTracker App for Android.  Learn more about AirTracker's Mobile Apps and download the one for your mobile device at http://www.airtracker.example.";
    			}
    	    	
    	    	// A new helper replaces any earlier one on each click, and it is not started for a
    	    	// result, so this screen stays open afterwards.
    	    	mFacebook = new FacebookUtil(Share.this, message, caption);
    	    	mFacebook.loginAndPost();
    	    }
    	});
    	
    	// Calendar sharing is not available in the free version of the application.
        View calendarView = findViewById(R.id.calendar);
        View calendarSeparator = findViewById(R.id.calendar_separator);
        // Free builds hide both the calendar entry and its separator.
        if (Util.isFree(mCtx)) {
        	calendarView.setVisibility(View.GONE);
        	calendarSeparator.setVisibility(View.GONE);
        } else {
	    	calendarView.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	Intent i = new Intent(mCtx, CalendarShare.class);
	    	    	// Flight fields are copied into the intent whenever mFlight exists, even in
	    	    	// trip mode.
	    	    	if (mFlight != null) {
	    	    		i = mFlight.populateIntent(i);
	    	    	}
	    	    	// A trip id of zero is treated the same as no trip.
	    	    	if (mTripRowId != null && mTripRowId != 0) {
	    	    		i.putExtra("trip", mTripRowId);
	    	    	}
	    	    	// This screen is finished first because CalendarShare is started without a
	    	    	// result.
	    	    	finish();
	                startActivity(i);   	
	    	    }
	    	});
    	}        
    }
    
	/**
	 * Builds the flight email body from top to bottom: an intro line, the status, the departure
	 * block, the arrival block and optional diversion, recovery and in-flight sections, then a
	 * footer. It needs mAirline and mFlightStatus to be non-null.
	 */
	private String emailFlightMessage() {
    	final String flightName = mDbHelper.fetchAirlineName(mFlight.mAirline) + " " + mFlight.mFlightNumber;

    	StringBuilder sb = new StringBuilder("");
    	sb.append("Here's a status update for my flight, ")
    	  .append(flightName)
    	  .append(", sent from my AirTracker");
    	if(Util.isElite(mCtx)) {
    		sb.append(" Elite");
    	}
    	sb.append(" Android App.  Check updates for it and track it on a map at http://www.airtracker.example\n\n");

    	sb.append(flightName)
    	  .append("\n");
    	sb.append("Status: ")
    	  .append(mFlight.mFlightStatus)
    	  .append("\n\n");
    	sb.append("Departure: ")
		  .append(mDbHelper.fetchAirportName(mFlight.mDepartAirport))
		  .append("\n");
    	// Labels and data are parallel newline-separated lists; "Sched:\nEst:" with "10:00\n10:15"
    	// yields the lines "Sched: 10:00" and "Est: 10:15". If the counts differ, the whole block
    	// is left out.
    	if (mFlight.mAllDepartLabels != null && !mFlight.mAllDepartLabels.equals("") &&
        		mFlight.mAllDepartData != null && !mFlight.mAllDepartData.equals("")) {
    		String[] labels = mFlight.mAllDepartLabels.split("\n");
            String[] data = mFlight.mAllDepartData.split("\n");
            if (labels.length == data.length) {
            	for (int i = 0; i < labels.length; i++) {
	            	sb.append(labels[i])
	            	  .append(" ")
	            	  .append(data[i])
	            	  .append("\n");
	            }
            }
    	}
    	if (mFlight.mDepartTermGate != null && !mFlight.mDepartTermGate.equals("")) {
    		sb.append("Terminal-Gate: ")
    		  .append(mFlight.mDepartTermGate)
    		  .append("\n");
    	}
    	sb.append("\n");
    	sb.append("Arrival: ")
    	  .append(mDbHelper.fetchAirportName(mFlight.mArriveAirport))
    	  .append("\n");
    	sb.append("Scheduled: ")
    	  .append(mFlight.mSchedArrive)
    	  .append("\n");
    	// Both diverted and recovered flights list the divert airport; a recovered flight adds its
    	// second leg below.
    	if (mFlight.mFlightStatus.contains("Diverted") || mFlight.mFlightStatus.contains("Recovered")) {
    		sb.append("Diverted To: ")
    		  .append(mDbHelper.fetchAirportName(mFlight.mDivertAirport))
    		  .append("\n");
    		if (mFlight.mAllDivertLabels != null && !mFlight.mAllDivertLabels.equals("") &&
            		mFlight.mAllDivertData != null && !mFlight.mAllDivertData.equals("")) {
        		String[] labels = mFlight.mAllDivertLabels.split("\n");
                String[] data = mFlight.mAllDivertData.split("\n");
                if (labels.length == data.length) {
                	for (int i = 0; i < labels.length; i++) {
    	            	sb.append(labels[i])
    	            	  .append(" ")
    	            	  .append(data[i])
    	            	  .append("\n");
    	            }
                }
        	}
    		sb.append("\n");
    	}
    	// For a recovered flight the diversion departure comes next, and the Arrival heading is
    	// repeated so the arrival details that follow sit under the final destination.
    	if (mFlight.mFlightStatus.contains("Recovered")) {
    		sb.append("Diversion Departure: ")
  		  	  .append(mDbHelper.fetchAirportName(mFlight.mRecoverAirport))
  		  	  .append("\n");
    		if (mFlight.mAllRecoverLabels != null && !mFlight.mAllRecoverLabels.equals("") &&
            		mFlight.mAllRecoverData != null && !mFlight.mAllRecoverData.equals("")) {
        		String[] labels = mFlight.mAllRecoverLabels.split("\n");
                String[] data = mFlight.mAllRecoverData.split("\n");
                if (labels.length == data.length) {
                	for (int i = 0; i < labels.length; i++) {
    	            	sb.append(labels[i])
    	            	  .append(" ")
    	            	  .append(data[i])
    	            	  .append("\n");
    	            }
                }
        	}
            sb.append("Arrival: ")
              .append(mDbHelper.fetchAirportName(mFlight.mArriveAirport))
              .append("\n");
    	}
    	if (mFlight.mAllArriveLabels != null && !mFlight.mAllArriveLabels.equals("") &&
        		mFlight.mAllArriveData != null && !mFlight.mAllArriveData.equals("")) {
    		String[] labels = mFlight.mAllArriveLabels.split("\n");
            String[] data = mFlight.mAllArriveData.split("\n");
            if (labels.length == data.length) {
            	for (int i = 0; i < labels.length; i++) {
	            	sb.append(labels[i])
	            	  .append(" ")
	            	  .append(data[i])
	            	  .append("\n");
	            }
            }
    	}
    	if (mFlight.mArriveTermGate != null && !mFlight.mArriveTermGate.equals("")) {
    		sb.append("Terminal-Gate: ")
    		  .append(mFlight.mArriveTermGate)
    		  .append("\n");
    	}
    	if (mFlight.mBaggage != null && !mFlight.mBaggage.equals("")) {
    		sb.append("Baggage: ")
    		  .append(mFlight.mBaggage)
    		  .append("\n");
    	}
    	sb.append("\n");
    	// The in-flight heading is printed only when at least one of altitude or speed has text.
    	if ((mFlight.mSpeed != null && !mFlight.mSpeed.equals("")) ||
        	(mFlight.mAltitude != null && !mFlight.mAltitude.equals(""))) {
    		sb.append("In-flight Details: ")
    		  .append("\n");
    		if (mFlight.mAltitude != null && !mFlight.mAltitude.equals("")) {
    			sb.append("Altitude: ")
    			  .append(mFlight.mAltitude)
    			  .append("\n");
    		}
    		if (mFlight.mSpeed != null && !mFlight.mSpeed.equals("")) {
    			sb.append("Speed: ")
    			  .append(mFlight.mSpeed)
    			  .append("\n");
    		}
    		sb.append("\n");
    	}
    	sb.append("Sent from my AirTracker");
    	if(Util.isElite(mCtx)) {
    		sb.append(" Elite");
    	}
    	sb.append(" App for Android.\n\n");
    	sb.append("Learn more about AirTracker's Mobile Apps and download the one for your mobile device at http://www.airtracker.example");
    	return sb.toString();
    }

	/**
	 * Builds the trip email from the flights that the helper returns for mTripRowId, one block per
	 * flight separated by blank lines, using the airline and airport names looked up in the
	 * database.
	 */
	private String emailTripMessage() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("Here's a copy of my itinerary sent from my AirTracker");
    	if(Util.isElite(mCtx)) {
    		sb.append(" Elite");
    	}
    	sb.append(" Android App.  Check the status of my flights and track them on a map at: http://www.airtracker.example\n");
    	
    	sb.append("\nFLIGHTS\n\n");

    	List<Map<String, String>> flights =	mDbHelper.fetchFlightsInTrip(mTripRowId);
    	// A null list leaves just the intro and footer.
    	if (flights != null) {
    		for (int i = 0; i < flights.size(); i++) {
    			Map<String, String> flight =	flights.get(i);
    			
    			String airline = flight.get("airline");
    			sb.append(mDbHelper.fetchAirlineName(airline))
		          .append(" ")
    			  .append(flight.get("flightnumber"))
    			  .append("\n");
    			
    			String status = flight.get("status");
    			sb.append(getString(R.string.status_colon)).append(" ")
    			  .append(status)
    			  .append("\n");
    			
    			String from = flight.get("depart");
    			sb.append(getString(R.string.departure_colon)).append(" ")
    			  .append(mDbHelper.fetchAirportName(from))
    			  .append("\n");
    			
    			String departLabel = flight.get("departlabel");
    			// Without a live departure label, the scheduled departure time is shown instead.
    			if (departLabel == null) {
    				sb.append(getString(R.string.scheduleddeparture_colon)).append(" ")
    				  .append(flight.get("scheddepart"))
	  	    		  .append("\n");
	  	    	} else {
	  	    		sb.append(departLabel)
	  	    		  .append(" ")
	  	    		  .append(flight.get("departdata"))
	  	    		  .append("\n");
	  	    	}

    			
    			String to = flight.get("arrive");
    			sb.append(getString(R.string.arrival_colon)).append(" ")
    			  .append(mDbHelper.fetchAirportName(to))
    		  	  .append("\n");
    			sb.append(flight.get("arrivelabel"))
    			  .append(" ")
    			  .append(flight.get("arrivedata"))
		    	  .append("\n")
    			  .append("\n");
    		}
    	}
    	
    	sb.append("Sent from my AirTracker");
    	if(Util.isElite(mCtx)) {
    		sb.append(" Elite");
    	}    	
    	sb.append(" App for Android.\n\nLearn more about AirTracker's Mobile Apps and download the one for your mobile device at http://www.airtracker.example.");
		return sb.toString();
	}

	/**
	 * Used for SMS, Twitter and LinkedIn; it joins the raw airline code directly to the number, so
	 * "AB" and "123" give "AB123", with no name lookup.
	 */
	private String shortFlightMessage() {
		StringBuilder sb = new StringBuilder("");
    	sb.append("The status of my flight ")
    	  .append(mFlight.mAirline)
    	  .append(mFlight.mFlightNumber)
    	  .append(" is: ");
    	sb.append(mFlight.mFlightStatus)
    	  .append(" - track it on www.airtracker.example. Sent from my AirTracker");
    	if(Util.isElite(mCtx)) {
    		sb.append(" Elite");
    	}    	
    	sb.append(" App.");
    	return sb.toString();
		
	}
	
	/**
	 * One sentence for the Facebook post, using the looked-up airline name rather than the code.
	 */
	private String facebookFlightMessage() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("The status of my flight, ");
        sb.append(mDbHelper.fetchAirlineName(mFlight.mAirline))
          .append(" ")
          .append(mFlight.mFlightNumber);
    	sb.append(" is ")
    	  .append(mFlight.mFlightStatus);
    	sb.append(".");
    	return sb.toString();

    }

    /**
     * Produces one line for the Facebook post, with flights separated by "; ". Each flight shows
     * the date taken from "departcompare", the airport codes, the airline code, the flight number
     * and the status.
     */
    private String facebookTripMessage() {
    	StringBuilder sb = new StringBuilder();

    	sb.append("Trip itinerary for ");
    	sb.append(mTrip.getString(mTrip.getColumnIndexOrThrow("name")));
    	sb.append(": ");
    	
    	List<Map<String, String>> flights = mDbHelper.fetchFlightsInTrip(mTripRowId);
    	if (flights != null) {
    		for (int i = 0; i < flights.size(); i++) {
    			if (i != 0) {
    				sb.append("; ");
    			}
    			Map<String, String> flight =	flights.get(i);

    			String departCompare = flight.get("departcompare");
    			try {
					// Date's month is zero-based, hence the +1, so an index of 0 prints as 1, and
					// getYear counts from 1900. If parsing fails, only the date is left out and
					// the rest of the entry is still appended.
					Date departCompareDate = Flight.DATECOMPAREFORMAT.parse(departCompare);
					sb.append(departCompareDate.getMonth() + 1)
					  .append("/")
					  .append(departCompareDate.getDate())
					  .append("/")
					  .append(departCompareDate.getYear() + 1900)
					  .append(" ");
				} catch (ParseException e) {
					e.printStackTrace();
				}

    			sb.append(flight.get("depart"))
      			  .append("-");
    			sb.append(flight.get("arrive"))
    			  .append(", ");
    			
    			String airline = flight.get("airline");
    			sb.append(airline)
    		      .append(" ")
    			  .append(flight.get("flightnumber"))
    			  .append(", ");
    			
    			String status = flight.get("status");
    			sb.append(status);
    		}
    	}
    	return sb.toString();
    }    
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// mFlight is always set after onCreate, so its fields are always saved; the trip id is
    	// saved only when onResume fetched a trip cursor.
    	Bundle bundle = mFlight.populateBundle(outState);
        if (mTrip != null) {
            bundle.putLong("trip", mTripRowId);
        }
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close this screen once a started share activity returns.
        if (requestCode == ACTIVITY_STATUS) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	// Closed here to match the open in onCreate; it is nulled so no later use reaches a closed
    	// helper.
    	mDbHelper.close();
    	mDbHelper = null;    	
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Only present after a Facebook click; its dialog is redrawn for the new configuration.
    	if (mFacebook != null) {
    		mFacebook.redrawDialog();
    	}
    }

}
