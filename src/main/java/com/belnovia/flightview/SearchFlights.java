/*
 * Shows the flights found by a search by flight number, by route, or a random pick, and opens
 * SingleFlight directly when there is only one flight. onCreate collects the query fields and any
 * already fetched flight parcels from the intent or saved state, and looks up airline and airport
 * names in the local database. onResume rebuilds the screen through loadView, which either shows
 * the given parcels or starts a FlightQuery through performSearch. The query's messages reach
 * mHandler, which turns the results into row maps in getMultipleFlightResults and binds them in
 * displayResults. The offline flag travels back to the caller, and on to SingleFlight, as the
 * "offline" extra.
 */
package com.belnovia.flightview;

import android.app.Dialog;
import android.app.ListActivity;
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
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class SearchFlights extends ListActivity implements
		AdWhirlLayout.AdWhirlInterface {
	/**
	 * Request code passed to startActivityForResult in viewSingleResult and checked in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_SINGLEFLIGHT = 0;

	private Context mCtx = null;

	private FlightQuery mQuery = null;

	/**
	 * Null until onCreate reads it from saved state or extras; onCreate finishes the activity when
	 * neither supplies it.
	 */
	private Integer mQueryType = null;
	public static final int QUERYTYPE_BYFLIGHT = 0;
	public static final int QUERYTYPE_BYROUTE = 1;
	public static final int QUERYTYPE_RANDOM = 2;

	private TextView mFlightsFoundText;

	/**
	 * Already fetched flights handed in under "flightsparcel"; used when no live mFlightResults
	 * exist, and the only flight data written to saved state.
	 */
	private ArrayList<HashMapParcel> mFlightParcels = null;

	private String mAirlineCode = null;
	private String mAirline = null;
	private String mFlightNumber = null;
	private Integer mDepMonth = null;
	private Integer mDepDay = null;
	private Integer mDepYear = null;
	private String mDepTime = null;

	private String mFromCode = null;
	private String mFrom = null;
	private String mToCode = null;
	private String mTo = null;
	private String mTime = null;

	private FlightViewDbHelper mDbHelper;

	/**
	 * Set from the live results or parcels only when state is saved. onActivityResult uses it to decide
	 * whether returning from SingleFlight should also close this list.
	 */
	private Integer mNumFlights = null;

	private ImageView mRefresh = null;

	/**
	 * Row maps for the adapter. Null means nothing has been built yet, so loadView starts a
	 * search; an empty list left after forwarding a single flight does not.
	 */
	ArrayList<HashMap<String, String>> mList = null;
	private SimpleAdapter mAdapter = null;

	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;

	/**
	 * Results of the latest finished FlightQuery; preferred over mFlightParcels when building rows
	 * and when opening a flight.
	 */
	private FlightResults mFlightResults = null;

	private ProgressDialog mProgress = null;

	private TextView mFooterView = null;

	/**
	 * Boxed so onCreate can tell whether it has been set yet.
	 */
	private Boolean mOffline = null;

	/**
	 * Set when the user cancels the progress dialog during a running query, so mHandler ignores
	 * the results that still arrive.
	 */
	private boolean mCancelled = false;

	private Help mHelpMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCtx = this;

		mDbHelper = new FlightViewDbHelper(this);
		mDbHelper.open();
	
	    Bundle extras = getIntent().getExtras(); 

		// Saved state is read after the extras, so a restored value wins; getBoolean gives false
		// when the key is absent.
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
		
		// Same order as the offline flag: parcels from saved state replace those from the extras.
		if (mFlightParcels == null) {
			if (extras != null) {
				mFlightParcels = extras.getParcelableArrayList("flightsparcel");
			}

			if (savedInstanceState != null) {
				mFlightParcels = savedInstanceState.getParcelableArrayList("flightsparcel");
			}
		}

		// getInt returns 0 for a missing key, so any saved bundle yields a non-null type, with 0
		// meaning QUERYTYPE_BYFLIGHT.
		mQueryType = savedInstanceState != null ? savedInstanceState.getInt("querytype") : null;
		// If restoring state
		if (mQueryType != null) {
			mNumFlights = savedInstanceState != null ? savedInstanceState.getInt("numflights") : null;
			
			if (mQueryType == QUERYTYPE_BYFLIGHT) {
				mAirlineCode = savedInstanceState != null ? savedInstanceState.getString("airline") : null;
				mFlightNumber = savedInstanceState != null ? savedInstanceState.getString("flightnumber") : null;
				mDepMonth = savedInstanceState != null ? savedInstanceState.getInt("depmonth") : null;
				mDepDay = savedInstanceState != null ? savedInstanceState.getInt("depday") : null;
				mDepYear = savedInstanceState != null ? savedInstanceState.getInt("depyear") : null;
			} else if (mQueryType == QUERYTYPE_BYROUTE) {
				mFromCode = savedInstanceState != null ? savedInstanceState.getString("depart") : null;
				mToCode = savedInstanceState != null ? savedInstanceState.getString("arrive") : null;
				mAirlineCode = savedInstanceState != null ? savedInstanceState.getString("airline") : null;
				mDepMonth = savedInstanceState != null ? savedInstanceState.getInt("depmonth") : null;
				mDepDay = savedInstanceState != null ? savedInstanceState.getInt("depday") : null;
				mDepYear = savedInstanceState != null ? savedInstanceState.getInt("depyear") : null;
				mDepTime = savedInstanceState != null ? savedInstanceState.getString("deptime") : null;
				mTime = savedInstanceState != null ? savedInstanceState.getString("time") : null;
			} else if (mQueryType == QUERYTYPE_RANDOM) {
				Log.i("SearchFlights", "Random");
			} 
		} else {
			// With no extras the type stays null and the activity closes; returning here skips the
			// name lookups, which need the query fields.
			mQueryType = extras != null ? extras.getInt("querytype") : null;
			
			if (mQueryType == null) {
				finish();
				return;
			}
			
			if (mQueryType == QUERYTYPE_BYFLIGHT) {
				mAirlineCode = extras != null ? extras.getString("airline") : null;
				mFlightNumber = extras != null ? extras.getString("flightnumber") : null;
				mDepMonth = extras != null ? extras.getInt("depmonth") : null;
				mDepDay = extras != null ? extras.getInt("depday") : null;
				mDepYear = extras != null ? extras.getInt("depyear") : null;
			} else if (mQueryType == QUERYTYPE_BYROUTE) {
				mFromCode = extras != null ? extras.getString("depart") : null;
				mToCode = extras != null ? extras.getString("arrive") : null;
				mAirlineCode = extras != null ? extras.getString("airline") : null;
				mDepMonth = extras != null ? extras.getInt("depmonth") : null;
				mDepDay = extras != null ? extras.getInt("depday") : null;
				mDepYear = extras != null ? extras.getInt("depyear") : null;
				mDepTime = extras != null ? extras.getString("deptime") : null;
				mTime = extras != null ? extras.getString("time") : null;
			} else if (mQueryType == QUERYTYPE_RANDOM) {
				Log.i("SearchFlights", "Random");
			}
		}
		
		// Handle case where the airline code is prefixed to the flight
		// number. Separate if necessary.
		if ((mAirlineCode == null || mAirlineCode.equals("")) && mFlightNumber != null && mFlightNumber.length() >= 2) {
			// For example, an empty airline code with flight number "XY123" becomes code "XY" and
			// number "123".
			mAirlineCode = mFlightNumber.substring(0, 2);
			mFlightNumber = mFlightNumber.substring(2);
		}

		if (mAirlineCode != null) {
			// Always use upper-case airline code in lookup
			mAirlineCode = mAirlineCode.toUpperCase();

			// The label is read only when the cursor has rows; the cursor is closed either way.
			Cursor airline = mDbHelper.fetchAirline(mAirlineCode);
			if (airline != null) {
				if (airline.getCount() > 0) {
					mAirline = airline.getString(airline.getColumnIndexOrThrow("label"));
				}
				
				airline.close();
			}
		}
		// Empty defaults keep the later equals checks, concatenations and setText calls away from
		// null; mFrom and mTo stay null when their codes are missing.
		if (mAirline == null) {
			mAirline = new String("");
		}
		
		if (mFlightNumber == null) {
			mFlightNumber = new String("");
		}

		if (mFromCode == null) {
			mFromCode = new String("");
		} else {
			mFrom = mDbHelper.fetchAirportName(mFromCode);
		}
		if (mToCode == null) {
			mToCode = new String("");
		} else {
			mTo = mDbHelper.fetchAirportName(mToCode);
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        
        // Rebuilding on every resume also reapplies the layout when onConfigurationChanged calls
        // this method.
        loadView();
	}

	private void loadView() {
    	Util.displayControlMessages(this);

		// Set main display layout
		setContentView(R.layout.searchflights);

		mFlightsFoundText = (TextView) findViewById(R.id.flightsfound);

		// List header
		TextView label1Text = (TextView) findViewById(R.id.label1);
		TextView label2Text = (TextView) findViewById(R.id.label2);
		TextView label3Text = (TextView) findViewById(R.id.label3);
		TextView label4Text = (TextView) findViewById(R.id.label4);
		TextView data1Text = (TextView) findViewById(R.id.data1);
		TextView data2Text = (TextView) findViewById(R.id.data2);
		TextView data3Text = (TextView) findViewById(R.id.data3);
		TextView data4Text = (TextView) findViewById(R.id.data4);
		if (mQueryType == QUERYTYPE_BYFLIGHT) {
			label1Text.setText(R.string.airline_colon);
			label1Text.setVisibility(View.VISIBLE);
			if (mAirline != null && !mAirline.equals("")) {
				data1Text.setText(mAirline);
			} else {
				data1Text.setText(mAirlineCode);
			}
			data1Text.setVisibility(View.VISIBLE);
			
			label2Text.setText(R.string.flightnumber_colon);
			label2Text.setVisibility(View.VISIBLE);
			data2Text.setText(mFlightNumber);
			data2Text.setVisibility(View.VISIBLE);
			
			label3Text.setText(R.string.departs_colon);
			label3Text.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			// mDepMonth is zero-based, as Calendar.MONTH is; the calendar supplies the weekday for
			// the header, so month index 2 with day 5 reads as a weekday, then March, then 5.
			GregorianCalendar depDate = new GregorianCalendar(mDepYear, mDepMonth, mDepDay);
			sb.append(Util.getDayOfWeekAbbrev(depDate.get(Calendar.DAY_OF_WEEK))).append(", ");
			sb.append(Util.getMonthAbbrev(depDate.get(Calendar.MONTH))).append(" ");
			sb.append(mDepDay);
			data3Text.setText(sb.toString());
			data3Text.setVisibility(View.VISIBLE);
			
			label4Text.setVisibility(View.GONE);
			data4Text.setVisibility(View.GONE);
			
		} else if (mQueryType == QUERYTYPE_BYROUTE) {
			label1Text.setText(R.string.depart_colon);
			label1Text.setVisibility(View.VISIBLE);
			data1Text.setText(mFrom);
			data1Text.setVisibility(View.VISIBLE);
			
			label2Text.setText(R.string.arrive_colon);
			label2Text.setVisibility(View.VISIBLE);
			data2Text.setText(mTo);
			data2Text.setVisibility(View.VISIBLE);
			
			label3Text.setText(R.string.time_colon);
			label3Text.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder(); 
			// The route header puts the departure time text before the date, separated by "; ".
			sb.append(mDepTime).append("; ");

			GregorianCalendar depDate = new GregorianCalendar(mDepYear, mDepMonth, mDepDay);
			sb.append(Util.getDayOfWeekAbbrev(depDate.get(Calendar.DAY_OF_WEEK))).append(", ");
			sb.append(Util.getMonthAbbrev(depDate.get(Calendar.MONTH))).append(" ");
			sb.append(mDepDay);
			data3Text.setText(sb.toString());
			data3Text.setVisibility(View.VISIBLE);
			
			// The airline row appears only when the lookup found a name.
			if (mAirline != null && !mAirline.equals("")) {
				label4Text.setText(R.string.airline_colon);
				label4Text.setVisibility(View.VISIBLE);
				data4Text.setText(mAirline);
				data4Text.setVisibility(View.VISIBLE);
			} else {
				label4Text.setVisibility(View.GONE);
				data4Text.setVisibility(View.GONE);
			}
		}

		// Search again imagebutton
		mRefresh = (ImageView) findViewById(R.id.refresh);
		mRefresh.setOnClickListener(new View.OnClickListener() {
			
	        public void onClick(View v)
	        {
	        	mFlightsFoundText.setText(getString(R.string.updating));
				mFlightsFoundText.setTextColor(getResources().getColor(R.color.white));

	            performSearch();
	        }
	    });
		
		// Display results if provided
		if (mList == null) {
			getMultipleFlightResults();
		}
		if (mList == null) {
			performSearch();
		} else {
			displayResults();
		}
			
  	  	/* AdWhirl setup */
		if (Util.isFree(mCtx)) {
			// Ads are added only when Util.isFree is true; the AdWhirl layout replaces whatever
			// the ad container held and registers this activity as its AdWhirlInterface.
			mAdView = (ViewGroup)findViewById(R.id.ad);
			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			mAdWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);	
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
		}
	}

	private void performSearch() {
		// Does nothing once the activity is finishing, for example after a cancelled search.
		if (isFinishing()) {
			return;
		}

		// The dialog is indeterminate and cancelable. Cancelling a running query stops it, sets
		// mCancelled and closes this screen; cancelling with no running query only clears the
		// status text.
		mProgress = ProgressDialog.show(this, "", "Searching for flights...", true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mFlightsFoundText.setText("");
						mFlightsFoundText.setTextColor(getResources().getColor(R.color.white));

						if (mQuery != null && mQuery.isRunning()) {
							mCancelled = true;
							mQuery.stop();
							finish();
						}
					}
				});

		// Only the query parameters are built here; Util.getQuery turns them into the final
		// request.
		StringBuilder uriBuilder = new StringBuilder();
		
		if (mQueryType == QUERYTYPE_BYFLIGHT) {
			// The flight id is the airline code followed by the number, so "XY" and "123" become
			// acid=XY123.
			uriBuilder.append("?acid=").append(mAirlineCode).append(mFlightNumber);
			uriBuilder.append("&depdate=").append(mDepYear);
			// The date is written as year, two-digit month and two-digit day: month index 2 and
			// day 5 append "03" and "05".
			if (mDepMonth + 1 < 10) { uriBuilder.append("0"); }
			uriBuilder.append(mDepMonth + 1);
			if (mDepDay < 10) { uriBuilder.append("0"); }
			uriBuilder.append(mDepDay);
		} else if (mQueryType == QUERYTYPE_BYROUTE) {
			uriBuilder.append("?depap=").append(mFromCode);
			uriBuilder.append("&arrap=").append(mToCode);
			// The airline filter is added only when a code was given; an empty string still passes
			// this check.
			if (mAirlineCode != null) {
				uriBuilder.append("&al=").append(mAirlineCode);
			}
			uriBuilder.append("&depdate=").append(mDepYear);
			if (mDepMonth + 1 < 10) { uriBuilder.append("0"); }
			uriBuilder.append(mDepMonth + 1);
			if (mDepDay < 10) { uriBuilder.append("0"); }
			uriBuilder.append(mDepDay);
			if (mTime != null) {
				uriBuilder.append("&dephr=").append(mTime);
			}
		} else if (mQueryType == QUERYTYPE_RANDOM) {
			// A random search asks for one flight, restricted to a random airline from the local
			// database when one is found.
			uriBuilder.append("?acid=random&simplestatus=A&numberofflights=1");
			String airlineCode = mDbHelper.fetchRandomAirlineCode();
			if (airlineCode != null) {
				uriBuilder.append("&al=").append(airlineCode);
			}
		}

		String query = Util.getQuery(mCtx, uriBuilder.toString());

		// A query still running when the view is rebuilt, for example after a rotation, is kept;
		// its completion closes the new dialog.
		if (mQuery != null && mQuery.isRunning()) {
			return;
		}

		// FlightQuery reports back through mHandler: what 0 on completion and what 1 for progress
		// text.
		mQuery = new com.belnovia.flightview.FlightQuery(this, query, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null message or what 0 means the query has finished.
			if (msg == null || msg.what == 0) {
				mFlightResults = mQuery.getResults();

				// The guard is needed because onPause or a configuration change may already have
				// dismissed the dialog and set mProgress to null.
				if (mProgress != null && mProgress.isShowing()) {
					try {
						mProgress.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mProgress = null;
				}

				// If cancelled don't bother processing results
				if (!mCancelled) {
					getMultipleFlightResults();
					// A single flight was already forwarded to SingleFlight by
					// getMultipleFlightResults, so only lists of zero or several flights are
					// displayed.
					if (mFlightResults == null || mFlightResults.getNumFlights() != 1) {
						displayResults();
					}
				}
			} else if (msg.what == 1) {
				String messageString = (String) msg.obj;

				// Progress text reaches the dialog only while it still exists.
				if (mProgress != null) {
					mProgress.setMessage(messageString);
				}
			}
		}
	};

	private void displayResults() {
		// If offline state changed reflect this in activity result
		if (mQuery != null && mOffline.booleanValue() != mQuery.getOffline()) {
			mOffline = mQuery.getOffline();

			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);
		}

		if (mList == null || mList.isEmpty()) {
			TextView emptyText = (TextView) findViewById(android.R.id.empty);
			emptyText.setText(R.string.noflightsfound);
			// With no query at all (rows came from parcels) or an offline query, an empty list is
			// shown as offline in red.
			if (mQuery == null || mQuery.getOffline()) {
				mFlightsFoundText.setText(R.string.offline);
				mFlightsFoundText.setTextColor(getResources().getColor(R.color.fv_red));
			} else {
				mFlightsFoundText.setText("");
				mFlightsFoundText.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			StringBuilder sb = new StringBuilder();
			// For example, three rows show "3 " followed by the flightsfound string.
			sb.append(mList.size()).append(" ").append(getString(R.string.flightsfound));
			mFlightsFoundText.setText(sb.toString());
			mFlightsFoundText.setTextColor(getResources().getColor(R.color.white));
		}

		// Random searches build no adapter here, because their flight goes straight to
		// SingleFlight.
		if (mQueryType != QUERYTYPE_RANDOM) {
			if (mQueryType == QUERYTYPE_BYFLIGHT) {
				// For flight searches the four-field header collapses into one large line such as
				// "Name (XY) 123", or "XY 123" when no airline name was found.
				TextView label1Text = (TextView) findViewById(R.id.label1);
				label1Text.setTextColor(getResources().getInteger(R.color.fv_orange));
				label1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);

				if (mAirlineCode != null && !mAirlineCode.equals("")) {
					if (mAirline != null && !mAirline.equals("")) {
						label1Text.setText(mAirline + " (" + mAirlineCode + ") " + mFlightNumber);
					} else {
						label1Text.setText(mAirlineCode + " " + mFlightNumber);
					}
				} else {
					label1Text.setText(mFlightNumber);
				}

				label1Text.setVisibility(View.VISIBLE);
				
				TextView label2Text = (TextView) findViewById(R.id.label2);
				label2Text.setVisibility(View.GONE);
				TextView label3Text = (TextView) findViewById(R.id.label3);
				label3Text.setVisibility(View.GONE);
				TextView label4Text = (TextView) findViewById(R.id.label4);
				label4Text.setVisibility(View.GONE);
				TextView data1Text = (TextView) findViewById(R.id.data1);
				data1Text.setVisibility(View.GONE);
				TextView data2Text = (TextView) findViewById(R.id.data2);
				data2Text.setVisibility(View.GONE);
				TextView data3Text = (TextView) findViewById(R.id.data3);
				data3Text.setVisibility(View.GONE);
				TextView data4Text = (TextView) findViewById(R.id.data4);
				data4Text.setVisibility(View.GONE);
				
				// Keys in the from-array must match the map keys set in getMultipleFlightResults;
				// SimpleAdapter binds a key missing from a row as empty text.
				mAdapter = new SimpleAdapter(
						getBaseContext(),
						mList,
						R.layout.multileg_row,
						new String[] { 
								"icon", "airline", "flightnumber", "status",
								"depart", "departlabel", "departdata", 
								"arrive", "arrivelabel", "arrivedata"}, 
								new int[] {
								R.id.icon, R.id.airline, R.id.flightnumber, R.id.status, 
								R.id.departairport, R.id.departlabel, R.id.depart, 
								R.id.arriveairport, R.id.arrivelabel, R.id.arrive});
			} else if (mQueryType == QUERYTYPE_BYROUTE) {
				// Route rows show the scheduled departure instead of airport names.
				mAdapter = new SimpleAdapter(
						getBaseContext(),
						mList,
						R.layout.flightresult_row,
						new String[] { 
								"icon", "airline", "flightnumber", "status",
								"scheddepart", "departlabel", "departdata",
								"arrivelabel", "arrivedata"}, 
								new int[] {
								R.id.icon, R.id.airline, R.id.flightnumber, R.id.status,
								R.id.scheddepart, R.id.departlabel, R.id.depart,
								R.id.arrivelabel, R.id.arrive});
			}
	
			// The binder handles icons, status colour and the optional departure fields; returning
			// false lets SimpleAdapter bind the remaining views as plain text.
			mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				public boolean setViewValue(View view, Object data, String textRepresentation)
				{				
					if (view instanceof ImageView) {
						// Every icon value sets its image, so a recycled row never keeps the
						// last row's icon.
						if (textRepresentation.equals("green")) {
							ImageView iv = (ImageView) view;
							iv.setImageResource(R.drawable.icon_green);
						} else if (textRepresentation.equals("red")) {
							ImageView iv = (ImageView) view;
							iv.setImageResource(R.drawable.icon_red);
						} else if (textRepresentation.equals("gray")) {
							ImageView iv = (ImageView) view;
							iv.setImageResource(R.drawable.icon_gray);
						}
						
						return true;
					} else if (view.getId() == R.id.status) {
						TextView tv = (TextView) view;
						// These statuses show in red and all others in black; both branches set
						// the colour because list rows are reused.
						if (textRepresentation.equals("Delayed")
								|| textRepresentation.equals("No Takeoff Info - Call Airline") 
								|| textRepresentation.equals("No Recent Info - Call Airline")
								|| textRepresentation.contains("Recovered")
								|| textRepresentation.contains("Diverted")
								|| textRepresentation.equals("Cancelled")) {
							tv.setTextColor(getResources().getColor(R.color.red));
							tv.setText(textRepresentation);
						} else {
							tv.setTextColor(getResources().getColor(R.color.black));
							tv.setText(textRepresentation);
						}
						
						return true;
					} else if (view.getId() == R.id.departlabel
						|| view.getId() == R.id.depart)	{
						TextView tv = (TextView) view;
						// An empty departure label or time hides its view rather than leaving a
						// blank line.
						if (textRepresentation != null && !textRepresentation.equals("")) {
							tv.setText(textRepresentation);
							tv.setVisibility(View.VISIBLE);
						} else {
							tv.setVisibility(View.GONE);
						}
						
						return true;
					}
						
					return false;
				}
			});

			// The footer is added before setListAdapter, because older ListView versions accept
			// footers only before an adapter is set.
			addFooter();

			setListAdapter(mAdapter);
		}
	}

	/**
	 * Shows the local-time note as the layout's localtime text for flight searches at display
	 * rotation 0, and otherwise as a padded footer row below the list; a footer is created only
	 * when the list has none.
	 */
	private void addFooter() {
		ListView lv = getListView();

		TextView localTimeText = (TextView) findViewById(R.id.localtime);

		Display display = getWindowManager().getDefaultDisplay(); 

	    if (display.getOrientation() == 0
		    	&& mQueryType == QUERYTYPE_BYFLIGHT) {
			if (lv.getFooterViewsCount() == 0) {
				lv.removeFooterView(mFooterView);
				mFooterView = null;
			}
	    	
			localTimeText.setVisibility(View.VISIBLE);
	    } else {
			if (lv.getFooterViewsCount() == 0) {
				mFooterView = new TextView(mCtx);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				mFooterView.setText(R.string.localtime);
				mFooterView.setLayoutParams(params);
				mFooterView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// 30 dip is converted to pixels for the screen density, for example 60 px at
				// density 2.0.
				int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				mFooterView.setPadding(0, paddingTop, 0, 0);
				lv.addFooterView(mFooterView);
			}
	    	
			localTimeText.setVisibility(View.GONE);
	    }
	}

	/**
	 * Builds mList, one map per flight, from live results when present and otherwise from parcels;
	 * with neither, mList is left as it was.
	 */
	private void getMultipleFlightResults() {
		boolean useResults = false;

		if (mFlightResults != null || mFlightParcels != null) {

			if (mFlightResults != null) {
				useResults = true;
			}
			
			// mList is replaced before the single-flight check, so a forwarded single flight
			// leaves it empty but non-null, which keeps loadView from searching again.
			mList = new ArrayList<HashMap<String, String>>();
			if (useResults) {
				// Random searches open the first flight whatever the count.
				if (mFlightResults.getNumFlights() == 1 || mQueryType == QUERYTYPE_RANDOM) {
					viewSingleResult(0);
					return;
				}
			} else {
				if (mFlightParcels.size() == 1 || mQueryType == QUERYTYPE_RANDOM) {
					viewSingleResult(0);
					return;
				}
			}
			
			int numFlights = 0;
			
			if (useResults) {
				numFlights = mFlightResults.getNumFlights();
			} else {
				numFlights = mFlightParcels.size();
			}

			for (int i = 0; i < numFlights; i++) {
				UtilFlight f = null;
				
				if (useResults) {
					f = new UtilFlight(mCtx, mFlightResults.getFlight(i));
				} else {
					f = new UtilFlight(mFlightParcels.get(i));
				}

				HashMap<String, String> h = new HashMap<String, String>();

				// The original position is stored because the list is sorted below;
				// onListItemClick uses it to open the right flight.
				h.put("index", Integer.toString(i));
				h.put("flightnumber", f.mFlightNumber);
				h.put("airline", f.mAirline);

				String status = f.mFlightStatus;
				h.put("status", status);
				// Status colours 0, 1 and 2 map to the icon names the view binder reads; any other
				// value leaves the row without an icon key.
				switch (Util.getColorFromStatus(status)) {
				case 0:
					h.put("icon", "green");
					break;
				case 1:
					h.put("icon", "red");
					break;
				case 2:
					h.put("icon", "gray");
					break;
				}

				h.put("scheddepart", f.mSchedDepart);

				if (mQueryType == QUERYTYPE_BYFLIGHT) {
					// Lookup airport names in database
					String airportCodeString = f.mDepartAirport;
					if (airportCodeString != null) {
						h.put("depart", mDbHelper.fetchAirportName(airportCodeString));				
					}
					
					// Without a departure label, the row falls back to the scheduled departure.
					String departLabel = f.mDepartLabel;
					if (departLabel != null && !departLabel.equals("")) {
						h.put("departlabel", departLabel);
						h.put("departdata", f.mDepartData);
					} else {
						h.put("departlabel", getString(R.string.scheduleddeparture_colon));
						h.put("departdata", f.mSchedDepart);				
					}
				} else if (mQueryType == QUERYTYPE_BYROUTE) {
					h.put("departlabel", f.mDepartLabel);
					h.put("departdata", f.mDepartData);
				}
				// Sort key read by DateTimeComparator.
				h.put("departcompare", f.mDepartCompare); 

				h.put("arrivelabel", f.mArriveLabel);
				
				if (mQueryType == QUERYTYPE_BYFLIGHT) {
					// Lookup airport names in database
					String airportCodeString = f.mArriveAirport;		
					if (airportCodeString != null) {
						h.put("arrive", mDbHelper.fetchAirportName(airportCodeString));		
					}
				}
				h.put("arrivedata", f.mArriveData);

				// Add map url if there is one
				String mapUrl = f.mMapUrl;
				if (mapUrl != null) {
					h.put("mapurl", mapUrl);
				}

				mList.add(h);
			}
			
			// Orders rows by departure; Collections.sort is stable, so rows the comparator calls
			// equal keep the order they were built in.
			Collections.sort(mList, new DateTimeComparator());
		}
	}
	
	/**
	 * Opens SingleFlight for the flight at the given original index, taking it from live results
	 * before parcels; nothing starts when neither exists. The result comes back to
	 * onActivityResult under ACTIVITY_SINGLEFLIGHT.
	 */
	void viewSingleResult(int position) {
		// Start single result activity
		Intent i = new Intent(this, SingleFlight.class);
		// Pass offline state along to next activity
		i.putExtra("offline", mOffline);
		
		if (mFlightResults != null) {
			Flight f = mFlightResults.getFlight(position);
	        UtilFlight utilFlight = new UtilFlight(mCtx, f);
	        i = utilFlight.populateIntent(i);
		} else if (mFlightParcels != null) {
			HashMapParcel p = mFlightParcels.get(position);
	        UtilFlight utilFlight = new UtilFlight(p);
	        i = utilFlight.populateIntent(i);
		} else {
			return;
		}

        startActivityForResult(i, ACTIVITY_SINGLEFLIGHT);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The footer row yields null from the adapter, which the check skips; the stored index,
		// not the sorted position, selects the flight.
		HashMap<String,String> h = (HashMap<String,String>) l.getAdapter().getItem(position);
		if (h != null) {
			viewSingleResult(Integer.parseInt(h.get("index")));
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuUtil.createMenu(mCtx, menu, -1);
        return true;
    }

    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// MenuUtil handles the item first; only items it does not handle go to the default
    	// handling.
    	boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item);

		if (!result) {
			result = super.onMenuItemSelected(featureId, item);
		}

		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Live FlightResults are not saved; after a restore, rows can be rebuilt only from
		// parcels, and otherwise loadView searches again.
		outState.putParcelableArrayList("flightsparcel", mFlightParcels);
		
		outState.putBoolean("offline", mOffline);
		
	    outState.putInt("querytype", mQueryType);

		if (mFlightResults != null) {
			mNumFlights = mFlightResults.getNumFlights();
		} else if (mFlightParcels != null) {
			mNumFlights = mFlightParcels.size();
		} else {
			mNumFlights = 0;
		}
	    // When no live results or parcels exist, 0 is stored here. onActivityResult then keeps the
	    // list open after returning from SingleFlight.
	    outState.putInt("numflights", mNumFlights);

		if (mQueryType == QUERYTYPE_BYFLIGHT) {
			outState.putString("airline", mAirlineCode);
		    outState.putString("flightnumber", mFlightNumber);
		    outState.putInt("depmonth", mDepMonth);
		    outState.putInt("depday", mDepDay);
		    outState.putInt("depyear", mDepYear);
		} else if (mQueryType == QUERYTYPE_BYROUTE) {
			outState.putString("depart", mFromCode);
		    outState.putString("arrive", mToCode);
		    outState.putString("airline", mAirlineCode);
		    outState.putInt("depmonth", mDepMonth);
		    outState.putInt("depday", mDepDay);
		    outState.putInt("depyear", mDepYear);
			// Optional route fields are written only when set, so a restore reads null for them.
			if (mDepTime != null) {
				outState.putString("deptime", mDepTime);
			}
			if (mTime != null) {
				outState.putString("time", mTime);
			}
		} else if (mQueryType == QUERYTYPE_RANDOM) {
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if (requestCode == ACTIVITY_SINGLEFLIGHT) {
			// After SingleFlight returns from a one-flight or random search, this list closes too,
			// so the user goes back past it.
			if (mNumFlights == 1 || mQueryType == QUERYTYPE_RANDOM) {
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

		// An offline flag sent back by SingleFlight updates this screen and is passed on to this
		// activity's caller.
		if (data != null && data.hasExtra("offline")) {
			mOffline = data.getBooleanExtra("offline", mOffline);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);
		}
	}
	
	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from outliving the window; clearing mProgress makes the
		// handler skip its own dismiss.
		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress = null;
		}
		
		super.onPause();
	}
	
	@Override
    protected void onDestroy()
    {
    	// Closes the helper opened in onCreate; database lookups after this point would hit a
    	// closed helper.
    	mDbHelper.close();

    	super.onDestroy();
    }

	/**
	 * Compares row maps by "departcompare" parsed with Flight.DATECOMPAREFORMAT; when either value
	 * is missing or fails to parse, the rows count as equal (0).
	 */
	public class DateTimeComparator implements Comparator<HashMap<String, String>>
	{
		public int compare(HashMap<String, String> object1, HashMap<String, String> object2) {
			int compareInt = 0;

			String dateString1 = object1.get("departcompare");
			String dateString2 = object2.get("departcompare");
			
			if (dateString1 != null && dateString2 != null) {
				try {
					Date date1 = Flight.DATECOMPAREFORMAT.parse(dateString1);
					Date date2 = Flight.DATECOMPAREFORMAT.parse(dateString2);
					
					compareInt = date1.compareTo(date2);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return compareInt;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Dismisses the dialog, then reruns onResume so loadView rebuilds the layout for the new
		// configuration; a query still running is kept by the check in performSearch.
		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress = null;
		}
		
		onResume();

		super.onConfigurationChanged(newConfig);
	}
	
	/* AdSense code start */
	public void adsenseInterstitial() {
		// Replaces the ad container's contents with an image AdSense view configured from string
		// resources; mAdView is assigned only when loadView found Util.isFree true.
		Log.i(getClass().getName(), "Adsense interstital");

        // Create the ad view
		GoogleAdView adView = new GoogleAdView(this);

		// Ad specification with publisher ID; test mode off
	    AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
	          .setCompanyName(getString(R.string.adsense_company)) 
	          .setAppName(getString(R.string.adsense_app)) 
	          .setKeywords(getString(R.string.adsense_keywords)) 
	          .setAdType(AdSenseSpec.AdType.IMAGE)
	          .setAdTestEnabled(false);

        RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (adsenseLayoutParams != null) {
        	mAdView.removeAllViews();
        	mAdView.addView(adView, adsenseLayoutParams);
            adView.showAds(adSenseSpec);
        } 
	}
	/* AdSense code end */

	/* Adwhirl code start */
	@Override
	public void adWhirlGeneric() {
	}
	/* Adwhirl code end */
	
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        // Dialog id 1 builds the help dialog, creating the Help helper once and reusing it after
        // that; other ids go to the default handling.
        switch (id)
        {
        // Help menu
        case 1:
            if (mHelpMenu == null) {
                mHelpMenu = new Help(this, 1);
            }
            dialog = mHelpMenu.createMenu(getString(R.string.help));
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }
}
