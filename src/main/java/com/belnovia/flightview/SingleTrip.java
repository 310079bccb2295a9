/*
 * Shows a single trip on two tabs and keeps it in step with the database and with live flight
 * data. The Trip tab lists the trip's flights in an expandable list, grouped by departure day. The
 * Info tab edits the trip's name, start and end dates, passenger, confirmation and notes. State
 * comes from the saved instance state, then the intent extras, then the database. populateFields
 * turns that state into the paired mGroupData/mChildData lists, and loadView inflates the layout
 * for mTab, binds those lists and wires every button. A temporary flight (mFlight) that is not yet
 * stored is merged into the list and written on save. Refreshes pull one queued flight at a time
 * through FlightQuery and a pair of Handlers, and a Timer starts a silent refresh every five
 * minutes.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AdWhirlInterface so the AdWhirlLayout built in loadView can call back into this
 * activity, as with adWhirlGeneric below.
 */
public class SingleTrip extends Activity implements AdWhirlLayout.AdWhirlInterface {
	// variables
	private static final int ACTIVITY_DEFAULT = 0;
	/**
	 * Request codes for CalendarView results. onActivityResult handles these two specially and
	 * treats every other code, including ACTIVITY_DEFAULT, only as a possible carrier of the
	 * "offline" flag.
	 */
	private static final int ACTIVITY_STARTDATE = 1;
	private static final int ACTIVITY_ENDDATE = 2;
	/**
	 * Passed to setupDialog to choose whether the calendar edits the start date, which gets a
	 * "latest" bound, or the end date, which gets an "earliest" bound.
	 */
	private static final int DATE_DIALOG_START = 0;
	private static final int DATE_DIALOG_END = 1;
	
	// menu item ids
	private static final int DELETE_ID = 9;
	/**
	 * Context-menu ids added for flight rows in loadView. onContextItemSelected acts only on
	 * DELETE_ID, so CANCEL_ID just falls through to the superclass.
	 */
	private static final int CANCEL_ID = 10;
	
    /**
     * Values stored in mTab. They pick the layout branch in loadView and are saved under "tab" in
     * the instance state.
     */
    private final int TAB_TRIP = 0;
    private final int TAB_INFO = 1;
	
    // layout variables
    private Context mCtx;
    /**
     * Shared database helper. By convention it is null whenever it is closed: each use opens it if
     * it is null, then closes it and sets it back to null right after. onDestroy closes any helper
     * left open.
     */
    private FlightViewDbHelper mDbHelper = null;
    /**
     * Row id of the flight whose refresh query is running. -1 means the temporary mFlight;
     * refreshHandlerCommon reads it when the query completes.
     */
    private long mQueryRowId;
    /**
     * Stays null until onCreate resolves it from the saved state, the extras or the default rule.
     * loadView switches on it, which unboxes it, so it must be set before loadView runs.
     */
    private Integer mTab = null;
	private TextView mTripText = null;
	private TextView mTripInfoText = null;
	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;
	private TextView mTripHeaderText = null;
	private TextView mDateText = null;
	private EditText mNameText = null;
	private EditText mNotesText = null;
	private TextView mStartDateText = null;
	private TextView mEndDateText = null;
	private TextView mPassengerText = null;
	private TextView mConfirmationText = null;

	// data variables
	private Long mRowId = null;
	private String mName = null;
	private String mDate = null;
	private String mStartDate = null;
	private String mEndDate = null;
	private String mPassenger = null;
	private String mConfirmation = null;
	private String mNotes = null;
	/**
	 * A flight handed in by the caller or restored from a Bundle that has no database row yet. It
	 * is shown beside the stored flights, written by saveState and then cleared.
	 */
	private UtilFlight mFlight = null;
	/**
	 * Parallel lists: group i (a map with a "date" label) pairs with child list i (one map per
	 * flight). The adapter, the click handler and the context menu all index into both, so they
	 * must always grow together.
	 */
	ArrayList<HashMap<String,String>> mGroupData = null;
	ArrayList<ArrayList<HashMap<String,String>>> mChildData = null;
	private ImageExpandableListAdapter mAdapter = null;
	private ExpandableListView mListView = null;
	private Button mSaveButton = null;
	private Button mDeleteButton = null;
	private ImageView mAddImage = null;
	private ImageView mRefreshImage = null;
	/**
	 * Newest "updated" time seen among the listed flights and mFlight. It is shown in the bottom
	 * bar, and a null value makes the bar read offline.
	 */
	private Date mLastUpdated = null;
	
	// custom "last updated" fields for swapping with "Offline"
	TextView mUpdatingText = null;
	TextView mUpdatedLabelText = null;
	TextView mUpdatedText = null;
	
    // flight update variables
	private ArrayList<Long> mFlightsToRefresh = null;
	/**
	 * Shown only during non-silent refreshes. It is dismissed when the query finishes, on pause
	 * and on configuration change.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * The query currently running. refreshHandlerCommon reads its offline state and its results
	 * once it reports completion.
	 */
	private FlightQuery mRefreshQuery = null;
	/**
	 * Periodic refresh timer. It is created in onResume and cancelled in onPause, so it only runs
	 * while the activity is in the foreground.
	 */
	private Timer mTimer = null;
	/**
	 * Null only until onCreate resolves it. It is forwarded to every activity this screen starts
	 * and returned to the caller whenever it changes.
	 */
	private Boolean mOffline = null;
	private Help mHelpMenu = null; // keep pointer to help menu
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Kept so the anonymous listeners below can reach the activity, since inside them "this"
        // refers to the listener.
        mCtx = this;

        // read what the caller passed in
    	Bundle extras = getIntent().getExtras();
		
    	// The extras are read first and the saved state overrides them. getBoolean returns false
    	// for a missing key, so once either source exists the field is non-null. The final
    	// fallback covers the case where both are absent.
    	if (mOffline == null) {
	    	if (extras != null) {
	    		mOffline = extras.getBoolean("offline");
	    	}
	    	
	    	if (savedInstanceState != null) {
	    		mOffline = savedInstanceState.getBoolean("offline");
	    	}
	    	
	    	if (mOffline == null) {
	    		mOffline = false;
	    	}
    	}
    	
        // populate variables
        if (savedInstanceState != null) {
	        // getInt returns 0 (TAB_TRIP) when the key is missing, so mTab is non-null after any
	        // restore and the extras block below is skipped.
	        mTab = savedInstanceState.getInt("tab");
	        if (savedInstanceState.containsKey("_id"))
	        	mRowId = savedInstanceState.getLong("_id");
	        mName = savedInstanceState.getString("name");
	        mPassenger = savedInstanceState.getString("passenger");
	        mConfirmation = savedInstanceState.getString("confirmation");
	        mNotes = savedInstanceState.getString("trip_notes");
	        mStartDate = savedInstanceState.getString("startdate");
	        mEndDate = savedInstanceState.getString("enddate");
	        
	    	// we'll just use a temporary flight and use the Bundle constructor to load it in
	        mFlight = new UtilFlight(savedInstanceState);
        }
        
        // Only when nothing was restored are the trip values taken from the caller's extras. Each
        // ternary yields null when there are no extras or the key is missing.
        if (mTab == null) {
	        mTab = ((extras != null) && extras.containsKey("tab") ? extras.getInt("tab") : null);
	        
        	// A null row id means a new trip that is not yet in the database. The Delete and Save
        	// logic in loadView depend on this.
        	mRowId = ((extras != null) && extras.containsKey("_id") ? extras.getLong("_id") : null);
            
            mName = (extras != null ? extras.getString("name") : null);
            
            mPassenger = (extras != null ? extras.getString("passenger") : null);
            
            mConfirmation = (extras != null ? extras.getString("confirmation") : null);

            mNotes = (extras != null ? extras.getString("trip_notes") : null);
            
	        // we'll just use a temporary flight and use the Bundle constructor to load in
	        mFlight = new UtilFlight(extras);
        }
        
        // No tab was given. A trip without a row id opens on Info and an existing trip opens on
        // Trip. Views are not built here; onResume calls populateFields and loadView.
        if (mTab == null) {
        	// need to display a tab!  use Trip if mRowId, otherwise default to Info
        	if (mRowId == null) {
        		mTab = TAB_INFO;
        	} else {
        		mTab = TAB_TRIP;
        	}
        }
    }
    
    /**
     * Rebuilds mGroupData/mChildData from the stored trip, its stored flights and the temporary
     * mFlight, grouped by day. Trip fields are filled from the database only where they are still
     * null, so values already in memory (restored state, extras or edits) win. It also
     * recalculates the three trip date fields and updates mLastUpdated. It must run before
     * loadView, which reads the lists.
     */
    private void populateFields() {
    	List<Map<String,String>> flights = null;

        // Only an existing trip has a row to read. For a new trip, flights stays null and only
        // mFlight can appear.
        if (mRowId != null) {
	        if (mDbHelper == null) {
	        	mDbHelper = new FlightViewDbHelper(this);
		        mDbHelper.open();
	        }
	        
	        // The helper is closed right after the fetch, and the cursor is read below.
	        Cursor trip = mDbHelper.fetchTrip(mRowId);
	        mDbHelper.close();
	        mDbHelper = null;
	        
	        if (trip != null) {
	        	if (trip.getCount() > 0) {
	        		// Null checks keep unsaved edits. For example, a name restored from the saved
	        		// state is not replaced by the stored name.
	        		if (mName == null) {
	        			mName = trip.getString(trip.getColumnIndexOrThrow("name"));
	        		}
	        		
	        		if (mDate == null) {
		        		// fetch trip date
		        		mDate = trip.getString(trip.getColumnIndexOrThrow("date"));
	        		}
	        		
	        		if (mStartDate == null) {
	        			mStartDate = trip.getString(trip.getColumnIndexOrThrow("startdate"));
	        		}
	        		
	        		if (mEndDate == null) {
	        			mEndDate = trip.getString(trip.getColumnIndexOrThrow("enddate"));
	        		}
	        		
	        		if (mPassenger == null) {
	        			mPassenger = trip.getString(trip.getColumnIndexOrThrow("passenger"));
	        		}
	        		
	        		if (mConfirmation == null) {
	        			mConfirmation = trip.getString(trip.getColumnIndexOrThrow("confirmation"));
	        		}
	        		
	        		if (mNotes == null) {
	        			mNotes = trip.getString(trip.getColumnIndexOrThrow("notes"));
	        		}
	        		
	        		// fetch flights in trip
	        		if (mDbHelper == null) {
	        			mDbHelper = new FlightViewDbHelper(this);
	        			mDbHelper.open();
	        		}
	        		
	        		// Each map is one stored flight, with keys such as "_id", "departcompare",
	        		// "status", "depart", "arrive" and "updated" that the loop below reads and
	        		// rewrites.
	        		flights = mDbHelper.fetchFlightsInTrip(mRowId);
	        		mDbHelper.close();
	        		mDbHelper = null;
	        	}
	        	trip.close();
	        }
        }
        
        // Everything below runs in one try. A parse failure anywhere is logged by the catch at the
        // end, which leaves the lists as far as they got.
        try {
        	mGroupData = new ArrayList<HashMap<String,String>>();
        	mChildData = new ArrayList<ArrayList<HashMap<String,String>>>();
        	
        	int groupCount = 0;
        	Date bucketDate = null;
        	
        	ArrayList<HashMap<String,String>> currentChildList = null;
        	HashMap<String,String> currentGroup = null;
        	
        	// The temporary flight's depart day is pushed to 23:59:59. For example, a departure at
        	// 08:15 becomes 23:59:59 the same day. A trip start date earlier than that then
        	// replaces it, so departCompare holds the earliest of the two.
        	Date departCompare = null;
        	if (mFlight != null && mFlight.mDepartCompare != null) {
        		departCompare = Flight.DATECOMPAREFORMAT.parse(mFlight.mDepartCompare);
        		departCompare.setHours(23);
        		departCompare.setMinutes(59);
        		departCompare.setSeconds(59);
        	}
        	
        	// An empty string counts as no start date, the same as null.
        	if (mStartDate != null && !mStartDate.equals("")) {
        		Date startDateDate = Flight.DATECOMPAREFORMAT.parse(mStartDate);
        		if (departCompare == null || startDateDate.before(departCompare))
        			departCompare = startDateDate;
        	}
        	
        	// The same for the other end: mFlight's arrival day at 23:59:59, replaced by the trip
        	// end date when the end date is later, giving the latest of the two.
        	Date arriveCompare = null;
        	if (mFlight != null && mFlight.mArriveCompare != null) {
        		arriveCompare = Flight.DATECOMPAREFORMAT.parse(mFlight.mArriveCompare);
        		arriveCompare.setHours(23);
        		arriveCompare.setMinutes(59);
        		arriveCompare.setSeconds(59);
        	}
        	
        	if (mEndDate != null && !mEndDate.equals("")) {
        		Date endDateDate = Flight.DATECOMPAREFORMAT.parse(mEndDate);
        		if (arriveCompare == null || endDateDate.after(arriveCompare))
        			arriveCompare = endDateDate;
        	}
        	
        	// The result's "date", "startdate" and "enddate" replace the three fields, so whatever
        	// calculateTripDates returns overrides the values read from the trip row above. -1
        	// stands for a trip without a row id.
        	if (mDbHelper == null) {
				mDbHelper = new FlightViewDbHelper(this);
				mDbHelper.open();
			}
        	
        	// recalculate the trip dates from the widest start/end found above
        	HashMap<String,String> newDates = mDbHelper.calculateTripDates(
        			mRowId == null ? -1 : mRowId, departCompare, arriveCompare, true, false);
        	mDbHelper.close();
        	mDbHelper = null;
        	
        	mDate = newDates.get("date");
			mStartDate = newDates.get("startdate");
			mEndDate = newDates.get("enddate");
				
        	HashMap<String,String> addedFlight = null;  // keep track of any newly added flight not in the database
        	// A non-null airline is the test for a temporary flight worth showing. The map built
        	// here mirrors the keys of the stored-flight maps so both can share the adapter.
        	if (mFlight != null && mFlight.mAirline != null) {
        		addedFlight = new HashMap<String,String>();
        		
        		addedFlight.put("airline", mFlight.mAirline);
        		addedFlight.put("flightnumber", mFlight.mFlightNumber);
        		addedFlight.put("status", mFlight.mFlightStatus);
        		// Status colour 0, 1 and 2 map to the green, red and gray icons. Any other value
        		// leaves the map without an "icon" key. Icons are stored as drawable ids in string
        		// form.
        		switch (Util.getColorFromStatus(mFlight.mFlightStatus)) {
        		case 0:
        			addedFlight.put("icon", Integer.toString(R.drawable.icon_green));
        			break;
        		case 1:
        			addedFlight.put("icon", Integer.toString(R.drawable.icon_red));
        			break;
        		case 2:
        			addedFlight.put("icon", Integer.toString(R.drawable.icon_gray));
        			break;
        		}
        		
        		if (mDbHelper == null) {
        			mDbHelper = new FlightViewDbHelper(this);
        			mDbHelper.open();
        		}
        		
        		// Route text is "<depart city> to <arrive city>", looked up from the two airport
        		// codes.
        		addedFlight.put("route", mDbHelper.fetchAirportCity(mFlight.mDepartAirport) +
        							" to " + mDbHelper.fetchAirportCity(mFlight.mArriveAirport));
        		
        		mDbHelper.close();
        		mDbHelper = null;
        		
        		// Without a live departure label, the row falls back to the "scheduled departure"
        		// label with the scheduled time.
        		if (mFlight.mDepartLabel == null) {
        			addedFlight.put("departlabel", getString(R.string.scheduleddeparture_colon));
        			addedFlight.put("departdata", mFlight.mSchedDepart);
        		} else {
        			addedFlight.put("departlabel", mFlight.mDepartLabel);
        			addedFlight.put("departdata", mFlight.mDepartData);
        		}
        		addedFlight.put("departcompare", mFlight.mDepartCompare);
        		addedFlight.put("arrivelabel", mFlight.mArriveLabel);
        		addedFlight.put("arrivedata", mFlight.mArriveData);
        		
        		// If mUpdated fails to parse, the outer catch ends the whole build, so the
        		// temporary flight needs a parsable update time.
        		Date updatedDate = Flight.DATECOMPAREFORMAT.parse(mFlight.mUpdated);
        		String key = "notes";
        		String notes = mFlight.mNotes;
        		if (notes != null && !notes.equals("")) {
        			addedFlight.put(key, Integer.toString(R.drawable.icon_notes));
        		} else {
        			addedFlight.put(key, "0");
        		}
        		key = "alert";
        		String alert = mFlight.mAlert;
        		if (alert != null && alert.equals("1")) {
        			addedFlight.put(key, Integer.toString(R.drawable.icon_alerts));
        		} else {
        			addedFlight.put(key, "0");
        		}
        		key = "calendar";
        		String calendar = mFlight.mCalendar;
        		if (calendar != null && calendar.equals("1")) {
        			addedFlight.put(key, Integer.toString(R.drawable.icon_calendar));
        		} else {
        			addedFlight.put(key, "0");
        		}
        		addedFlight.put("updated", Util.formatUpdatedTime(updatedDate));
        		
				// With no stored flights, the added flight forms the only group. groupCount is
				// never raised in this method, so the first condition always holds and a group
				// labelled "<month abbrev> <day>" of departCompare is opened.
				if (flights == null || flights.size() < 1) {
					// this is a trip with no flights in it, so just display the added flight and be done with it
    				// need to add to a group date bucket (check trip start date)
					if (groupCount == 0 || bucketDate.before(departCompare)) {
    					bucketDate = departCompare;
    					currentGroup = new HashMap<String,String>();
    					currentGroup.put("date", Util.getMonthAbbrev(bucketDate.getMonth()) +
    							" " + bucketDate.getDate());
    					currentChildList = new ArrayList<HashMap<String,String>>();
    				}
    				
					currentChildList.add(addedFlight);
    				addedFlight = null;  // already listed, so don't add it again below
				}
        	}
        	
        	// For each stored flight, the added flight is inserted before it if the added flight's
        	// "departcompare" string sorts before that flight's value. The added flight therefore
        	// lands ahead of the first stored flight that compares later, which places it in time
        	// order only if the stored flights come back in that order.
        	if (flights != null) {
	        	for (int flightIndex = 0; flightIndex < flights.size(); flightIndex++) {
	        		Map<String,String> thisFlight = flights.get(flightIndex);
	        		
	        		// check whether added flight belongs before thisFlight (do this for every flight
	        		// since added flight might be added far back in the trip even though where it just happens to
	        		// be when it's added is in the front of the flights)
	        		if (addedFlight != null && mFlight != null && mFlight.mDepartCompare != null &&
	        				mFlight.mDepartCompare.compareTo(
	        						thisFlight.get("departcompare")) < 0) {
	        			// Duplicate test against the last row already listed: same airline, same
	        			// flight number, same depart day and same route. A duplicate clears both
	        			// mFlight and addedFlight, so neither this loop nor saveState adds it
	        			// again.
	        			boolean duplicate = false;
	        			
	        			// if last flight is the same as addedFlight, then it's a duplicate so we don't add it
	        			// but we null it out so it isn't added again at the end of the trip logic
	        			if (currentChildList != null && currentChildList.size() > 0) {
	        				HashMap<String,String> lastChild =
	        					currentChildList.get(currentChildList.size() - 1);
	        				
	        				// clear hours/minutes/seconds for date matching
	        				Date lastChildDate = Flight.DATECOMPAREFORMAT.parse(
	        						lastChild.get("departcompare"));
	        				// Hours, minutes and seconds are zeroed on both dates so compareTo
	        				// matches on the day alone.
	        				lastChildDate.setHours(0);
	        				lastChildDate.setMinutes(0);
	        				lastChildDate.setSeconds(0);
	        				
	        				// clear hours/minutes/seconds for date matching
	        				Date addedFlightDate = Flight.DATECOMPAREFORMAT.parse(
	        						addedFlight.get("departcompare"));
	        				addedFlightDate.setHours(0);
	        				addedFlightDate.setMinutes(0);
	        				addedFlightDate.setSeconds(0);
	        				
	        				if (lastChild.get("airline").equals(addedFlight.get("airline"))
	        						&& lastChild.get("flightnumber").equals(addedFlight.get("flightnumber"))
	        						&& lastChildDate.compareTo(addedFlightDate) == 0
	        						&& lastChild.get("route").equals(addedFlight.get("route"))) {
	        					duplicate = true;
	        					mFlight = null;
	        					addedFlight = null;
	        				}
	        			}
	        			
	        			// The added flight's bucket key is the end of its day, while stored
	        			// flights use midnight. For example, if the bucket becomes day D at
	        			// 23:59:59, a stored flight on D (key D 00:00) is not after it and joins
	        			// the same group, but a stored flight on D+1 (00:00) is after it and opens
	        			// a new group.
	        			if (!duplicate) {
		        			// need to add to a group date bucket (check the flight's depart day)
		        			Date addedDay = Flight.DATECOMPAREFORMAT.parse(addedFlight.get("departcompare"));
		        			addedDay.setHours(23);
		        			addedDay.setMinutes(59);
		        			addedDay.setSeconds(59);
		        			// Opening a new bucket first flushes the current group and its
		        			// children into the lists, so group i and child list i stay paired.
		        			if (bucketDate == null || bucketDate.before(addedDay)) {
		        				bucketDate = addedDay;
			        			if (currentGroup != null)
			        				mGroupData.add(currentGroup);
			        			
			        			if (currentChildList != null)
			        				mChildData.add(currentChildList);

			        			currentGroup = new HashMap<String,String>();
			        			currentGroup.put("date", Util.getMonthAbbrev(bucketDate.getMonth()) +
				        								" " + bucketDate.getDate());
			        			currentChildList = new ArrayList<HashMap<String,String>>();
		        			}
		        			
		        			if (currentChildList == null)
		        				currentChildList = new ArrayList<HashMap<String,String>>();
		        			currentChildList.add(addedFlight);
		        			addedFlight = null;  // null out addedFlight to indicate that it's been added to the list
	        			}
	        		}
	        		
	        		// this is how we'll display the status icons
	    			switch (Util.getColorFromStatus(thisFlight.get("status"))) {
	        		case 0:
	        			thisFlight.put("icon", Integer.toString(R.drawable.icon_green));
	        			break;
	        		case 1:
	        			thisFlight.put("icon", Integer.toString(R.drawable.icon_red));
	        			break;
	        		case 2:
	        			thisFlight.put("icon", Integer.toString(R.drawable.icon_gray));
	        			break;
	        		}
	    			
	    			// Same fallback as for the added flight: use the scheduled departure time when
	    			// no live label is present.
	    			String key = "departlabel";
	    			String lbl = thisFlight.get(key);
	    			if (lbl == null) {
	    				thisFlight.put(key, getString(R.string.scheduleddeparture_colon));
	    				key = "departdata";
	    				thisFlight.put(key, thisFlight.get("scheddepart"));
	    			}
	    			
	        		// The helper is opened and closed for each flight, around the two city lookups
	        		// only.
	        		if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(this);
						mDbHelper.open();
					}
	        		
	        		String from = mDbHelper.fetchAirportCity(thisFlight.get("depart"));
	        		String to = mDbHelper.fetchAirportCity(thisFlight.get("arrive"));
	        		
	        		mDbHelper.close();
	        		mDbHelper = null;
	        		
	        		thisFlight.put("route", from + " to " + to);
	        		
	        		// The notes, alert and calendar values are replaced by an icon id or "0".
	        		// After this the map no longer holds the notes text or the "1" flags.
	        		key = "notes";
	        		String notes = thisFlight.get(key);
	        		if (notes != null && !notes.equals("")) {
	        			thisFlight.put(key, Integer.toString(R.drawable.icon_notes));
	        		} else {
	        			thisFlight.put(key, "0");
	        		}
	        		
	        		key = "alert";
	        		String alert = thisFlight.get(key);
	        		if (alert != null && alert.equals("1")) {
	        			thisFlight.put(key, Integer.toString(R.drawable.icon_alerts));
	        		} else {
	        			thisFlight.put(key, "0");
	        		}
	        		
	        		key = "calendar";
	        		String calendar = thisFlight.get(key);
	        		if (calendar != null && calendar.equals("1")) {
	        			thisFlight.put(key, Integer.toString(R.drawable.icon_calendar));
	        		} else {
	        			thisFlight.put(key, "0");
	        		}
	        		
	        		// The raw value is kept in a local because the map entry becomes display text,
	        		// and the raw value is parsed again below to track mLastUpdated.
	        		String updated = thisFlight.get("updated");
	        		thisFlight.put("updated",
	        			Util.formatUpdatedTime(Flight.DATECOMPAREFORMAT.parse(updated)));
	        		
	        		// Keeps the newest update time across all flights. A bad value is only logged
	        		// here, although the parse just above would already have thrown to the outer
	        		// catch.
	        		try {
	        			Date updatedCompare = Flight.DATECOMPAREFORMAT.parse(updated);
	        			if (mLastUpdated == null || updatedCompare.after(mLastUpdated)) {
	        				mLastUpdated = updatedCompare;
	        			}
	        		} catch (ParseException e) {
						e.printStackTrace();
					}
	    			
	            	// The stored flight's day key is midnight of its depart day, so flights on the
	            	// same day compare equal to the bucket and share a group.
	            	String departCompareString = thisFlight.get("departcompare");
        			Date dbCompare = Flight.DATECOMPAREFORMAT.parse(departCompareString);
        			
        			// clear hours/minutes/seconds for date matching
        			dbCompare.setHours(0);
        			dbCompare.setMinutes(0);
        			dbCompare.setSeconds(0);
        			
	    			// does flight go into same date bucket as previous?  Use depart compare
	    			if (bucketDate == null || bucketDate.before(dbCompare)) {
	    				bucketDate = dbCompare;
	    				if (currentGroup != null)
	    					mGroupData.add(currentGroup);
	    				
	    				if (currentChildList != null)
	    					mChildData.add(currentChildList);
	    				
	    				currentGroup = new HashMap<String,String>();
        				currentGroup.put("date", Util.getMonthAbbrev(bucketDate.getMonth()) +
    											" " + bucketDate.getDate());
        				currentChildList = new ArrayList<HashMap<String,String>>();
	    			}
	    			
	    			if (currentChildList == null)
	    				currentChildList = new ArrayList<HashMap<String,String>>();
	    			// The cast requires fetchFlightsInTrip to return HashMap instances. Any other
	    			// Map type would throw into the outer catch.
	    			currentChildList.add((HashMap<String, String>) thisFlight);
	        	}
        	}
    			
			// Still pending here means the added flight sorted after every stored flight, or it
			// was never compared. It goes at the end after the same duplicate test. Here a
			// duplicate only sets the flag and clears mFlight, and the flag blocks the add.
			if (addedFlight != null) {
				// if last flight is the same as addedFlight, then it's a duplicate so we don't add it
				boolean duplicate = false;
				if (currentChildList != null && currentChildList.size() > 0) {
					HashMap<String,String> lastChild =
						currentChildList.get(currentChildList.size() - 1);
    				
    				// clear hours/minutes/seconds for date matching
    				Date lastChildDate = Flight.DATECOMPAREFORMAT.parse(
    						lastChild.get("departcompare"));
    				lastChildDate.setHours(0);
    				lastChildDate.setMinutes(0);
    				lastChildDate.setSeconds(0);
    				
    				// clear hours/minutes/seconds for date matching
    				Date addedFlightDate = Flight.DATECOMPAREFORMAT.parse(
    						addedFlight.get("departcompare"));
    				addedFlightDate.setHours(0);
    				addedFlightDate.setMinutes(0);
    				addedFlightDate.setSeconds(0);
    				
					if (lastChild.get("airline").equals(addedFlight.get("airline"))
							&& lastChild.get("flightnumber").equals(addedFlight.get("flightnumber"))
							&& lastChildDate.compareTo(addedFlightDate) == 0
							&& lastChild.get("route").equals(addedFlight.get("route"))) {
						duplicate = true;
						// Clearing mFlight stops saveState from inserting a second copy of a
						// flight already stored in this trip.
						mFlight = null;
					}
				}
				
				if (!duplicate) {
					String departCompareString = addedFlight.get("departcompare");
					Date addedDepartCompare = Flight.DATECOMPAREFORMAT.parse(departCompareString);
					
					// move to the end of the day for date matching
					addedDepartCompare.setHours(23);
					addedDepartCompare.setMinutes(59);
					addedDepartCompare.setSeconds(59);
					
					// need to add to a group date bucket (check trip start date)
					if (bucketDate == null || bucketDate.before(addedDepartCompare)) {
	    				bucketDate = addedDepartCompare;
	    				
	    				if (currentGroup != null)
	    					mGroupData.add(currentGroup);

	    				if (currentChildList != null)
	    					mChildData.add(currentChildList);

	    				currentGroup = new HashMap<String,String>();
	    				currentGroup.put("date", Util.getMonthAbbrev(bucketDate.getMonth()) +
	    										" " + bucketDate.getDate());
	    				currentChildList = new ArrayList<HashMap<String,String>>();
	    			}
	    			
	    			// currentChildList is non-null here because bucketDate is only ever set
	    			// together with a fresh child list.
	    			currentChildList.add(addedFlight);
				}
			}
				
			// The last open group is flushed only here, which completes the group/child pairing
			// for every bucket.
			if (currentGroup != null)
				mGroupData.add(currentGroup);
    			
			if (currentChildList != null)
				mChildData.add(currentChildList);
			
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Inflates the layout for mTab, binds the data built by populateFields and wires every
     * control. It is called again after each state change, so the whole screen is rebuilt each
     * time, including new listeners and, in free mode, a new ad layout.
     */
    private void loadView() {
        Util.displayControlMessages(this);
        
        switch (mTab) {
        case TAB_TRIP:
            setContentView(R.layout.single_trip_trip);
            
            // The temporary flight's update time also counts toward the bottom bar, because
            // populateFields tracks only stored flights.
            if (mFlight != null && mFlight.mUpdated != null) {
                try {
	        		Date updatedCompare = Flight.DATECOMPAREFORMAT.parse(
	        				mFlight.mUpdated);
	
	        		if (mLastUpdated == null || updatedCompare.after(mLastUpdated)) {
	        			mLastUpdated = updatedCompare;
	        		}
        		} catch (ParseException e) {
					e.printStackTrace();
				}
            }

	        mTripHeaderText = ((TextView) findViewById(R.id.tripheader));
	        mTripHeaderText.setText(mName);
	        mDateText = ((TextView) findViewById(R.id.date));
	        mDateText.setText(mDate);
	    	mListView = ((ExpandableListView) findViewById(R.id.list));
	    	View noFlightsText = findViewById(R.id.noflightsintrip);
	        
	        // custom "last updated" fields for swapping with "Offline"
	    	mUpdatingText =  ((TextView) findViewById(R.id.updating));
	    	mUpdatedLabelText =  ((TextView) findViewById(R.id.updatedlabel));
	    	mUpdatedText =  ((TextView) findViewById(R.id.lastupdated));
	
	        if (mGroupData.size() > 0) {	    	
				// The key arrays and the view-id arrays pair by index. For example, "route" fills
				// R.id.route and "icon" fills R.id.icon, so reordering one array without the other
				// mislabels the rows.
				mAdapter = new ImageExpandableListAdapter(
	            	this,
	                mGroupData,
	                R.layout.single_trip_date_row,
	                new String[] { "date" },
	                new int[] { R.id.text },
	                mChildData,
	                R.layout.single_trip_flight_row,
	                new String[] { "notes", "alert", "calendar", "airline", "flightnumber", "status", "route",
	            		"departlabel", "departdata", "arrivelabel", "arrivedata", "updated", "icon" },
	                new int[] { R.id.notesicon, R.id.alerticon, R.id.calendaricon, R.id.airline, R.id.flightnumber,
	            			R.id.status, R.id.route, R.id.departlabel, R.id.depart, R.id.arrivelabel, R.id.arrive,
	            			R.id.updated, R.id.icon } );
			    mListView.setAdapter( mAdapter );
	
	        	// by default go ahead and expand all groups
				for (int i = 0; i < mGroupData.size(); i++) {
	        		mListView.expandGroup(i);
	        	}
	        	
	    	    mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						
						// Stored flights open SingleFlight by "_id". Only the temporary flight
						// lacks "_id", so its full data is copied from mFlight into the intent
						// instead.
						Intent i = new Intent(mCtx, SingleFlight.class);
						i.putExtra("offline", mOffline);

                        ArrayList<HashMap<String,String>> group = mChildData.get(groupPosition);
                        HashMap<String,String> child = group.get(childPosition);
                        if (child.containsKey("_id")) {
	                        long rowId = Long.parseLong(child.get("_id"));
	                        i.putExtra("_id", rowId);
                        } else {
                        	// flight not in the database yet, pass its data along
                        	i = mFlight.populateIntent(i);
                        }
                        
                        startActivityForResult(i, ACTIVITY_DEFAULT);

						return true;
					}
	    	    	
	    	    });
	    	    
	    	    mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						// don't allow a group to collapse
						mListView.expandGroup(groupPosition);
					}
	    	    });
	    	    
	    	    // The menu appears only for flight rows. A group header's packed child position is
	    	    // -1. The title quotes the flight's route, taken from the same paired lists.
	    	    mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
			    	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			    	    int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
			    	    int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			
			    	    if (child != -1) {
			    	    	StringBuilder sb = new StringBuilder(getString(R.string.delete_flight));
			    	    	sb.append(" \"").append(mChildData.get(group).get(child).get("route")).append("\"");
			    	    	menu.add(0, DELETE_ID, 0, sb.toString());
			            	menu.add(0, CANCEL_ID, 1, R.string.cancel);
			    	    }
					}
	    	    });
	    	    	    	
	    	    mListView.setVisibility(View.VISIBLE);
	        	noFlightsText.setVisibility(View.GONE);
	        	mUpdatingText.setVisibility(View.GONE);
	        	mUpdatedLabelText.setVisibility(View.VISIBLE);
	        	mUpdatedText.setVisibility(View.VISIBLE);
	                		        	
		    	// With a known update time, the bar shows a red "offline" label or a white
		    	// "updated" label plus the time. With no time at all, it shows only a red
		    	// "offline" and clears the time.
		    	if (mLastUpdated != null) {
		    		if (mOffline) {
                		mUpdatedLabelText.setText(R.string.offline_colon);
                		mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
                	} else {
                		mUpdatedLabelText.setText(R.string.updated_colon);
                		mUpdatedLabelText.setTextColor(getResources().getColor(R.color.white));
                	}
                
	        		StringBuilder sb = new StringBuilder();
	        		sb.append(Util.formatUpdatedBottomTime(mLastUpdated));
	        		mUpdatedText.setText(sb.toString());
	        	} else {
	        		mUpdatedLabelText.setText(R.string.offline);
	        		mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
	        		mUpdatedText.setText("");
	        	}
	        } else {
	        	// An empty trip hides the list and the whole updated bar and shows the no-flights
	        	// text instead.
	        	mListView.setVisibility(View.GONE);
	        	noFlightsText.setVisibility(View.VISIBLE);
	        	mUpdatingText.setVisibility(View.GONE);
	        	mUpdatedLabelText.setVisibility(View.GONE);
	        	mUpdatedText.setVisibility(View.GONE);
	        }
        
	        break;
        case TAB_INFO:
        	setContentView(R.layout.single_trip_info);
	        
	        mNameText = ((EditText) findViewById(R.id.name));
	        mNameText.setText(mName);
	        
	        mStartDateText = ((TextView) findViewById(R.id.startdate));
	        View startDateLayout = findViewById(R.id.startdatelayout);
	        // Tapping either date row opens CalendarView through setupDialog. The result comes
	        // back in onActivityResult.
	        startDateLayout.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	setupDialog(DATE_DIALOG_START);
	            }
	        });
			if (mStartDate != null) {
				try {
					Date startDate = Flight.DATECOMPAREFORMAT.parse(mStartDate);
					StringBuilder sb = new StringBuilder();
					// Date.getDay() counts from 0 for Sunday and is passed on plus one. The label
					// reads "<weekday>, <month> <day>".
					sb.append(Util.getDayOfWeekAbbrev(startDate.getDay() + 1))
						.append(", ").append(Util.getMonthAbbrev(startDate.getMonth()))
						.append(" ").append(startDate.getDate());
					mStartDateText.setText(sb.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
	        mEndDateText = ((TextView) findViewById(R.id.enddate));
	        View endDateLayout = findViewById(R.id.enddatelayout);
	        endDateLayout.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	setupDialog(DATE_DIALOG_END);
	            }
	        });
	        
			if (mEndDate != null) {
				try {
					Date endDate = Flight.DATECOMPAREFORMAT.parse(mEndDate);
					StringBuilder sb = new StringBuilder();
					sb.append(Util.getDayOfWeekAbbrev(endDate.getDay() + 1))
						.append(", ").append(Util.getMonthAbbrev(endDate.getMonth()))
						.append(" ").append(endDate.getDate());
					mEndDateText.setText(sb.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			mPassengerText = ((TextView) findViewById(R.id.passenger));
			mPassengerText.setText(mPassenger);
			
			mConfirmationText = ((TextView) findViewById(R.id.confirmation));
			mConfirmationText.setText(mConfirmation);
			
			mNotesText = ((EditText) findViewById(R.id.notes));
			// Returning false leaves each touch unconsumed, so the field's normal touch handling
			// still runs.
			mNotesText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return(false);
				}
			});
			mNotesText.setText(mNotes);
			
	        break;
	    default:
	        break;
        }
        
        // Only the free build shows ads. The AdWhirl layout replaces whatever the R.id.ad
        // container held, and adsenseInterstitial later reuses mAdView.
        if (Util.isFree(mCtx)) {
	    	// set up banner ads
    		mAdView = ((ViewGroup) findViewById(R.id.ad));
    		
    		mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
            mAdWhirlLayout.setAdWhirlInterface(this);
            mAdWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams adWhirlLayoutParams =
            	new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            mAdView.removeAllViews();
            mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
        } // if (isFree(mCtx)

        // The Save/Delete bar appears only for a trip without a row id, or with id 0. An existing
        // trip hides it and sets mSaveButton to null, which saveState reads as permission to write
        // on every call.
        if (mRowId == null || mRowId == 0) {
	        mSaveButton = ((Button) findViewById(R.id.savebutton));
	        // on click handler for save button
	        mSaveButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// If no update time was tracked yet, it is taken from the temporary flight
	            	// before the rebuild.
	            	if (mLastUpdated == null) {
	            		try {
		            		if (mFlight != null) {
		            			if (mFlight.mUpdated != null && !mFlight.mUpdated.equals("")) {
		            				mLastUpdated = Flight.DATECOMPAREFORMAT.parse(mFlight.mUpdated);
		            			}
		            		}
	            		} catch (ParseException e) {
	    					e.printStackTrace();
	    				}
	            	}
	            	
			        // Hides the soft keyboard for whichever Info field currently holds input focus
			        // before the screen is replaced.
			        if (mTab == TAB_INFO) {
			            if (mNameText.isInputMethodTarget()) {
			        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        		imm.hideSoftInputFromWindow(mNameText.getWindowToken(), 0);
			            } else if (mPassengerText.isInputMethodTarget()) {
			        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        		imm.hideSoftInputFromWindow(mPassengerText.getWindowToken(), 0);
			            } else if (mConfirmationText.isInputMethodTarget()) {
			        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        		imm.hideSoftInputFromWindow(mConfirmationText.getWindowToken(), 0);
			            } else if (mNotesText.isInputMethodTarget()) {
			        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        		imm.hideSoftInputFromWindow(mNotesText.getWindowToken(), 0);
			            }
			        }
			        	
	            	// saveState(true) creates or updates the trip row and inserts the temporary
	            	// flight. The view then switches to Trip and rebuilds from the database.
	            	saveState(true);
	            	mTab = TAB_TRIP;
	            	populateFields();
	            	loadView();
	            }
	        });
	        
	        mDeleteButton = ((Button) findViewById(R.id.deletebutton));
			// An unnamed trip shows Cancel instead of Delete. The same handler runs either way.
			if (mName == null || mName.equals("")) mDeleteButton.setText(R.string.cancel);
	        
	        // on click handler for delete button
	        mDeleteButton.setOnClickListener(new View.OnClickListener() {
	            // A stored trip is deleted. Clearing mName makes the saveState(false) that runs
	            // from onPause during finish skip its write, so the trip is not recreated.
	            public void onClick(View v) {
                    if (mRowId != null) {
                    	// if the trip has a rowid, we'll need to delete it
                    	if (mDbHelper == null) {
                			mDbHelper = new FlightViewDbHelper(mCtx);
                			mDbHelper.open();
                		}
                    	
                    	mDbHelper.deleteTrip(mRowId);
                    	mDbHelper.close();
                    	mDbHelper = null;
                    }
                    
                    mFlight = null;
                    mName = null;
                    finish();
	            }
	        });
        } else {
        	View saveDeleteBar = findViewById(R.id.savedeletebar);
        	saveDeleteBar.setVisibility(View.GONE);
        	mSaveButton = null;
        }

    	// on click handler for add button
        mAddImage = (ImageView) findViewById(R.id.add_delete);
        // Opens TrackFlight to add a flight. Any change it reports comes back through
        // onActivityResult's default branch and the next onResume rebuild.
        mAddImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(mCtx, TrackFlight.class);
            	i.putExtra("offline", mOffline);
            	startActivityForResult(i, ACTIVITY_DEFAULT);
            }
        });
        
    	// on click handler for refresh button
        mRefreshImage = (ImageView) findViewById(R.id.refresh);
        // Shows the "updating" text in place of the updated bar, captures any field edits, then
        // starts a silent refresh with no progress dialog. The loop restores the bar when it
        // rebuilds the view.
        mRefreshImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// put back in updating
        		if (mUpdatingText != null) {
        			mUpdatingText.setVisibility(View.VISIBLE);
        		}
        		
        		if (mUpdatedLabelText != null) {
        			mUpdatedLabelText.setVisibility(View.GONE);
        		}
        		
        		if (mUpdatedText != null) {
        			mUpdatedText.setVisibility(View.GONE);
        		}
            	
        		saveTrip();
        		
            	updateFlights(true);
            }
        });
        
        ImageView shareImage = (ImageView) findViewById(R.id.share);
        // Passes the trip row id, which may be null for an unsaved trip, and the offline flag to
        // Share.
        shareImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(mCtx, Share.class);
            	i.putExtra("trip", mRowId);
            	i.putExtra("offline", mOffline);
            	startActivityForResult(i, ACTIVITY_DEFAULT);
            }
        });
        
        mTripText = ((TextView) findViewById(R.id.tripbutton));
        // Leaving the Info tab first hides the keyboard and copies the edited fields into memory.
        // It does not write to the database; saveState does that later.
        mTripText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
		        if (mTab == TAB_INFO) {
		            if (mNameText.isInputMethodTarget()) {
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(mNameText.getWindowToken(), 0);
		            } else if (mPassengerText.isInputMethodTarget()) {
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(mPassengerText.getWindowToken(), 0);
		            } else if (mConfirmationText.isInputMethodTarget()) {
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(mConfirmationText.getWindowToken(), 0);
		            } else if (mNotesText.isInputMethodTarget()) {
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(mNotesText.getWindowToken(), 0);
		            }
                    
		        	saveTrip();
		        }
		        
                mTab = TAB_TRIP;
                loadView();
            }
        });

        mTripInfoText = ((TextView) findViewById(R.id.infobutton));
        // Switching to Info rebuilds from the in-memory fields only, with no database read.
        mTripInfoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTab = TAB_INFO;
                loadView();
            }
        });
    }

	// under certain events, save the trip fields in case they've changed
    private void saveTrip() {
        // Copies the text fields into the data fields. Each view is null until the Info tab has
        // been built once, so the null checks keep earlier values in that case.
        if (mNameText != null) {
        	mName = mNameText.getText().toString();
        }
        
        if (mPassengerText != null) mPassenger = mPassengerText.getText().toString();
        if (mConfirmationText != null) mConfirmation = mConfirmationText.getText().toString();
        if (mNotesText != null) mNotes = mNotesText.getText().toString();
    }
    
    /**
     * TimerTask.run executes on the Timer's thread. This Handler is created with the activity, so
     * the message brings the refresh back to that thread, where the views can be touched.
     */
    private Handler mTimerHandler = new Handler() {
    	public void handleMessage(Message msg) {
			updateFlights(true);
    	}
    };
    
    /**
     * Works through a refresh queue in three states. A null queue is filled with -1 for mFlight
     * and then each stored flight id, and the method calls itself. An empty queue is reset to null
     * and the screen is rebuilt. Otherwise the head is removed and its query is started. For
     * example, with mFlight and stored flights 5 and 7 the queue is [-1, 5, 7], three queries run
     * one after another, and then the rebuild happens.
     */
    private void updateFlights(boolean silent) {
    	if (mFlightsToRefresh == null) {
    		if (mFlight != null) {
    			// create an array list
    			mFlightsToRefresh = new ArrayList<Long>();
    			
    			mFlightsToRefresh.add(new Long(-1));
    		}
    		
    		if (mRowId != null) {
    			if (mDbHelper == null) {
    				mDbHelper = new FlightViewDbHelper(this);
    				mDbHelper.open();
    			}
    			
    			List<Map<String,String>> flights = mDbHelper.fetchFlightsInTrip(mRowId);
        		mDbHelper.close();
        		mDbHelper = null;

        		if (flights != null) {
        			// create an array list if needed (if no mFlight)
        			if (mFlightsToRefresh == null)
        				mFlightsToRefresh = new ArrayList<Long>();
        			
	        		for (int i = 0; i < flights.size(); i++) {
	        			Map<String,String> flight = flights.get(i);
	        			mFlightsToRefresh.add(new Long(Long.parseLong(flight.get("_id"))));
	        		}
        		}
    		}
    		
    		// When there is neither a temporary nor a stored flight, the queue stays null and the
    		// call ends without a rebuild.
    		if (mFlightsToRefresh != null) {
    			updateFlights(silent);
    		}
    	} else if (mFlightsToRefresh.size() == 0) {
    		// finished with whole loop, reset to null
    		mFlightsToRefresh = null;
    		
            populateFields();
            loadView();
    	} else {
    		Handler handler;
    		try {
    			String query;
    			
    			mQueryRowId = mFlightsToRefresh.remove(0).longValue();
    			
    	        // The dialog is skipped in silent mode and while finishing. Cancelling it only
    	        // restores the updated bar; it does not stop the running query.
    	        if (!silent && !isFinishing()) {
    	            mProgress = ProgressDialog.show(mCtx, "", "Refreshing flight...", true, true,
    	            								new DialogInterface.OnCancelListener() {

				    @Override
					public void onCancel(DialogInterface dialog) {
						// put back no longer updating
		        		if (mUpdatingText != null) {
		        			mUpdatingText.setVisibility(View.GONE);
		        		}
		        		
		        		if (mUpdatedLabelText != null) {
		        			mUpdatedLabelText.setVisibility(View.VISIBLE);
		        		}
		        		
		        		if (mUpdatedText != null) {
		        			mUpdatedText.setVisibility(View.VISIBLE);
		        		}
					}});
    	        }

    			// -1 uses the temporary flight's own query string. Stored flights read their
    			// "query" column. Both pass through Util.getQuery.
    			if (mQueryRowId == -1) {
    				query = Util.getQuery(mCtx, mFlight.mQuery);
    			} else {
	                if (mDbHelper == null) {
			        	mDbHelper = new FlightViewDbHelper(this);
			        	mDbHelper.open();
		            }
	                
	                String queryString = mDbHelper.fetchFlightField(mQueryRowId, "query");
	                mDbHelper.close();
	                mDbHelper = null;
    				query = Util.getQuery(mCtx, queryString);
    			}
    			
    			if (!silent) {
    				handler = mRefreshHandler;
    			} else {
    				handler = mRefreshSilentHandler;
    			}
    			
                mRefreshQuery = new FlightQuery(mCtx, query, handler);
			} catch (Exception e) {
				e.printStackTrace();
				
				if (!silent) {
					handler = mRefreshHandler;
				} else {
					handler = mRefreshSilentHandler;
				}
				handler.sendEmptyMessage(0);
			}
    	}
    }
    
    /**
     * These two handlers differ only in the silent flag they pass. updateFlights picks one of them
     * to match the silent mode of the refresh.
     */
    private Handler mRefreshHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		refreshHandlerCommon(msg, false);
    	}
    };
    
    private Handler mRefreshSilentHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		refreshHandlerCommon(msg, true);
    	}
    };
    
    /**
     * what == 1 carries progress text for the dialog. Other non-zero codes are ignored. A null
     * message or what == 0 means the query is finished.
     */
    private void refreshHandlerCommon(Message msg, boolean silent) {
    	if (msg != null && msg.what != 0) {
    		if (msg.what == 1) {
    			// progress update from the query
    			String messageString = (String) msg.obj;
    			if (mProgress != null) {
    				mProgress.setMessage(messageString);
    			}
    		}
    	} else {
	        if (mProgress != null && mProgress.isShowing()) {
	        	try {
	        		mProgress.dismiss();
	        	} catch (Exception e) {
	        		// let it drop
	        		e.printStackTrace();
	        	}
	        	
	        	mProgress = null;
	        }
        	
        	try {
	        	// A change in connectivity updates mOffline. A popup is shown only for a
	        	// non-silent refresh that went offline, and the new flag is set as the result so
	        	// the caller learns of it.
	        	if (mOffline != mRefreshQuery.getOffline()) {
					// we have gone online/offline!
					mOffline = mRefreshQuery.getOffline();
					
					// popups are disabled in silent refresh mode
					if (mOffline && !silent) {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
		            	dlg.putExtra("message", "No Internet access. Flight information may be outdated.");
		            	dlg.putExtra("button", "OK");
						startActivity(dlg);
					}
					
					Intent returnIntent = new Intent();
					returnIntent.putExtra("offline", mOffline);
					setResult(RESULT_OK, returnIntent);
				}
	        	
				// Only the temporary flight (row id -1) takes the first returned flight as its new
				// data.
				FlightResults flights = mRefreshQuery.getResults();
				if (flights != null && flights.getNumFlights() > 0) {
            		Flight f = flights.getFlight(0);
            		
            		if (mQueryRowId == -1) {
                		// it was a temp flight, just replace mFlight with new one
                		mFlight = new UtilFlight(mCtx, f);
            		}
				}
			} catch (Exception e1) {
				// problem with the query
				e1.printStackTrace();
			}
			
    		// While online, the loop continues with the next queued id. Going offline drops the
    		// rest of the queue and rebuilds at once.
    		if (!mOffline) {
    			// continue with the next queued flight
    			updateFlights(silent);
    		} else {
	    		// finished with whole loop, reset to null
	    		mFlightsToRefresh = null;
	    		
				populateFields();
				loadView();
    		}
    	}
    }
    
    /**
     * Collects the trip's flight date bounds and opens CalendarView for the chosen end. The start
     * picker gets a "latest" limit and the end picker an "earliest" limit. flightsInTrip counts
     * mFlight only when its depart time is known, plus the stored flights. If the count is zero,
     * no bound is sent.
     */
    private void setupDialog(int id) {
    	Date now = null;
    	
    	// if there are any flights in this trip, set dates accordingly
    	List<Map<String,String>> flights = null;
    	// determine flight set dates
    	HashMap<String, String> flightDates = new HashMap<String, String>();
    	int flightsInTrip = 0;
    	
    	Date startDate = null;
    	Date endDate = null;
    	
    	Intent dateIntent = null;
    	
		try {
			if (mFlight != null) {
				// we have to manually add in this flight
				if (mFlight.mDepartCompare != null) {
					flightsInTrip++;
					startDate = Flight.DATECOMPAREFORMAT.parse(mFlight.mDepartCompare);
					flightDates.put("startdate", mFlight.mDepartCompare);
				}
				
				if (mFlight.mArriveCompare != null) {
					endDate = Flight.DATECOMPAREFORMAT.parse(mFlight.mArriveCompare);
					flightDates.put("enddate", mFlight.mArriveCompare);
				}
			}
			
			if (mRowId != null) {
				if (mDbHelper == null) {
		            mDbHelper = new FlightViewDbHelper(mCtx);
		            mDbHelper.open();
				}
				
				// For a stored trip, the map filled from mFlight is replaced wholly by
				// calculateTripDates. mFlight's dates go in as the start and end arguments.
				flightDates = mDbHelper.calculateTripDates(mRowId, startDate, endDate, false, false);
				
				flights = mDbHelper.fetchFlightsInTrip(mRowId);
				mDbHelper.close();
				mDbHelper = null;
				
				if (flights != null) {
					flightsInTrip += flights.size();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}  
    	
    	if (flightsInTrip == 0) flightDates = null;
    	
    	
    	// The picker opens on today unless the current start or end date parses. A parse failure
    	// just leaves today.
    	now = new Date();
        switch (id) {
        case DATE_DIALOG_START:
        	if (mStartDate != null) {
				try {
					now = Flight.DATECOMPAREFORMAT.parse(mStartDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	
        	dateIntent = new Intent(mCtx, CalendarView.class);
            dateIntent.putExtra("date",  now.getTime());
                
            // the start date may not be later than the calculated trip start date
            if (flightDates != null) {
                if (flightDates.get("startdate") != null) {
                    try {
                        dateIntent.putExtra("latest",
            			    Flight.DATECOMPAREFORMAT.parse(
            				    flightDates.get("startdate")).getTime());
                        dateIntent.putExtra("latest_message",
                        	"Cannot set trip start date later than earliest flight's depart date or trip end date.");
                    } catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
                
            startActivityForResult(dateIntent, ACTIVITY_STARTDATE);
            break;
        case DATE_DIALOG_END:
        	if (mEndDate != null) {
				try {
					now = Flight.DATECOMPAREFORMAT.parse(mEndDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	
        	dateIntent = new Intent(mCtx, CalendarView.class);
            dateIntent.putExtra("date",  now.getTime());
            
            // the end date may not be earlier than the calculated trip end date
            if (flightDates != null) {
                if (flightDates.get("enddate") != null) {
	                try {
	                    dateIntent.putExtra("earliest",
	        			    Flight.DATECOMPAREFORMAT.parse(
	        				    flightDates.get("enddate")).getTime());
	                    dateIntent.putExtra("earliest_message",
	                    	"Cannot set trip end date earlier than latest flight's arrive date or trip start date.");
	                } catch (Exception e) {
						e.printStackTrace();
					}
                }
            }

            startActivityForResult(dateIntent, ACTIVITY_ENDDATE);
            break;
        default:
        	break;
        }
    }
    

    /**
     * Deleting a stored flight removes its row by id and trip id. A temporary flight is dropped by
     * clearing mFlight. Both cases rebuild the list. The superclass result is returned in every
     * case.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case DELETE_ID:
        	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        	    int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        	    int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);

        	    if (child != -1) {
        	    	HashMap<String,String> thisChild = mChildData.get(group).get(child);
        	    	
        	    	if (thisChild.containsKey("_id")) {
	        	        long flightId = Long.parseLong(thisChild.get("_id"));

	        	        try {
							if (mDbHelper == null) {
								mDbHelper = new FlightViewDbHelper(mCtx);
								mDbHelper.open();
							}
							mDbHelper.deleteFlight(flightId, mRowId);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The helper is closed and reset to null whether or not the delete
							// threw.
							mDbHelper.close();
							mDbHelper = null;
						}
        	    	} else {
        	    		// it was a temporary flight
        	    		mFlight = null;
        	    	}
	   	    	    populateFields();
	   	    	    loadView();
        	    }
        }
        
        return super.onContextItemSelected(item);
    }
    
    @Override
    protected void onPause() { // Always call the superclass method first
    	// Stops the timer so no refresh fires in the background, drops any progress dialog, then
    	// saves. saveState(false) writes only for an existing trip that has a name.
    	super.onPause();
    	
    	// no timed refreshes while paused
    	destroyTimer();
    	
        if (mProgress != null && mProgress.isShowing()) {
        	try {
        		mProgress.dismiss();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        	mProgress = null;
        }
        
    	saveState(false);
    }
    
	/**
	 * The task only signals when no refresh loop is running, meaning a null or empty queue, so
	 * timer ticks never restart a loop that is in progress. The first run is after 60000 ms, then
	 * every 300000 ms.
	 */
	private void createTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			Log.i("SingleFlight", "setting timer");
			// first run after 1 minute, then every 5 minutes
			mTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					if (mFlightsToRefresh == null || mFlightsToRefresh.size() == 0) {
						Log.i("MyTrips", "refreshing via timer");
						mTimerHandler.sendEmptyMessage(0);
					}
				}
			}, 60000L, 300000L);
		}
	}
    
	/**
	 * cancel stops future runs and purge drops the cancelled tasks. Setting the field to null lets
	 * createTimer build a new Timer on the next resume.
	 */
	private void destroyTimer() {
		if (mTimer != null) {
			Log.i("SingleFlight", "stopping timer");
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
    @Override
    protected void onResume() { // Always call the superclass method first
        // A non-null queue means a refresh loop was left part way, so it resumes silently.
        // Otherwise the view is rebuilt from the database and memory.
        super.onResume();
        
        // create timer if doesn't exist
    	createTimer();
    	
        if (mFlightsToRefresh != null) {
        	// if there's flights that are queued to refresh, we were probably collapsed in the middle of it.  keep
        	// processing them!
        	updateFlights(true);  // only refresh in a silent mode
        } else {
        	populateFields();
        	loadView();
        }
    }

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The trip is written through saveState first. The fields are then stored under the keys
        // onCreate reads back. mDate is not stored because populateFields recalculates it.
        super.onSaveInstanceState(outState);
        saveState(false);
        if (mRowId != null) {
            outState.putLong("_id", mRowId);
        }
        
        // putInt unboxes mTab, which onCreate has always set by this point.
        outState.putInt("tab", mTab);

        outState.putBoolean("offline", mOffline);
        
        saveTrip();
        
        outState.putString("name", mName);
        outState.putString("startdate", mStartDate);
        outState.putString("enddate", mEndDate);
        outState.putString("passenger", mPassenger);
        outState.putString("confirmation", mConfirmation);
        outState.putString("trip_notes", mNotes);
        
        if (mFlight != null) {
        	// The temporary flight is written into the same Bundle, and onCreate reads it back
        	// through the UtilFlight(Bundle) constructor.
        	mFlight.populateBundle(outState);
        }

    }

    /**
     * Copies the field edits, then writes only when asked (Save) or when the trip already exists
     * (mSaveButton is null), and only if it has a name. A new trip is inserted. createTrip
     * returning 0 or less resets the row id and returns before any flight is saved. For example,
     * pressing Save on a new named trip inserts the trip, then inserts mFlight with "trip" set to
     * the new id.
     */
    private void saveState(boolean updateDatabase) {
    	saveTrip();
    	
    	// only write to the database when asked to or when the trip already exists
    	if ((updateDatabase || mSaveButton == null) && mName != null) {
	        ContentValues content = new ContentValues();
	        
	        content.put("name", mName);
	        content.put("startdate", mStartDate);
	        content.put("enddate", mEndDate);
	        content.put("passenger", mPassenger);
	        content.put("confirmation", mConfirmation);
	        content.put("notes", mNotes);

	        if (mRowId == null) {
                if (mDbHelper == null) {
            		mDbHelper = new FlightViewDbHelper(mCtx);
            		mDbHelper.open();
            	}
                
	        	mRowId = mDbHelper.createTrip(content);
	        	mDbHelper.close();
        		mDbHelper = null;
	        	
	            if (mRowId <= 0) {
	            	mRowId = null;
	                return;
	            }
	        } else {
	        	content.put("_id", mRowId);
                if (mDbHelper == null) {
            		mDbHelper = new FlightViewDbHelper(mCtx);
            		mDbHelper.open();
            	}
                
	        	mDbHelper.updateTrip(content);
	        	mDbHelper.close();
        		mDbHelper = null;
	        }
	        
	        // if we have a temporary flight to save, go ahead and save it
	        if (mFlight != null && mFlight.mAirline != null) {
	        	// The same ContentValues is cleared and reused for the flight row, linked to the
	        	// trip through "trip".
	        	content.clear();
	        	content.put("trip", mRowId);
	        	content = mFlight.populateContentValues(content);
	        	
                try {
	                if (mDbHelper == null) {
	            		mDbHelper = new FlightViewDbHelper(mCtx);
	            		mDbHelper.open();
	            	}

	                mDbHelper.createFlight(content);
                	mDbHelper.close();
            		mDbHelper = null;
		        } catch (Exception e) {
					e.printStackTrace();
				}
                
                // mFlight is cleared even if createFlight threw, so a failed insert is not retried
                // on the next save.
                mFlight = null;
            }
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        MenuUtil.createMenu(mCtx, menu, -1, true);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	boolean result = false;
    	
    	// Item 104 opens Share directly. All other items go to MenuUtil, and the superclass is
    	// asked only when MenuUtil does not handle the item.
    	if (item.getItemId() == 104) {
    		// share
        	Intent i = new Intent(this, Share.class);
        	i.putExtra("trip", mRowId);
        	i.putExtra("offline", mOffline);
        	
        	startActivityForResult(i, ACTIVITY_DEFAULT);
        	
        	result = true;
        } else {
        	result = MenuUtil.handleMenuItemSelected(this, featureId, item, mOffline, ACTIVITY_DEFAULT);
        }
    	
        if (!result) {
        	result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }
    
    @Override
    protected void onDestroy() {
        // Closes a helper left open by a path that did not reach its own close.
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// The dialog is dismissed before the pause/resume sequence below, which saves the trip and
    	// rebuilds the views in the new configuration.
    	if (mProgress != null && mProgress.isShowing()) {
        	try {
        		mProgress.dismiss();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        	mProgress = null;
        }

    	onPause();
    	onResume();
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // A start-date result updates the field and its label. If the picker sent "both" and the
        // new start is after the end, the end moves to the start. The display date is then
        // recalculated and the trip saved. A null or unparsable mEndDate throws, and the catch
        // skips the recalculation and the save.
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case ACTIVITY_STARTDATE:
        	if (data != null && data.hasExtra("date")) {
                Date startDate = new Date(data.getLongExtra("date",  0));
                mStartDate = Flight.DATECOMPAREFORMAT.format(startDate);
				StringBuilder sb = new StringBuilder();
				sb.append(Util.getDayOfWeekAbbrev(startDate.getDay() + 1))
					.append(", ").append(Util.getMonthAbbrev(startDate.getMonth()))
					.append(" ").append(startDate.getDate());
                if (mStartDateText != null) mStartDateText.setText(sb.toString());
                
                try {
	                Date endDate = Flight.DATECOMPAREFORMAT.parse(mEndDate);
	                
	                // if 'both' specified, set endDate on startDate if startDate is later
	                if (data.hasExtra("both") &&
	                		data.getBooleanExtra("both", false) &&
	                		startDate.after(endDate)) {
	                	endDate = startDate;
	                	mEndDate = mStartDate;
	                	if (mEndDateText != null) mEndDateText.setText(sb.toString());
	                }
	                
	                if (mDbHelper == null) {
	                	mDbHelper = new FlightViewDbHelper(mCtx);
	                	mDbHelper.open();
	                }
	                
	            	// recalculate the trip dates with the new start date
	            	HashMap<String,String> newDates = mDbHelper.calculateTripDates(
	            			mRowId == null ? -1 : mRowId, startDate, endDate, true, false);
	            	mDbHelper.close();
	            	mDbHelper = null;
	            	
	            	mDate = newDates.get("date");

                	saveState(false);
                } catch (Exception e) {
					e.printStackTrace();
				}
        	}
            break;
        // The mirror case for the end date: a new end that is before the start pulls the start to
        // the end when "both" is set. A null or unparsable mStartDate skips the recalculation and
        // the save in the same way.
        case ACTIVITY_ENDDATE:
        	if (data != null && data.hasExtra("date")) {
                Date endDate = new Date(data.getLongExtra("date",  0));
                mEndDate = Flight.DATECOMPAREFORMAT.format(endDate);
				StringBuilder sb = new StringBuilder();
				sb.append(Util.getDayOfWeekAbbrev(endDate.getDay() + 1))
					.append(", ").append(Util.getMonthAbbrev(endDate.getMonth()))
					.append(" ").append(endDate.getDate());
                if (mEndDateText != null) mEndDateText.setText(sb.toString());
                
                try {
	                Date startDate = Flight.DATECOMPAREFORMAT.parse(mStartDate);
	                
	                // if 'both' specified, set startDate on endDate if endDate is earlier
	                if (data.hasExtra("both") &&
	                		data.getBooleanExtra("both", false) &&
	                		endDate.before(startDate)) {
	                	startDate = endDate;
	                	mStartDate = mEndDate;
	                	if (mStartDateText != null) mStartDateText.setText(sb.toString());
	                }
	                
	                if (mDbHelper == null) {
	                	mDbHelper = new FlightViewDbHelper(mCtx);
	                	mDbHelper.open();
	                }
	                
	            	// recalculate the trip dates with the new end date
	            	HashMap<String,String> newDates = mDbHelper.calculateTripDates(
	            			mRowId == null ? -1 : mRowId, startDate, endDate, true, false);
	            	mDbHelper.close();
	            	mDbHelper = null;
	            	
	            	mDate = newDates.get("date");

                	saveState(false);
                } catch (Exception e) {
					e.printStackTrace();
				}
        	}
            break;
        default:
        	// Results from the other activities only carry the offline flag. It is adopted and
        	// passed back up as this activity's result.
        	if (data != null && data.hasExtra("offline")) {
        		mOffline = data.getBooleanExtra("offline", false);
        		
				Intent returnIntent = new Intent();
				returnIntent.putExtra("offline", mOffline);
				
				setResult(RESULT_OK, returnIntent);
        	}
        }
    }
    
    @Override
    public void adWhirlGeneric() {
    }
    
    /**
     * Replaces the contents of the banner container with an AdSense image ad. mAdView is set only
     * in free mode by loadView.
     */
    public void adsenseInterstitial() {
    	Log.i(getClass().getName(), "Adsense interstital");
    	
        GoogleAdView adView = new GoogleAdView(this);
        AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
									.setCompanyName(getString(R.string.adsense_company))
									.setAppName(getString(R.string.adsense_app))
									.setKeywords(getString(R.string.adsense_keywords))
									.setAdType(AdSenseSpec.AdType.IMAGE)
									.setAdTestEnabled(false);
        
        RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (adsenseLayoutParams != null) {
        	mAdView.removeAllViews();
        	mAdView.addView(adView, adsenseLayoutParams);
        	// goes into effect on next ad request
			adView.showAds(adSenseSpec);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        // Dialog id 1 builds the help dialog. The Help instance is created once and reused; other
        // ids go to the superclass.
        if (id == 1) {
        	// help dialog
        	if (mHelpMenu == null) {
        		mHelpMenu = new Help(this, 1);
        	}
        	
        	dialog = mHelpMenu.createMenu(getString(R.string.help));
        } else {
        	dialog = super.onCreateDialog(id);
        }
        
        return(dialog);
    }
}
