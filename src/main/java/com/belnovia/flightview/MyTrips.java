/*
 * Shows the saved trips as an expandable list, with trips as groups and their flights as children,
 * and lets the user open, add, sort, delete and refresh them. onResume starts a repeating timer,
 * inflates the layout and calls populateData, which rebuilds the TripsData model from the
 * database, sorts it by the stored preference and binds it to the adapter. A refresh walks a queue
 * of flight row ids: updateFlights takes one id and starts a FlightQuery, and that query's handler
 * calls refreshHandlerCommon, which calls updateFlights again until the queue drains and the list
 * is redrawn. The offline flag, delete mode and the row picked for deletion are fields shared by
 * all of these steps; the first two are saved across recreation.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyTrips extends Activity implements AdWhirlLayout.AdWhirlInterface {
	
	/**
	 * Request codes for started activities: onActivityResult redraws the list only for
	 * ACTIVITY_SORT with RESULT_OK, and ACTIVITY_DEFAULT is passed to MenuUtil.
	 */
	private static final int ACTIVITY_DEFAULT = 0;
	private static final int ACTIVITY_SORT = 1;

	/**
	 * Context menu item ids; onContextItemSelected acts only on DELETE_ID, and any other item,
	 * CANCEL_ID included, just clears the selection.
	 */
	private static final int DELETE_ID = 7;
	private static final int CANCEL_ID = 8;
		
	/**
	 * Built on first request for dialog 1 in onCreateDialog and reused after that.
	 */
	private Help mHelpMenu = null;

	/**
	 * Ad container, looked up in loadView only in the free build; adsenseInterstitial writes into
	 * it.
	 */
	private ViewGroup mAdView = null;

	// Private variables
	//
	private long mQueryRowId;
	/**
	 * Opened on demand and closed right after each use, then set back to null, so every method
	 * that needs it checks for null and opens its own.
	 */
	private FlightViewDbHelper mDbHelper = null;
	/**
	 * Replaced by a new instance on every populateData call; list positions from the listeners and
	 * the context menu index into it, so it has to match what the adapter shows.
	 */
	private TripsData mTrips = null;
	private ImageExpandableListAdapter mAdapter = null;
	private ExpandableListView mTripsList = null;

	private ImageView mAddImage = null;
	private ImageView mRefreshImage = null;

	private AdWhirlLayout mAdWhirlLayout = null;

	private Context mCtx = null;

	/**
	 * At most one timer exists: createTimer makes it in onResume and destroyTimer drops it in
	 * onPause.
	 */
	private Timer mTimer = null;
	/**
	 * Null when no refresh is running, otherwise the row ids still to be queried, head first; the
	 * timer starts a refresh only when this is null or empty.
	 */
	private ArrayList<Long> mFlightsToRefresh = null;
	/**
	 * Shown only for non-silent refreshes and dismissed when a query completes, on pause or on a
	 * configuration change.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * The query started most recently; refreshHandlerCommon reads its offline state when a query
	 * completes.
	 */
	private FlightQuery mQuery = null;
	/**
	 * A Boolean object so that null can mean not yet decided while onCreate runs.
	 */
	private Boolean mOffline = null;
	
	/**
	 * These three footer views are looked up in populateData only when there are trips, so the
	 * refresh button and the progress cancel listener check them for null.
	 */
	TextView mUpdatingText = null;
	TextView mUpdatedLabelText = null;
	TextView mUpdatedText = null;

	/**
	 * Toggled by the edit button; it picks the delete row layouts and makes clicks open the delete
	 * menu instead of a detail screen.
	 */
	private boolean mDeleteMode = false;

	/**
	 * -1 means nothing picked; a group with child -1 means the whole trip. Both are cleared when
	 * the context menu closes or an item is chosen.
	 */
	private int mGroupToDelete = -1;
	private int mChildToDelete = -1;

	/**
	 * Holds each trip's header map together with its list of flight maps, so that sorting moves a
	 * trip and its flights as one and getGroups and getChildren stay parallel by index, which is
	 * the form the adapter needs.
	 */
	private class TripsData {
		private class TripData {
			public HashMap<String, String> mGroupData = null;
			public ArrayList<HashMap<String, String>> mChildData = null;
		}
		ArrayList<TripData> mTripData = null;
			
		/**
		 * Stamps the group with groupnum equal to the trip count at the moment of adding (before
		 * any sort) and childnum -1, stamps each child with the same groupnum and its own index,
		 * and copies the earliest parseable child departcompareutc onto the group. Example: for
		 * children whose values parse to 09:00, 07:30 and an unparseable string, the group gets
		 * 07:30 re-formatted and the bad entry is skipped after its stack trace is printed.
		 */
		public boolean add(HashMap<String, String> group, ArrayList<HashMap<String, String>> child) {
			if (mTripData == null) {
				mTripData = new ArrayList<TripData>();				
			}

			int groupnum = mTripData.size();
			String key = null;
			group.put(key = "groupnum", Integer.toString(groupnum));
			group.put(key = "childnum", "-1");
			
			// Find the earliest departure among the children
			//
			if (child != null) {
				Date firstDepartCompareUtc = null;
				for (int i = 0; i < child.size(); i++) {
					HashMap<String, String> childEntry = child.get(i);
					if (childEntry != null) {
						childEntry.put(key = "groupnum", Integer.toString(groupnum));
						childEntry.put(key = "childnum", Integer.toString(i));					
						String departCompareUtcString = childEntry.get(key = "departcompareutc");
						if (departCompareUtcString != null) {
							try {
								Date departCompareUtc = Flight.DATECOMPAREFORMAT.parse(departCompareUtcString);
								if (departCompareUtc != null) {
									if (firstDepartCompareUtc == null || departCompareUtc.before(firstDepartCompareUtc)) {
										firstDepartCompareUtc = departCompareUtc; 									
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}	
					}									
				}
				// When no child has a parseable departure the group gets no departcompareutc key,
				// and compareChrono then treats that trip as having none.
				if (firstDepartCompareUtc != null) {
					String firstDepartCompareUtcString = Flight.DATECOMPAREFORMAT.format(firstDepartCompareUtc);
					group.put(key = "departcompareutc", firstDepartCompareUtcString);
				}
			}
			
			TripData trip = new TripData();
			trip.mGroupData = group;
			trip.mChildData = child;
			return mTripData.add(trip);
		}

		/**
		 * Returns 0 before the first add, because the backing list is created lazily.
		 */
		public int size() {
			int res = 0;
			if (mTripData != null) {
				res = mTripData.size();			
			}
			return res;
		}
		
		/**
		 * Returns null only when nothing has been added; an index outside the list throws from
		 * ArrayList.get.
		 */
		public HashMap<String, String> getGroup(int position) {
			HashMap<String, String> res = null;
			if (mTripData != null) {
				TripData trip = mTripData.get(position);
				if (trip != null) {
					res = trip.mGroupData;
				}
			}			
			return res;
		}
		
		/**
		 * Builds a new outer list on each call but holds the same group maps, in the current sort
		 * order, so index i here matches index i of getChildren.
		 */
		public ArrayList<HashMap<String, String>> getGroups() {
			ArrayList<HashMap<String, String>> res = null;
			if (mTripData != null) {
				res = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < mTripData.size(); i++) {
					TripData trip = mTripData.get(i);
					if (trip != null)
						res.add(mTripData.get(i).mGroupData);
				}
			}
			return res;
		}
		
		public ArrayList<HashMap<String, String>> getChild(int position) {
			ArrayList<HashMap<String, String>> res = null;
			if (mTripData != null) {
				TripData trip = mTripData.get(position);
				if (trip != null) {
					res = trip.mChildData;
				}
			}
			return res;
		}
		
		public ArrayList<ArrayList<HashMap<String, String>>> getChildren() {
			ArrayList<ArrayList<HashMap<String, String>>> res = null;
			if (mTripData != null) {
				res = new ArrayList<ArrayList<HashMap<String, String>>>();
				for (int i = 0; i < mTripData.size(); i++) {
					TripData trip = mTripData.get(i);
					if (trip != null)
						res.add(mTripData.get(i).mChildData);
				}
			}
			return res;
		}
	
		/**
		 * Compares trip names ignoring case; a missing name always sorts after a present one in
		 * either direction, because reverse only flips the result when both names exist. Example:
		 * "Paris" against null gives -1 even when reverse is true.
		 */
		public int compareAlpha(TripData a, TripData b, boolean reverse) {
			String aTripName = null, bTripName = null;
			String key = "name";
			if (a != null && a.mGroupData != null)
				aTripName = a.mGroupData.get(key);
			if (b != null && b.mGroupData != null)
				bTripName = b.mGroupData.get(key);
			
			int res = 0;
			if (aTripName == null) {
				if (bTripName == null)
					res = 0;
				else
					res = 1;
			}
			else {
				if (bTripName == null)
					res = -1;
				else {
					res = aTripName.compareToIgnoreCase(bTripName);
					if (reverse) {
						res *= -1;
					}
				}
			}
			return res;
		}
		
		/**
		 * Orders by trip startdate, then by the first flight's departcompareutc, then by name.
		 * Reverse flips only the first two levels, so the final name tie-break is always
		 * ascending; missing or unparseable dates count as absent and go last.
		 */
		public int compareChrono(TripData a, TripData b, boolean reverse) {
			Date aTripStartDate = null, bTripStartDate = null;
			String key = "startdate";
			if (a != null && a.mGroupData != null) {
				try {
					String startDateString = a.mGroupData.get(key);		
					if (startDateString != null) {
						aTripStartDate =  Flight.DATECOMPAREFORMAT.parse(startDateString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (b != null && b.mGroupData != null) {
				try {
					String startDateString = b.mGroupData.get(key);		
					if (startDateString != null) {
						bTripStartDate = Flight.DATECOMPAREFORMAT.parse(startDateString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			int res = 0;
			if (aTripStartDate == null) {
				if (bTripStartDate == null)
					res = 0;
				else
					res = 1;
			}
			else {
				if (bTripStartDate == null)
					res = -1;
				else {
					res = aTripStartDate.compareTo(bTripStartDate);
					if (reverse) {
						res *= -1;
					}
				}
			}
			
			// If trip start dates are equal, order by first flight's departure time
			//
			if (res == 0) {
				Date aFirstFlightDepartUtc = null, bFirstFlightDepartUtc = null;
				key = "departcompareutc";
				if (a != null && a.mGroupData != null) {
					try {
						String firstFlightDepartUtc = a.mGroupData.get(key);		
						if (firstFlightDepartUtc != null) {
							aFirstFlightDepartUtc = Flight.DATECOMPAREFORMAT.parse(firstFlightDepartUtc);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (b != null && b.mGroupData != null) {
					try {
						String firstFlightDepartUtc = b.mGroupData.get(key);		
						if (firstFlightDepartUtc != null) {
							bFirstFlightDepartUtc = Flight.DATECOMPAREFORMAT.parse(firstFlightDepartUtc);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Ties on startdate, including both missing, fall through to this second
				// comparison on first departure.
				res = 0;
				if (aFirstFlightDepartUtc == null) {
					if (bFirstFlightDepartUtc == null)
						res = 0;
					else
						res = 1;
				}
				else {
					if (bFirstFlightDepartUtc == null)
						res = -1;
					else {
						res = aFirstFlightDepartUtc.compareTo(bFirstFlightDepartUtc);
						if (reverse) {
							res *= -1;
						}
					}
				}
			}
			
			// If first flight departure times are equal, order by trip name
			//
			if (res == 0) {
				// Reached when both date levels tie; names are compared ignoring case and without
				// the reverse flag.
				String aTripName = null, bTripName = null;
				key = "name";
				if (a != null && a.mGroupData != null)
					aTripName = a.mGroupData.get(key);
				if (b != null && b.mGroupData != null)
					bTripName = b.mGroupData.get(key);
				
				res = 0;
				if (aTripName == null) {
					if (bTripName == null)
						res = 0;
					else
						res = 1;
				}
				else {
					if (bTripName == null)
						res = -1;
					else {
						res = aTripName.compareToIgnoreCase(bTripName);
					}
				}
			}

			return res;
		}
		
		/**
		 * These four comparators only fix the reverse flag so Collections.sort can call the two
		 * compare methods.
		 */
		private class AlphaComparator implements Comparator<TripData> {
			public int compare(TripData a, TripData b) {
				return compareAlpha(a, b, false);
			}
		}
				
		private class ReverseAlphaComparator implements Comparator<TripData> {
			public int compare(TripData a, TripData b) {
				return compareAlpha(a, b, true);
			}
		}
		
		private class ChronoComparator implements Comparator<TripData> {
			public int compare(TripData a, TripData b) {
				return compareChrono(a, b, false);
			}
		}
		
		private class ReverseChronoComparator implements Comparator<TripData> {
			public int compare(TripData a, TripData b) {
				return compareChrono(a, b, true);
			}
		}
		
		public void sort(int method) {
			// Low bits select the column (0 = name, 1 = date), the sign bit reverses the order
			//
			int sortColumn = 0;
			int sortOrder = 0;
			// Example: method 1 gives ascending by date; 1 with the top bit set gives descending
			// by date; 0 gives ascending by name; any other low value, such as 2, also falls back
			// to name.
			if ((0x7fffffff & method) == 1) {
				sortColumn = 1;
			}
			if ((0x80000000 & method) != 0) {
				// Only whether sortOrder is zero is tested below, so any non-zero marker would
				// select the reverse comparators.
				sortOrder = Integer.MIN_VALUE;
			}
			
			if (mTripData != null) {
				Comparator<TripData> comparator = null;
				if (sortColumn == 0) {
					if (sortOrder == 0) {
						comparator = new AlphaComparator();
					}
					else {
						comparator = new ReverseAlphaComparator();					
					}
				}
				else if (sortColumn == 1) {
					if (sortOrder == 0) {
						comparator = new ChronoComparator();
					}
					else {
						comparator = new ReverseChronoComparator();					
					}
				}
				if (comparator != null) {
					// Collections.sort is stable, so trips that compare equal keep the order in
					// which fetchAllTrips returned them.
					Collections.sort(mTripData, comparator);
				}
			}
		}
	}

	/**
	 * Decides the offline flag once per instance: saved state is read first, and intent extras
	 * override it when both exist. getBoolean returns false for a missing key, so the flag ends up
	 * non-null here. The view is built later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if (mOffline == null) {		
			if (savedInstanceState != null) {
				mOffline = savedInstanceState.getBoolean("offline");
			}
			if (extras != null) {
				mOffline = extras.getBoolean("offline");
			}
			if (mOffline == null) {			
				mOffline = Boolean.valueOf(false);
			}
		}

		if (savedInstanceState != null) {
			mDeleteMode = savedInstanceState.getBoolean("deletemode", false);
		}

		mCtx = this;
	}

	/**
	 * Inflates the layout again on every resume, so all views and listeners are recreated each
	 * time. The edit button flips delete mode and calls onResume directly to rebuild the screen in
	 * the other mode.
	 */
	private void loadView() {
		Util.displayControlMessages(this);
		
		setContentView(R.layout.mytrips);

		Button deleteButton = (Button)findViewById(R.id.editbutton);
		deleteButton.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
			mDeleteMode = !mDeleteMode;
			onResume();
		} } );
		if (mDeleteMode)
		    deleteButton.setText(R.string.done);
		else
			deleteButton.setText(R.string.edit);

		// The ad layout is added only in the free build; mAdView stays null otherwise.
		if (Util.isFree(mCtx)) {
			mAdView = (ViewGroup) findViewById(R.id.ad);

			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);

			mAdWhirlLayout.setGravity(android.view.Gravity.BOTTOM|android.view.Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams adwhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adwhirlLayoutParams);
		}
	}

	/**
	 * First run after 60 seconds, then every 5 minutes. The task runs on the Timer's own thread,
	 * so it posts to mTimerHandler, which runs updateFlights(true) on the thread that owns the
	 * handler, and skips the run while a refresh queue still has entries.
	 */
	private void createTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			Log.i("SingleFlight", "setting timer");
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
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
	 * cancel stops future runs and purge drops cancelled tasks; clearing the field lets
	 * createTimer build a fresh timer on the next resume.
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
	protected void onResume() {
		super.onResume();

		createTimer();

		loadView();

		// A non-null queue means a refresh chain is still running through its handlers. The list
		// is drawn now, and again when the queue drains.
		populateData();
	}

	/**
	 * Rebuilds the whole model from the database: reads each trip, fetches its flights, turns raw
	 * fields into display values, closes the helper, sorts by the saved preference and binds a new
	 * adapter, or shows the no-trips view when there are none. Every change made elsewhere
	 * (delete, sort, refresh, offline switch) calls this to redraw.
	 */
	private void populateData() {
		mTrips = new TripsData();

		mTripsList = (ExpandableListView)findViewById(R.id.trips);	

		TextView deleteModeText = (TextView) findViewById(R.id.deletemode);
		if (mDeleteMode) {
			deleteModeText.setVisibility(View.VISIBLE);
		}
		else {
			deleteModeText.setVisibility(View.GONE);
		}

		View noTripsText = findViewById(R.id.notrips);

		// Fill in trips and flights
		// 
		Date lastUpdated = null;
		if (mDbHelper == null) {
			mDbHelper = new FlightViewDbHelper(mCtx);
			mDbHelper.open();
		}
		Cursor trips = mDbHelper.fetchAllTrips();
		if (trips != null) {
			trips.moveToFirst();
			while (trips.isAfterLast() == false) {
				HashMap<String, String> group = new HashMap<String, String>();
				String key = null;
				// Each assignment sets key before the call uses it, so the map key and the column
				// name are always the same string; getColumnIndexOrThrow throws if a column is
				// missing.
				group.put(key = "name", trips.getString(trips.getColumnIndexOrThrow(key)));
				group.put(key = "date", trips.getString(trips.getColumnIndexOrThrow(key)));
				group.put(key = "startdate", trips.getString(trips.getColumnIndexOrThrow(key)));
				long rowid = trips.getLong(trips.getColumnIndexOrThrow(key = "_id"));
				group.put(key, Long.toString(rowid));

				ArrayList<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();

				List<Map<String, String>> flightsInTrip = mDbHelper.fetchFlightsInTrip(rowid);
				if (flightsInTrip != null) {
					for (int i = 0; i < flightsInTrip.size(); i++) {
						Map<String, String> child = flightsInTrip.get(i);

						// Turn notes string into icon resource ID to be picked up by the adapter
						//
						String notes = child.get(key = "notes");
						// The flags become drawable ids stored as strings, with "0" for no icon:
						// any non-empty note shows the notes icon, while alert and calendar need
						// exactly "1".
						if (notes == null || notes.equals("")) {
							child.put(key, "0");
						} else {
							child.put(key, Integer.toString(R.drawable.icon_notes));
						}

						// Turn alert string into icon resource ID to be picked up by the adapter
						//
						String alert = child.get(key = "alert");
						if (alert == null || !alert.equals("1")) {
							child.put(key, "0");
						} else {
							child.put(key, Integer.toString(R.drawable.icon_alerts));
						}

						// Add calendar icon to show match on title
						//
						String calendar = child.get(key = "calendar");
						if (calendar == null || !calendar.equals("1")) {
							child.put(key, "0");
						} else {
							child.put(key, Integer.toString(R.drawable.icon_calendar));
						}

						// Builds the short date label from departcompare; Date.getMonth is
						// zero-based, so a March date passes 2 to getMonthAbbrev, followed by a
						// space and the day of the month.
						String dateCompareString = child.get("departcompare");
						try {
							Date dateCompare = Flight.DATECOMPAREFORMAT.parse(dateCompareString);
							StringBuilder sb = new StringBuilder();
							sb.append(Util.getMonthAbbrev(dateCompare.getMonth()))
									.append(" ").append(dateCompare.getDate());
							child.put("date", sb.toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Add status icon
						String status = child.get("status");
						// Status codes 0, 1 and 2 map to green, red and gray icons; any other code
						// leaves no icon entry.
						switch (Util.getColorFromStatus(status)) {
						case 0:
							child.put("icon", Integer.toString(R.drawable.icon_green));
							break;
						case 1:
							child.put("icon", Integer.toString(R.drawable.icon_red));
							break;
						case 2:
							child.put("icon", Integer.toString(R.drawable.icon_gray));
							break;
						}
						
						// Add delete mode button
						//
						if (mDeleteMode) {
							child.put("deletemode", "true");
						}
						else {
							child.put("deletemode", "false");							
						}

						// Turn airport IDs into cities
						//
						String from = child.get("depart");
						if (from != null && !from.equals("")) {
							from = mDbHelper.fetchAirportCity(from);
						}
						String to = child.get("arrive");
						if (to != null && !to.equals("")) {
							to = mDbHelper.fetchAirportCity(to);
						}
						
						child.put("route", new StringBuilder().append(from).append(" to ").append(to).toString());

						// Find the most recent update
						// 
						try {
							// The updated time is formatted for display in the row, while the
							// parsed value is kept as the newest across every flight of every trip
							// for the footer. Example: flights updated at 10:00 and 10:05 leave
							// lastUpdated at 10:05.
							String updated = child.get(key = "updated");	
							Date updatedDate = Flight.DATECOMPAREFORMAT.parse(updated);;						
							child.put(key, Util.formatUpdatedTime(updatedDate));
							Date updatedCompare = Flight.DATECOMPAREFORMAT.parse(updated);						
							if (lastUpdated == null || updatedCompare.after(lastUpdated)) {
								lastUpdated = updatedCompare;
							}
						}
						catch (ParseException e) {
							e.printStackTrace();
						}

						try {
							// Java evaluates arguments left to right, so key already names
							// departcompareutc when get runs, and the entry is present on the
							// child that TripsData.add reads for the earliest departure.
							child.put(key = "departcompareutc", child.get(key));
						}
						catch (Exception e) {
							e.printStackTrace();
						}

						// The cast needs fetchFlightsInTrip to return HashMap instances; any other
						// Map type throws ClassCastException here.
						childList.add((HashMap<String, String>)child);
					}
				}

				mTrips.add(group, childList);
				trips.moveToNext();
			}

			trips.close();
		}
		// Closed here; the add, delete and refresh paths open their own helper when they run.
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}

		Util.FVPreferences prefs = null;
		prefs = Util.readPreferences(mCtx);
		// mSortTrips uses the encoding decoded in TripsData.sort.
		mTrips.sort(prefs.mSortTrips);

		if (mTrips.size() > 0) {

			// Each key array lines up index by index with its view id array; groupnum and childnum
			// are written into row views so that onGroupCollapse can find the header row.
			mAdapter = new ImageExpandableListAdapter(
					this, 
					mTrips.getGroups(),
					mDeleteMode ? R.layout.mytrips_header_row_delete : R.layout.mytrips_header_row,
							new String[] { "groupnum", "childnum", "name", "date" },
							new int[] { R.id.groupnum, R.id.childnum, R.id.text, R.id.date },

							mTrips.getChildren(),
							mDeleteMode ? R.layout.mytrips_flight_row_delete : R.layout.mytrips_flight_row,
									new String[] { "groupnum", "childnum", "notes", "alert", "calendar", "route", "airline", "flightnumber", "date", "status", "icon", "deletemode" },
									new int[] { R.id.groupnum, R.id.childnum, R.id.notesicon, R.id.alerticon, R.id.calendaricon, R.id.route, R.id.airline, R.id.flightnumber, R.id.date, R.id.status, R.id.icon, R.id.deletebutton }		
			);
			mTripsList.setAdapter(mAdapter);

			// Expand every group
			//
			for (int i = 0; i < mTrips.size(); i++) {
				mTripsList.expandGroup(i);
			}
			// In delete mode a tap records the row and opens the context menu, whose builder then
			// skips reading menuInfo because mGroupToDelete is already set. Otherwise it opens
			// SingleFlight for the flight's row id; returning true marks the click as handled.
			mTripsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					if (mDeleteMode) {
						mGroupToDelete = groupPosition;
						mChildToDelete = childPosition;
						v.showContextMenu();
					}
					else {
						Intent i = new Intent(mCtx, SingleFlight.class);
						i.putExtra("offline", mOffline);
						ArrayList<HashMap<String, String>> group = mTrips.getChild(groupPosition);
						long rowid = Long.parseLong(group.get(childPosition).get("_id"));
						i.putExtra("_id", rowid);
						startActivityForResult(i, 0);
					}
					return true;
				}
			});
			
			// Collapsing a group keeps it expanded and acts like a click on it
			//
			mTripsList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					// Re-expands at once, undoing the collapse.
					mTripsList.expandGroup(groupPosition);
					if (mDeleteMode) {	
						mGroupToDelete = groupPosition;;
						mChildToDelete = -1;
						// Scans only the row views currently on screen for the header whose
						// groupnum text equals the group position and whose childnum is "-1", to
						// open the menu there; if no row matches, no menu opens.
						for (int i = 0; i < mTripsList.getChildCount(); i++) {
							View v = mTripsList.getChildAt(i);
							TextView groupnumText = (TextView) v.findViewById(R.id.groupnum);
							TextView childnumText = (TextView) v.findViewById(R.id.childnum);
							if (groupnumText != null && childnumText != null) {
								String groupNum = groupnumText.getText().toString();
								String childNum = childnumText.getText().toString();	
								if (groupNum != null && childNum != null) {
									if (groupNum.equals(Integer.toString(mGroupToDelete))) {
										if (childNum.equals("-1")) {
											v.showContextMenu();
											break;										
										}
									}			
								}
							}
						}	
					}
					else {
						Intent i = new Intent(mCtx, SingleTrip.class);
						i.putExtra("offline", mOffline);					
						long rowid = Long.parseLong(mTrips.getGroup(groupPosition).get("_id"));
						i.putExtra("_id", rowid);
						startActivityForResult(i, 0);
					}
				}
			});
			// Returning true stops the list's own expand and collapse toggle; the group is
			// expanded here instead.
			mTripsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					mTripsList.expandGroup(groupPosition);
					if (mDeleteMode) {	
						mGroupToDelete = groupPosition;
						mChildToDelete = -1;
						v.showContextMenu();
					}
					else {
						Intent i = new Intent(mCtx, SingleTrip.class);
						i.putExtra("offline", mOffline);
						long rowid = Long.parseLong(mTrips.getGroup(groupPosition).get("_id"));
						i.putExtra("_id", rowid);
						startActivityForResult(i, 0);
					}
					return true;
				}
			});
			mTripsList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// On a long press no row has been recorded yet, so the position comes from
					// menuInfo; getPackedPositionChild gives -1 for a header row, which matches
					// the whole-trip convention.
					if (mGroupToDelete == -1) {
						ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
						mGroupToDelete = ExpandableListView.getPackedPositionGroup(info.packedPosition);
						mChildToDelete = ExpandableListView.getPackedPositionChild(info.packedPosition);
					}
					if (mGroupToDelete != -1) {
						if (mChildToDelete == -1) {
							// The item title is the delete_trip string followed by the trip name
							// in quotes, e.g. delete_trip + ' "Paris"'.
							StringBuilder sb = new StringBuilder(getString(R.string.delete_trip));
							sb.append(" \"").append(mTrips.getGroup(mGroupToDelete).get("name")).append("\"");
							menu.add(0, DELETE_ID, 0, sb.toString());
							menu.add(0, CANCEL_ID, 1, R.string.cancel);
						}
						else {
							StringBuilder sb = new StringBuilder(getString(R.string.delete_flight));
							HashMap<String, String> flight = mTrips.getChild(mGroupToDelete).get(mChildToDelete);
							sb.append(" \"").append(flight.get("route")).append("\"");
							menu.add(0, DELETE_ID, 0, sb.toString());
							menu.add(0, CANCEL_ID, 1, R.string.cancel);
						}						
					}
				}
			});
			mTripsList.setVisibility(View.VISIBLE);
			noTripsText.setVisibility(View.GONE);

			mUpdatingText = (TextView)findViewById(R.id.updating);
			mUpdatingText.setVisibility(View.GONE);
			mUpdatedLabelText = (TextView)findViewById(R.id.updatedlabel);
			mUpdatedLabelText.setVisibility(View.VISIBLE);
			mUpdatedText = (TextView)findViewById(R.id.lastupdated);
			mUpdatedText.setVisibility(View.VISIBLE);
			if (lastUpdated != null && !lastUpdated.equals("")) {
				// Offline shows the offline label in red; otherwise the updated label is shown in
				// white.
				if (mOffline.booleanValue()) {				
					mUpdatedLabelText.setText(getString(R.string.offline_colon));
					mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
				}
				else {
					mUpdatedLabelText.setText(getString(R.string.updated_colon));
					mUpdatedLabelText.setTextColor(getResources().getColor(R.color.white));	
				}

				mUpdatedText.setText(Util.formatUpdatedBottomTime(lastUpdated));
			}
			else {
				mUpdatedLabelText.setText("");	
				mUpdatedText.setText("");	
			}
		}
		else {
			// No trips yet
			//			
			mTripsList.setVisibility(View.GONE);
			noTripsText.setVisibility(View.VISIBLE);

			TextView updatedLabelText = (TextView)findViewById(R.id.updatedlabel);
			updatedLabelText.setVisibility(View.GONE);
			TextView lastUpdatedText = (TextView)findViewById(R.id.lastupdated);
			lastUpdatedText.setVisibility(View.GONE);
		}

		// Takes a new trip name from the database and opens SingleTrip with only that name and the
		// offline flag, with no _id.
		mAddImage = (ImageView)findViewById(R.id.add_delete);
		mAddImage.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
			if (mDbHelper == null) {
				mDbHelper = new FlightViewDbHelper(mCtx);
				mDbHelper.open();
			}
			String name = mDbHelper.fetchNewTripName();
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
			Intent i = new Intent(mCtx, SingleTrip.class);
			i.putExtra("offline", mOffline);
			i.putExtra("name", name);
			startActivityForResult(i, 0);
		} } );

		mRefreshImage = (ImageView)findViewById(R.id.refresh);	
		// Swaps the footer to the updating text, then starts a refresh with a progress dialog.
		mRefreshImage.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
			if (mUpdatingText != null) {
				mUpdatingText.setVisibility(View.VISIBLE);
			}
			if (mUpdatedLabelText != null) {
				mUpdatedLabelText.setVisibility(View.GONE);
			}
			if (mUpdatedText != null) {
				mUpdatedText.setVisibility(View.GONE);
			}
			updateFlights(false);
		} } );						

		// The result comes back through onActivityResult with ACTIVITY_SORT, which redraws the
		// list in the new order.
		ImageView sortImage = (ImageView)findViewById(R.id.sort);	
		sortImage.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {				
			Intent i = new Intent(mCtx, Sort.class);
			startActivityForResult(i, ACTIVITY_SORT);
		} } );						
	}

	/**
	 * Runs in three cases. With no queue it loads every flight id into a new queue and calls
	 * itself once to start the first query. With an empty queue it drops the queue and redraws the
	 * list. Otherwise it pops the head id and starts a FlightQuery whose handler brings control
	 * back here. Example: flights a, b, c are queried one after another; after c completes the
	 * queue is empty, so it becomes null and populateData runs.
	 */
	private void updateFlights(boolean silent) {
		if (mFlightsToRefresh == null) {
			if (mDbHelper == null) {
				mDbHelper = new FlightViewDbHelper(mCtx);
				mDbHelper.open();
			}
			Cursor flights = mDbHelper.fetchAllFlights();
			if (flights != null) {
				mFlightsToRefresh = new ArrayList<Long>();
				long rowid;
				flights.moveToFirst();
				while (flights.isAfterLast() == false) {
					rowid = flights.getLong(flights.getColumnIndexOrThrow("_id"));
					mFlightsToRefresh.add(Long.valueOf(rowid));
					flights.moveToNext();
				}
				flights.close();
				// The helper is closed before the recursive call, which opens its own to read the
				// first flight's query.
				if (mDbHelper != null) {
					mDbHelper.close();
					mDbHelper = null;
				}
				updateFlights(silent);
			}
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		}
		else {
			if (mFlightsToRefresh.size() == 0) {
				mFlightsToRefresh = null;
				populateData();
			}
			else {
				try {
					mQueryRowId = mFlightsToRefresh.remove(0).longValue();
					// No dialog for silent runs or while the activity is finishing; the cancel
					// listener only restores the footer views.
					if (!silent && !isFinishing()) {
						mProgress = ProgressDialog.show(
								mCtx, 
								"",
								"Refreshing flight...", 
								true, 
								true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										if (mUpdatingText != null) {
											mUpdatingText.setVisibility(View.GONE);
										}
										if (mUpdatedLabelText != null) {
											mUpdatedLabelText.setVisibility(View.VISIBLE);
										}
										if (mUpdatedText != null) {
											mUpdatedText.setVisibility(View.VISIBLE);
										}							
									}							
								}
						);
					}
					if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(mCtx);
						mDbHelper.open();
					}
					// The stored query field of the flight is passed through Util.getQuery before
					// being given to FlightQuery.
					String query = Util.getQuery(mCtx, mDbHelper.fetchFlightField(mQueryRowId, "query"));
					if (mDbHelper != null) {
						mDbHelper.close();
						mDbHelper = null;
					}
					Handler handler = (!silent) ? mRefreshHandler : mRefreshSilentHandler;
					mQuery = new FlightQuery(mCtx, query, handler);
				}
				catch (Exception e) {					
					e.printStackTrace();
					Handler handler = (!silent) ? mRefreshHandler : mRefreshSilentHandler;
					handler.sendEmptyMessage(0);				
				}
			}
		}
	}

	/**
	 * A null message or what 0 means a query completed; what 1 carries progress text in obj. On
	 * completion it closes the progress dialog and adopts the query's offline state, redrawing
	 * when it changes and, for non-silent runs that went offline, showing a notice. It then stops
	 * the chain when offline, or asks updateFlights for the next flight.
	 */
	private void refreshHandlerCommon(Message msg, boolean silent) {
		// Status notification
		//
		if (msg == null || msg.what == 0) {
			// Query completed
			//
			if (mProgress != null && mProgress.isShowing()) {
				try {
					mProgress.dismiss();
				} catch (Exception e) {
					// Nothing to do
					e.printStackTrace();
				}
				mProgress = null;
			}

			try {
				// The catch also covers mQuery still being null when no query has been created
				// yet.
				if (mQuery.getOffline() != mOffline.booleanValue()) {
					mOffline = Boolean.valueOf(mQuery.getOffline());
					populateData();
					if (mOffline && !silent) {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						dlg.putExtra("message", "No Internet access. Flight information may be outdated.");
						dlg.putExtra("button", "OK");
						startActivity(dlg);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// Offline ends the refresh: the rest of the queue is dropped and the list is redrawn
			// with the stored data.
			if (mOffline.booleanValue()) {
				mFlightsToRefresh = null;
				populateData();
			}
			else {				
				updateFlights(silent);
			}
		}
		else if (msg.what == 1) {
			// Query status notification
			//
			String messageString = (String)msg.obj;
			if (mProgress != null) {
				mProgress.setMessage(messageString);
			}
		}
	}

	/**
	 * These handlers are created when the activity is constructed, so their messages run on that
	 * thread; the timer handler ignores the message contents, and the silent handler never shows
	 * dialogs.
	 */
	private Handler mTimerHandler = new Handler() { public void handleMessage(Message msg) { updateFlights(true); } };
	private Handler mRefreshSilentHandler = new Handler() { public void handleMessage(Message msg) { refreshHandlerCommon(msg, true); } };
	private Handler mRefreshHandler = new Handler() { public void handleMessage(Message msg) { refreshHandlerCommon(msg, false); } };
	
	@Override
	public void onContextMenuClosed(Menu menu) {
		// Clearing the selection here makes the next long press read its position from menuInfo
		// again.
		mGroupToDelete = -1;
		mChildToDelete = -1;
		super.onContextMenuClosed(menu);
	}

	@Override public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Deletes the trip or the single flight by row id (deleteFlight also takes the owning
		// trip's id), closes the helper and redraws so list positions match the data again.
		case DELETE_ID:
			if (mChildToDelete == -1) {
				long tripId = Long.parseLong(mTrips.getGroup(mGroupToDelete).get("_id"));
				if (mDbHelper == null) {
					mDbHelper = new FlightViewDbHelper(mCtx);
					mDbHelper.open();
				}
				mDbHelper.deleteTrip(tripId);
				if (mDbHelper != null) {
					mDbHelper.close();
					mDbHelper = null;
				}				
			}
			else {
				long flightId = Long.parseLong(mTrips.getChild(mGroupToDelete).get(mChildToDelete).get("_id"));
				long tripId = Long.parseLong(mTrips.getGroup(mGroupToDelete).get("_id"));
				try {
					if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(mCtx);
						mDbHelper.open();
					}
					mDbHelper.deleteFlight(flightId, tripId);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				if (mDbHelper != null) {
					mDbHelper.close();
					mDbHelper = null;
				}				
			}
			populateData();
		}
		mGroupToDelete = -1;
		mChildToDelete = -1;
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The number 102 is passed to MenuUtil as is.
		MenuUtil.createMenu(mCtx, menu, 102);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// MenuUtil gets the item first; the framework handles it only when MenuUtil returns false.
		boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item, mOffline.booleanValue(), ACTIVITY_DEFAULT);
		if (!result) {
			result = super.onMenuItemSelected(featureId, item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Stops the timer and dismisses any progress dialog while the activity is paused; onResume
		// creates a new timer.
		destroyTimer();

		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				// Nothing to do
				e.printStackTrace();
			}
			mProgress = null;
		}

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads both values back from this bundle.
		outState.putBoolean("offline", mOffline);
		outState.putBoolean("deletemode", mDeleteMode);
	}

	@Override
	protected void onDestroy() {
		// Closes a helper that some path left open.
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
		super.onDestroy();
	}

	// Orientation changed (e.g keyboard opens)
	//
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// If progress window is up, close it
		//
		if (mProgress != null && mProgress.isShowing()) {
			// Dismissal is wrapped in a try because it can throw, for instance when the dialog's
			// window is no longer attached.
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				// Nothing to do
				e.printStackTrace();
			}
			mProgress = null;
		}
		// Reload view (might come up in different orientation)
		//
		onResume();

		// onResume is called first to inflate the layout again for the new configuration; the
		// framework calls this method only when the activity declares that it handles the change
		// itself.
		super.onConfigurationChanged(newConfig);
	}

	// Get results back from started activities
	//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			if (data.hasExtra("offline")) {
				// An offline flag returned by a child screen replaces this one and is passed on
				// through setResult to the activity that opened this one.
				mOffline = data.getBooleanExtra("offline", false);

				// Bubble the offline value back up to those who opened us
				final Intent returnIntent = new Intent();
				returnIntent.putExtra("offline", mOffline);
				setResult(RESULT_OK, returnIntent);
			}
		}

		// Sorting changes only the order, so the list is redrawn without a refresh.
		if (requestCode == ACTIVITY_SORT && resultCode == RESULT_OK) {
			// Re-populate after sort; no need to refresh
			//
			populateData();
		}
	}

	/**
	 * Puts an image ad in place of the current contents of the ad container; mAdView is set only
	 * in the free build, by loadView.
	 */
	public void adsenseInterstitial() {
		Log.i(this.getClass().getName(), "Adsense interstital");

		final GoogleAdView adView = new GoogleAdView(this);

		final AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
		.setCompanyName(getString(R.string.adsense_company))
		.setAppName(getString(R.string.adsense_app))
		.setKeywords(getString(R.string.adsense_keywords))
		.setAdType(AdSenseSpec.AdType.IMAGE)
		.setAdTestEnabled(false);

		RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (adsenseLayoutParams != null) {
			mAdView.removeAllViews();
			mAdView.addView(adView, adsenseLayoutParams);
			adView.showAds(adSenseSpec);
		}
	}

	@Override
	public void adWhirlGeneric() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog 1 is the help menu, built on a Help instance that is created once and reused.
		if (id == 1) {
			if (mHelpMenu == null) {
				mHelpMenu = new Help(this, 1);
			}
			dialog = mHelpMenu.createMenu(getString(R.string.help));
		}
		else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}	
}
