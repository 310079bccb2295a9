/*
 * Runs a flight-status search screen in one of two forms: by airline plus flight number, or by
 * route, which takes departure and arrival airports, an optional airline and a time of day. Both
 * forms share the airline box and a departure-day picker. Search input is checked against the
 * local airport and airline tables, turned into a query string by Util.getQuery and handed to a
 * FlightQuery. mHandler later reads the results and either shows a message, opens SingleFlight for
 * one flight, or opens SearchFlights with a parcel list for several. Shaking the device starts a
 * random-flight search; mOldQueryType keeps the form to return to afterward. mQuery and mProgress
 * are static, so a search still running when the activity is recreated can be picked up again in
 * onCreate.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class TrackFlight extends Activity implements AdWhirlLayout.AdWhirlInterface {
	/**
	 * Request code for the CalendarView date picker; onActivityResult turns its result back into a
	 * day index.
	 */
	private static final int ACTIVITY_CALENDAR = 0;
	/**
	 * Request code for every other child activity; its results only carry the offline flag back.
	 */
	private static final int ACTIVITY_DEFAULT = 1;

	private FlightViewDbHelper mDbHelper;
	private List<Map<String, String>> mAirportsList = null;
	private List<Map<String, String>> mAirlinesList = null;
	/**
	 * Current form, one of the SearchFlights QUERYTYPE constants; it is QUERYTYPE_RANDOM only
	 * while a shake-triggered search is in progress.
	 */
	private Integer mQueryType = null;
	/**
	 * Form that was active before a shake switched to random mode; the handler, onActivityResult
	 * and onSaveInstanceState restore or save it in place of the random type.
	 */
	private Integer mOldQueryType = null; 
	private TextView mByFlightTextView = null;
	private TextView mByRouteTextView = null;
	private SlashDashAutoCompleteTextView mAirlines = null;
	private EditText mFlightNumberText = null;
	private Spinner mTimeOfDaySpinner = null;
	private SlashDashAutoCompleteTextView mFromText = null;
	private SlashDashAutoCompleteTextView mToText = null;
	private Button mSearch = null;
	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;
	private Shaker mShaker = null;
	private Context mCtx = null;
	private Integer mDepDay;
	private Integer mDepMonth;
	private Integer mDepYear;
	private Boolean mOffline = null;
	private String mAirlineCode_byFlight = null;
	private String mAirlineCode_byRoute = null;
	private String mFlightNumber = null;
	private String mFrom = null;
	private String mTo = null;
	/**
	 * Departure day as an index into the 92-entry date list built in loadView: 0 is yesterday, 1
	 * (the default) is today, and index n is today plus n-1 days.
	 */
	private Integer mDeparts_byFlight = 1;
	private Integer mDeparts_byRoute = 1;
	/**
	 * Selected position in the time-of-day spinner, kept so the route form can restore it after a
	 * rebuild or recreation.
	 */
	private Integer mTime = null;
	/**
	 * Departure hour sent as dephr in HHMM form, or null when the spinner entry has no hour mapped
	 * to it.
	 */
	private String mTimeOfDay = null;
	private String mQueryString = null;
	/**
	 * Static so the dialog reference outlives one activity instance; onPause, onDestroy and the
	 * handler each dismiss it and set it to null.
	 */
	private static ProgressDialog mProgress = null;
	/**
	 * Set when the user cancels the progress dialog; the completion handler then skips showing
	 * results and clears the flag at its end.
	 */
	private boolean mCancelled = false;
	/**
	 * Static so a running search survives activity recreation; onCreate reattaches it to the new
	 * instance's handler.
	 */
	private static FlightQuery mQuery = null;
	private Help mHelpMenu = null;
			
	public TrackFlight() {
		super();
		// Keeps the activity as a context that the anonymous listeners and the handler use to
		// build intents and dialogs.
		mCtx = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras= getIntent().getExtras();
		
		// The offline flag is read from the launching intent first and then from saved state, so
		// saved state wins when both are present; Bundle.getBoolean gives false for an absent key.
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
		
		if (mQueryType == null) {
			// Bundle.getInt returns 0 for an absent key, so any saved bundle supplies a non-null
			// type and the intent extras are only consulted on a first start.
			mQueryType = savedInstanceState != null ? savedInstanceState.getInt("querytype") : null;
		}
		if (mQueryType == null) {
			mQueryType = extras != null ? extras.getInt("querytype") : null;
		}
		// The screen never opens in random mode; a random type passed in or restored falls back to
		// the by-flight form.
		if (mQueryType == null || mQueryType == SearchFlights.QUERYTYPE_RANDOM){
			mQueryType = SearchFlights.QUERYTYPE_BYFLIGHT;
		}
		
		if (savedInstanceState != null) {			
			String key = "airline_byflight";
			if (savedInstanceState.containsKey(key)) {
				mAirlineCode_byFlight = savedInstanceState.getString(key);
			}
			
			key = "airline_byroute";
			if (savedInstanceState.containsKey(key)) {
				mAirlineCode_byRoute = savedInstanceState.getString(key);
			}
	
			key = "flightnumber";
			if (savedInstanceState.containsKey(key)) {
				mFlightNumber = savedInstanceState.getString(key);
			}
						
			key = "departs_byflight";
			if (savedInstanceState.containsKey(key)) {
				mDeparts_byFlight = savedInstanceState.getInt(key);
				// Converts the stored day index back to a calendar date: index 1 adds 0 days
				// (today), and index 3 adds 2 days.
				Calendar departs = new GregorianCalendar();
				departs.add(Calendar.DAY_OF_MONTH, mDeparts_byFlight-1);
				mDepYear = departs.get(Calendar.YEAR);
				mDepMonth = departs.get(Calendar.MONTH);
				mDepDay = departs.get(Calendar.DAY_OF_MONTH);					
			}			
			
			key = "departs_byroute";
			if (savedInstanceState.containsKey(key)) {
				// Runs after the by-flight block, so when both keys are saved the route date is
				// what ends up in mDepYear, mDepMonth and mDepDay; searchFlights recomputes them
				// anyway.
				mDeparts_byRoute = savedInstanceState.getInt(key);
				Calendar departs = new GregorianCalendar();
				departs.add(Calendar.DAY_OF_MONTH, mDeparts_byRoute-1);
				mDepYear = departs.get(Calendar.YEAR);
				mDepMonth = departs.get(Calendar.MONTH);
				mDepDay = departs.get(Calendar.DAY_OF_MONTH);					
			}			
			
			key = "depart";
			if (savedInstanceState.containsKey(key)) {
				mFrom = savedInstanceState.getString(key);
			}
			
			key = "arrive";
			if (savedInstanceState.containsKey(key)) {
				mTo = savedInstanceState.getString(key);
			}
	
			key = "timeofday";
			if (savedInstanceState.containsKey(key)) {
				mTime = savedInstanceState.getInt(key);
			}			
		}
		
		setTitle(R.string.trackflight);

		// A search from an earlier instance is still running, so the progress dialog is shown
		// again and results are routed to this instance's handler.
		if (mQuery != null && mQuery.isRunning()) {
			initProgress();
			mQuery.setHandler(mHandler);
		}
	}
	
	/**
	 * Rebuilds the whole content view for the current form, restores the stored field values into
	 * the new widgets and attaches all listeners. It runs from onResume and again whenever the
	 * user switches form, so it must re-read its widget references every time.
	 */
	private void loadView() {
		Util.displayControlMessages(this);
		
		// Handles the Enter key on the autocomplete boxes. On key release it selects the first
		// suggestion. It consumes every IME_NULL event, which keeps Enter from moving focus or
		// submitting. The cast assumes the listener is only attached to autocomplete fields.
		TextView.OnEditorActionListener enterToValidate = new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_NULL) {
					if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
						AutoCompleteTextView auto = (AutoCompleteTextView)v;
						auto.setListSelection(0);
					}
					result = true;
				}
				return result;
			}
		};

		if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
			setContentView(R.layout.track_by_flight);
			
			mFlightNumberText = (EditText)findViewById(R.id.flightnumber);
			if (mFlightNumber != null) {
				mFlightNumberText.setText(mFlightNumber);
			}
		} else if (mQueryType == SearchFlights.QUERYTYPE_BYROUTE) {
			setContentView(R.layout.track_by_route);
			
			// The helper is opened only long enough to read the airport list and is closed and
			// cleared right away, so no database handle stays open between calls.
			if (mDbHelper == null) {
				mDbHelper = new FlightViewDbHelper(this);
				mDbHelper.open();
			}
			mAirportsList = mDbHelper.fetchAllAirportSearchnamesList();
			mDbHelper.close();
			mDbHelper = null;

			String[] from = new String[] {"searchname"};
			int[] to = new int[] { android.R.id.text1 };
			SimpleAdapter airportsAdapter = new SimpleAdapter(this, mAirportsList, 
					android.R.layout.simple_list_item_1, from, to);
			
			mFromText = (SlashDashAutoCompleteTextView)findViewById(R.id.from);
			mFromText.setAdapter(airportsAdapter);
			mFromText.setOnEditorActionListener(enterToValidate);
			// Choosing a suggestion records its position and closes the dropdown; the same pattern
			// is used for the arrival and airline boxes.
			mFromText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mFromText.setListSelection(position);
					mFromText.dismissDropDown();
				}
			});
			if (mFrom != null) {
				mFromText.setText(mFrom);
			}
			
			mToText = (SlashDashAutoCompleteTextView)findViewById(R.id.to);
			mToText.setAdapter(airportsAdapter);
			mToText.setOnEditorActionListener(enterToValidate);
			mToText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mToText.setListSelection(position);
					mToText.dismissDropDown();
				}
			});
			if (mTo != null) {
				mToText.setText(mTo);
			}
			
			
			mTimeOfDaySpinner = (Spinner)findViewById(R.id.timeofday);
			ArrayAdapter<CharSequence> times = new ArrayAdapter<CharSequence>(this,
					R.layout.spinner);
			times.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Spinner entries come from the timesofday array, in array order, so a spinner
			// position matches the index that searchFlights compares against.
			String[] timeStrings = getResources().getStringArray(R.array.timesofday);
			for (int i = 0; i < timeStrings.length; i++) {
				times.add(timeStrings[i]);
			}
			mTimeOfDaySpinner.setAdapter(times);
			if (mTime != null) {
				mTimeOfDaySpinner.setSelection(mTime);
			}
		}
		
		// Ads are set up only when Util.isFree reports true; mAdView stays null otherwise, and
		// adsenseInterstitial depends on it being set here.
		if (Util.isFree(mCtx)) {
			mAdView = (ViewGroup)findViewById(R.id.ad);
						
			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			mAdWhirlLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Clears the ad container first so that repeated loadView calls do not stack several
			// ad layouts.
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);			
		}
		
		mByFlightTextView = (TextView)findViewById(R.id.byflight);
		mByFlightTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before leaving the route form, the keyboard is hidden and the route fields are
				// copied from the widgets, because loadView is about to replace those widgets.
				if (mQueryType == SearchFlights.QUERYTYPE_BYROUTE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (mFromText.isInputMethodTarget()) {
						imm.hideSoftInputFromWindow(mFromText.getWindowToken(), 0);
					} else if (mToText.isInputMethodTarget()) {
						imm.hideSoftInputFromWindow(mToText.getWindowToken(), 0);
					} else if (mAirlines.isInputMethodTarget()) {
						imm.hideSoftInputFromWindow(mAirlines.getWindowToken(), 0);
					}
					mFrom = mFromText.getText().toString();
					mTo = mToText.getText().toString();
					mAirlineCode_byRoute = mAirlines.getText().toString();
					mTime = mTimeOfDaySpinner.getSelectedItemPosition();
				}							
				// Only a real change of form rebuilds the view; tapping the tab that is already
				// active does nothing.
				if (mQueryType != SearchFlights.QUERYTYPE_BYFLIGHT) {
					mQueryType = SearchFlights.QUERYTYPE_BYFLIGHT;
					loadView();
				}
			}
		});
		mByRouteTextView = (TextView)findViewById(R.id.byroute);
		mByRouteTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same handoff for leaving the by-flight form: the airline and flight number text
				// are saved into their by-flight fields before the rebuild.
				if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (mAirlines.isInputMethodTarget()) {
						imm.hideSoftInputFromWindow(mAirlines.getWindowToken(), 0);
					} else if (mFlightNumberText.isInputMethodTarget()) {
						imm.hideSoftInputFromWindow(mFlightNumberText.getWindowToken(), 0);
					}
					mAirlineCode_byFlight = mAirlines.getText().toString();
					mFlightNumber = mFlightNumberText.getText().toString();
				}
				if (mQueryType != SearchFlights.QUERYTYPE_BYROUTE) {
					mQueryType = SearchFlights.QUERYTYPE_BYROUTE;
					loadView();
				}
			}
		});
		
		if (mDbHelper == null) {
			mDbHelper = new FlightViewDbHelper(this);
			mDbHelper.open();
		}
		mAirlinesList = mDbHelper.fetchAllAirlineSearchnamesList();
		mDbHelper.close();
		mDbHelper = null;

		String[] from = new String[] {"searchname"};
		int[] to = new int[] { android.R.id.text1 };
		SimpleAdapter airlinesAdapter = new SimpleAdapter(this, mAirlinesList, 
				android.R.layout.simple_list_item_1, from, to);
		
		mAirlines = (SlashDashAutoCompleteTextView)findViewById(R.id.airline);
		mAirlines.setAdapter(airlinesAdapter);
		mAirlines.setOnEditorActionListener(enterToValidate);
		mAirlines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAirlines.setListSelection(position);
				mAirlines.dismissDropDown();
			}
		});
		// The airline box is shared by both forms, but each form keeps its own stored code, so the
		// box is filled from the one that matches the current form.
		if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
			if (mAirlineCode_byFlight != null) {
				mAirlines.setText(mAirlineCode_byFlight);
			}
		} else {
			if (mAirlineCode_byRoute != null) {
				mAirlines.setText(mAirlineCode_byRoute);
			}
		}
				
		ArrayAdapter<CharSequence> dates = new ArrayAdapter<CharSequence>(this,
				R.layout.spinner);
		dates.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		// Starts one day back so that entry 0 is yesterday. Its 92 entries run through today plus
		// 90 days, which matches the earliest and latest limits passed to CalendarView.
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(Calendar.DATE, -1);
		for (int i=0; i<92; i++) { 
			StringBuilder sb = new StringBuilder();
			// The first three entries get relative names; the rest show an abbreviated weekday,
			// and every entry ends with the month abbreviation and day number.
			switch (i) {
				case 0:
					sb.append("Yesterday, ");
					break;
				case 1:
					sb.append("Today, ");
					break;
				case 2:
					sb.append("Tomorrow, ");
					break;
				default:
					sb.append(Util.getDayOfWeekAbbrev(cal.get(Calendar.DAY_OF_WEEK))).append(", ");
					break;
			}
				
			sb.append(Util.getMonthAbbrev(cal.get(Calendar.MONTH))).append(" ");
			sb.append(cal.get(Calendar.DAY_OF_MONTH));
			dates.add(sb.toString());
			cal.add(Calendar.DATE, 1);
		}
		
		TextView departsText = (TextView)findViewById(R.id.departstext);
		departsText.setOnClickListener(mDepartsOnClick);
		if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
			// The stored index is shown only when it falls inside the list; otherwise the label
			// keeps whatever text the layout gave it.
			if (mDeparts_byFlight != null && mDeparts_byFlight < dates.getCount() && mDeparts_byFlight >= 0) {
				departsText.setText(dates.getItem(mDeparts_byFlight));
			}
		} else {
			if (mDeparts_byRoute != null && mDeparts_byRoute < dates.getCount() && mDeparts_byRoute >= 0) {
				departsText.setText(dates.getItem(mDeparts_byRoute));
			}
		}
		
		View departsLayout = findViewById(R.id.departs);
		departsLayout.setOnClickListener(mDepartsOnClick);
		
		mSearch = (Button)findViewById(R.id.search);
		mSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchFlights();
			}
		});
	}
	
	/**
	 * Opens CalendarView at the currently chosen day, passing times in epoch milliseconds. The
	 * range runs from yesterday to today plus 90 days, and each limit carries its own message. The
	 * picked date comes back through onActivityResult under ACTIVITY_CALENDAR.
	 */
	private View.OnClickListener mDepartsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Calendar setDate = Calendar.getInstance();		
			if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
				// Same index-to-date rule as in onCreate: index 1 maps to today, so the offset
				// added is index minus one.
				setDate.add(Calendar.DATE, mDeparts_byFlight-1);
			} else {
				setDate.add(Calendar.DATE, mDeparts_byRoute-1);
			}

			Calendar firstDate = Calendar.getInstance();
			firstDate.add(Calendar.DATE, -1);
		
			Calendar lastDate = Calendar.getInstance();
			lastDate.add(Calendar.DATE, 90);
			
			Intent i = new Intent(mCtx, CalendarView.class);
			i.putExtra("date", setDate.getTime().getTime());
			i.putExtra("earliest", firstDate.getTime().getTime());
			i.putExtra("earliest_message", "This app cannot track flights earlier than yesterday.");
			i.putExtra("latest", lastDate.getTime().getTime());
			i.putExtra("latest_message", "This app cannot track flights later than 90 days from today.");
			
			startActivityForResult(i, ACTIVITY_CALENDAR);
		}
	};
	
	/**
	 * Validates the current form, builds the query string and starts a FlightQuery. Any validation
	 * failure shows a ModalDialog and returns before a query is created. The shaker is closed
	 * first so a shake cannot start a second search while this one runs; it is re-armed on cancel
	 * or after a cancelled random search completes.
	 */
	private void searchFlights() {
		if (mShaker != null) {
			mShaker.close();
			mShaker = null;
		}
		if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
			String airline = mAirlines.getText().toString().trim();
			mFlightNumber = Util.removeWhiteSpace(mFlightNumberText.getText().toString());
			
			// Both fields empty is rejected at once; an empty airline with a non-empty flight
			// number goes on to the checks below.
			if ((airline == null || airline.equals("")) &&
				(mFlightNumber == null || mFlightNumber.equals(""))) {
				Intent dlg = new Intent(mCtx, ModalDialog.class);
				dlg.putExtra("message", "Please enter an airline and flight number.");
				dlg.putExtra("button", "OK");
				
				startActivity(dlg);								
				return;
			}
			else {
				// Text longer than two characters is treated as a two-character airline code plus
				// more text. The code must be in the airline table; an unknown code is rejected
				// before any further parsing.
				if (airline.length() > 2) {
					mAirlineCode_byFlight = airline.substring(0,2).trim();
					String airlineName;
					if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(this);
						mDbHelper.open();
					}
					airlineName = mDbHelper.fetchAirlineSearchName(mAirlineCode_byFlight);
					mDbHelper.close();
					mDbHelper = null;
					
					if (airlineName == null || airlineName.equals("")) {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						dlg.putExtra("message", "The airline entered is invalid. Please enter it again.");
						dlg.putExtra("button", "OK");
						
						startActivity(dlg);	
						return;
					}
					else if (!airlineName.equals(airline)) {
						String flightNumber = airline.substring(2).trim();
						if (flightNumber.matches("\\d+")) {
							// Rewrites the airline box to just the code, so the digits taken from
							// it are not sent twice on a later search.
							mAirlines.setText(mAirlineCode_byFlight);
							mFlightNumber = flightNumber + mFlightNumber;
						} else if (airline.length() == 3) {
							mAirlineCode_byFlight = airline;
						} else if (airline.length() > 3 && airlineName.length() > 3 &&
								airlineName.substring(0,4).equalsIgnoreCase(airline.substring(0, 4))) {
							// do nothing, airline is valid
						} else {
							Intent dlg = new Intent(mCtx, ModalDialog.class);
							dlg.putExtra("message", "The airline entered is invalid. Please enter it again.");
							dlg.putExtra("button", "OK");
							
							startActivity(dlg);	
							return;
						}
					}
				}
				else if ((airline == null || airline.equals("")) &&
						mFlightNumber.matches("\\d+")) {
					Intent dlg = new Intent(mCtx, ModalDialog.class);
					dlg.putExtra("message", "Please enter an airline.");
					dlg.putExtra("button", "OK");
					
					startActivity(dlg);								
					return;					
				} else {
					// Reached for airline text of one or two characters, or for empty airline text
					// next to a non-numeric flight number; the text is used as the code unchanged.
					mAirlineCode_byFlight = airline;
				}
				if (mFlightNumber == null || mFlightNumber.equals("")){
					Intent dlg = new Intent(mCtx, ModalDialog.class);
					dlg.putExtra("message", "Please enter a flight number.");
					dlg.putExtra("button", "OK");
					
					startActivity(dlg);								
					return;
				}
			}

			// Turns the day index into a calendar date: with mDeparts_byFlight at 3, this adds 2
			// days to today.
			Calendar departs = new GregorianCalendar();
			departs.add(Calendar.DAY_OF_MONTH, mDeparts_byFlight-1);
			mDepYear = departs.get(Calendar.YEAR);
			mDepMonth = departs.get(Calendar.MONTH);
			mDepDay = departs.get(Calendar.DAY_OF_MONTH);

			StringBuilder uriBuilder = new StringBuilder();
			uriBuilder.append("?acid=").append(mAirlineCode_byFlight)
				.append(mFlightNumber);
			// depdate is year, month and day with zero padding. Calendar.MONTH counts from 0, so a
			// month value of 2 is written as "03", and a day of 5 as "05".
			uriBuilder.append("&depdate=").append(mDepYear);
			if (mDepMonth+1 < 10) {
				uriBuilder.append("0");
			}
			uriBuilder.append(mDepMonth+1);
			if (mDepDay < 10) {
				uriBuilder.append("0");
			}
			uriBuilder.append(mDepDay);

			mQueryString = Util.getQuery(mCtx, uriBuilder.toString());
		}
		else if (mQueryType == SearchFlights.QUERYTYPE_BYROUTE) {
			String from = mFromText.getText().toString().trim();
			String to = mToText.getText().toString().trim();
			String airline = mAirlines.getText().toString().trim();
			
			// Only the case where all three boxes are empty gets the combined message; a single
			// empty airport is caught by its own check below.
			if ((airline == null || airline.equals("")) &&
				(from == null || from.equals("")) &&
				(to == null || to.equals(""))) {
				Intent dlg = new Intent(mCtx, ModalDialog.class);
				dlg.putExtra("message", "Please enter departure and arrival airports.");
				dlg.putExtra("button", "OK");
				
				startActivity(dlg);								
				return;
			}
			else {
				// Longer departure text is read as a three-character airport code plus more text,
				// and that code must be in the airport table. Exactly four characters are then
				// used whole as the code. Longer text is accepted when its first five characters
				// match the search name, ignoring case.
				if (from.length() > 3) {
					mFrom = from.substring(0,3).trim();
					String fromName;
					if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(this);
						mDbHelper.open();
					}
					fromName = mDbHelper.fetchAirportSearchName(mFrom);
					mDbHelper.close();
					mDbHelper = null;
					
					if (fromName == null) {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						dlg.putExtra("message", "The departure airport entered is invalid. Please enter it again.");
						dlg.putExtra("button", "OK");
						
						startActivity(dlg);	
						return;
					}
					else if (from.length() == 4) {
						mFrom = from;
					} else if (from.length() > 4 && fromName.length() > 4 &&
							fromName.substring(0,5).equalsIgnoreCase(from.substring(0, 5))) {
						// do nothing, airport is valid
					} else {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						dlg.putExtra("message", "The departure airport entered is invalid. Please enter it again.");
						dlg.putExtra("button", "OK");
						
						startActivity(dlg);	
						return;
					}
				}
				else if (from == null || from.equals("")) {
					Intent dlg = new Intent(mCtx, ModalDialog.class);
					dlg.putExtra("message", "Please enter a departure airport.");
					dlg.putExtra("button", "OK");
					
					startActivity(dlg);								
					return;
				} else if (from.length() < 3) {
					Intent dlg = new Intent(mCtx, ModalDialog.class);
					dlg.putExtra("message", "The departure airport entered is invalid. Please enter it again.");
					dlg.putExtra("button", "OK");
					
					startActivity(dlg);	
					return;					
				} else {
					mFrom = from;
				}
				// The arrival airport follows the departure rules, except that text equal to the
				// stored search name is accepted without the length checks.
				if (to.length() > 3) {
					mTo = to.substring(0,3).trim();
					String toName;
					if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(this);
						mDbHelper.open();
					}
					toName = mDbHelper.fetchAirportSearchName(mTo);
					mDbHelper.close();
					mDbHelper = null;
					
					if (toName == null) {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						dlg.putExtra("message", "The arrival airport entered is invalid. Please enter it again.");
						dlg.putExtra("button", "OK");
						
						startActivity(dlg);	
						return;
					}
					else if (!toName.equals(to)) {
						if (to.length() == 4) {
							mTo = to;
						} else if (to.length() > 4 && toName.length() > 4 &&
								toName.substring(0,5).equalsIgnoreCase(to.substring(0, 5))) {
							// do nothing airport is valid
						} else {
							Intent dlg = new Intent(mCtx, ModalDialog.class);
							dlg.putExtra("message", "The arrival airport entered is invalid. Please enter it again.");
							dlg.putExtra("button", "OK");
							
							startActivity(dlg);	
							return;
						}
					}
				}
				else if (to == null || to.equals("")) {
					Intent dlg = new Intent(mCtx, ModalDialog.class);
					dlg.putExtra("message", "Please enter an arrival airport.");
					dlg.putExtra("button", "OK");
					
					startActivity(dlg);								
					return;
				} else if (to.length() < 3) {
					Intent dlg = new Intent(mCtx, ModalDialog.class);
					dlg.putExtra("message", "The arrival airport entered is invalid. Please enter it again.");
					dlg.putExtra("button", "OK");
					
					startActivity(dlg);	
					return;					
				} else {
					mTo = to;
				}
				// The airline is optional on this form. Text longer than two characters is checked
				// as a two-character code, with the same three-character and four-character-prefix
				// rules as the by-flight form. Shorter text, including empty text, is used as
				// entered.
				if (airline.length() > 2) {
					mAirlineCode_byRoute = airline.substring(0,2).trim();
					String airlineName;
					if (mDbHelper == null) {
						mDbHelper = new FlightViewDbHelper(this);
						mDbHelper.open();
					}
					airlineName = mDbHelper.fetchAirlineSearchName(mAirlineCode_byRoute);
					mDbHelper.close();
					mDbHelper = null;
					
					if (airlineName == null || airlineName.equals("")) {
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						dlg.putExtra("message", "The airline entered is invalid. Please enter it again.");
						dlg.putExtra("button", "OK");
						
						startActivity(dlg);	
						return;
					}
					else if (!airlineName.equals(airline)) {
						if (airline.length() == 3) {
							mAirlineCode_byRoute = airline;
						} else if (airline.length() > 3 && airlineName.length() > 3 &&
								airlineName.substring(0,4).equalsIgnoreCase(airline.substring(0, 4))) {
							// do nothing airline is valid
						} else {
							Intent dlg = new Intent(mCtx, ModalDialog.class);
							dlg.putExtra("message", "The airline entered is invalid. Please enter it again.");
							dlg.putExtra("button", "OK");
							
							startActivity(dlg);	
							return;
						}
					}
				}
				else {
					mAirlineCode_byRoute = airline;
				}
			}

			Calendar departs = new GregorianCalendar();
			departs.add(Calendar.DAY_OF_MONTH, mDeparts_byRoute-1);
			mDepYear = departs.get(Calendar.YEAR);
			mDepMonth = departs.get(Calendar.MONTH);
			mDepDay = departs.get(Calendar.DAY_OF_MONTH);

			// Maps spinner entries 1 to 6 of the timesofday array to fixed HHMM hours. Entry 0, or
			// anything not matched, leaves mTimeOfDay null, and the dephr parameter is then left
			// out.
			String timeOfDay = (String)mTimeOfDaySpinner.getSelectedItem();
			String[] timesOfDay = getResources().getStringArray(R.array.timesofday);
			mTimeOfDay = null;
			if (timeOfDay.equals(timesOfDay[1])) {
				mTimeOfDay = "0800";
			} else if (timeOfDay.equals(timesOfDay[2])) {
				mTimeOfDay = "1130";
			} else if (timeOfDay.equals(timesOfDay[3])) {
				mTimeOfDay = "1500";
			} else if (timeOfDay.equals(timesOfDay[4])) {
				mTimeOfDay = "1900";
			} else if (timeOfDay.equals(timesOfDay[5])) {
				mTimeOfDay = "2030";
			} else if (timeOfDay.equals(timesOfDay[6])) {
				mTimeOfDay = "0300";
			}

			StringBuilder uriBuilder = new StringBuilder();		
			// The route query carries the departure and arrival codes, the airline when the field
			// is non-null, the zero-padded departure date and the optional hour.
			uriBuilder.append("?depap=").append(mFrom);
			uriBuilder.append("&arrap=").append(mTo);
			if (mAirlineCode_byRoute != null) {
				uriBuilder.append("&al=").append(mAirlineCode_byRoute);
			}
			uriBuilder.append("&depdate=").append(mDepYear);
			if (mDepMonth+1 < 10) {
				uriBuilder.append("0");
			}
			uriBuilder.append(mDepMonth+1);
			if (mDepDay < 10) {
				uriBuilder.append("0");
			}
			uriBuilder.append(mDepDay);
			if (mTimeOfDay != null) {
				uriBuilder.append("&dephr=").append(mTimeOfDay);
			}
	
			mQueryString = Util.getQuery(mCtx, uriBuilder.toString());
		}
		else if (mQueryType == SearchFlights.QUERYTYPE_RANDOM) {
			StringBuilder uriBuilder = new StringBuilder();		
			uriBuilder.append("?acid=random&simplestatus=A&numberofflights=1");
			if (mDbHelper == null) {
				mDbHelper = new FlightViewDbHelper(this);
				mDbHelper.open();
			}
			String airlineCode = mDbHelper.fetchRandomAirlineCode();
			mDbHelper.close();
			mDbHelper = null;
			if (airlineCode != null) {
				uriBuilder.append("&al=").append(airlineCode);
			}
			
			mQueryString = Util.getQuery(mCtx, uriBuilder.toString());
		}

		// The progress dialog is shown before the query exists, so that a completion message can
		// find mProgress already set when it arrives.
		initProgress();
		
		// Replaces the static mQuery; mHandler later reads results and the offline state from
		// whichever query this field holds.
		mQuery = new FlightQuery(mCtx, mQueryString, mHandler);
	}

	/**
	 * Shows an indeterminate, cancelable dialog unless the activity is finishing. Cancelling stops
	 * a running query and sets mCancelled, so the handler ignores its results. It also re-arms the
	 * shake detector that searchFlights closed.
	 */
	private void initProgress() {
		if (!isFinishing()) {
			mProgress = ProgressDialog.show(mCtx, "", "Searching for flights...", true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (mQuery != null && mQuery.isRunning()) {
							mCancelled = true;
							mQuery.stop();
						}					
						initShaker();
					}
				}
			);
		}
	}
	
	@Override
	protected void onResume() {
		// The view is rebuilt on every resume, so field values saved in onPause or
		// onSaveInstanceState reappear in fresh widgets.
		loadView();
		initShaker();
		super.onResume();
	}

	private void initShaker() {
		// Shake sensitivity is 1.75 with a 200 gap value passed to Shaker. Devices whose model
		// string contains the checked identifier get a lower threshold of 1.5.
		double threshold = 1.75d;
		int gap = 200;
		if (Build.MODEL.contains("MB300")) {
			threshold = 1.5d;
		}
		mShaker = new Shaker(this, threshold, gap, new Shaker.Callback() {
			public void shakingStarted() {
			}
			// When shaking ends, the current form is saved into mOldQueryType and a random search
			// starts; the handler and onActivityResult put the saved form back afterward.
			public void shakingStopped() {
				mOldQueryType = mQueryType;
				mQueryType = SearchFlights.QUERYTYPE_RANDOM;
				searchFlights();
			}
		});
	}

	@Override	
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Builds the shared options menu through MenuUtil, passing its own fixed identifier for
		// this screen.
		MenuUtil.createMenu(mCtx, menu, 101);
		return true;
	}
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// MenuUtil gets the first chance at the item, along with the current offline flag and the
    	// request code for child activities; the platform handles anything it leaves unhandled.
    	boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item, 
    			mOffline, ACTIVITY_DEFAULT);
    	if (!result) {
    		result = super.onMenuItemSelected(featureId, item);
    	}
    	return result;
    }
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	// Dialog id 1 is the help dialog, built from a Help object that is created on first use
    	// and kept for later requests.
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

	@Override
	protected void onPause() {
		// The shaker, the progress dialog and any open database helper are released while paused;
		// onResume creates a new shaker, and onCreate only re-shows progress when the activity is
		// recreated.
		if (mShaker != null) {
			mShaker.close();
			mShaker = null;
		}

		if (mProgress !=null && mProgress.isShowing()) {
			try{
				// Dismissing can throw if the dialog's window is already gone, so the failure is
				// logged and the reference is still cleared.
				mProgress.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
			mProgress=null;
		}
		
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
		
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A random search is never saved as the form; the form in use before the shake is saved
		// instead, so recreation opens a normal form.
		if (mQueryType != SearchFlights.QUERYTYPE_RANDOM) {
			outState.putInt("querytype", mQueryType);
		}
		else {
			outState.putInt("querytype", mOldQueryType);
		}
		outState.putBoolean("offline", mOffline);
		// Widget text is copied into the fields before saving, because the fields are only updated
		// on a form switch or a search; empty strings are not saved, so the keys stay absent.
		if (mAirlines != null) {
			if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
				mAirlineCode_byFlight = mAirlines.getText().toString();
			}
			else {
				if (mQueryType == SearchFlights.QUERYTYPE_BYROUTE) {
					mAirlineCode_byRoute = mAirlines.getText().toString();
				}
			}
			if (mAirlineCode_byFlight != null && !mAirlineCode_byFlight.equals("")) {
				outState.putString("airline_byflight", mAirlineCode_byFlight);
			}
			if (mAirlineCode_byRoute != null && !mAirlineCode_byRoute.equals("")) {
				outState.putString("airline_byroute", mAirlineCode_byRoute);
			}
		}
		if (mFlightNumberText != null) {
			mFlightNumber = mFlightNumberText.getText().toString();
			if (mFlightNumber != null && !mFlightNumber.equals("")) {
				outState.putString("flightnumber", mFlightNumber);
			}
		}
		if (mDeparts_byFlight != null) {
			outState.putInt("departs_byflight", mDeparts_byFlight);
		}
		if (mDeparts_byRoute != null) {
			outState.putInt("departs_byroute", mDeparts_byRoute);
		} 
		if (mFromText != null) {
			mFrom = mFromText.getText().toString();
			if (mFrom != null && !mFrom.equals("")) {
				outState.putString("depart", mFrom);
			}
		}
		if (mToText != null) {
			mTo = mToText.getText().toString();
			if (mTo != null && !mTo.equals("")) {
				outState.putString("arrive", mTo);
			}
		}
		// The spinner position is saved, not its text, and loadView restores it with setSelection.
		if (mTimeOfDaySpinner != null) {
			mTime = mTimeOfDaySpinner.getSelectedItemPosition();
			outState.putInt("timeofday", mTime);
		}	
	}

	@Override
	protected void onDestroy() {
    	if (mProgress !=null && mProgress.isShowing()) {
			try{
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress=null;
		}
		
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
		
		super.onDestroy();
	}

	/**
	 * Receives messages from the running query. what 0, or a null message, means the search has
	 * finished. what 1 carries a progress string in obj, which replaces the dialog text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			FlightResults results = null;
			ArrayList<HashMapParcel> parcelResults = null;
			if (msg == null || msg.what == 0) {
				// A random search that was cancelled puts back the earlier form, or by-flight if
				// none was saved, and re-arms the shaker.
				if (mCancelled && mQueryType == SearchFlights.QUERYTYPE_RANDOM) {
					mQueryType = mOldQueryType;
					if (mQueryType == null) {
						mQueryType = SearchFlights.QUERYTYPE_BYFLIGHT;
					}
					initShaker();
				}
				
				if (!mCancelled) {
					if (mQuery != null) {
						results = mQuery.getResults();
					}
					// A null result or zero flights shows a message instead. It reports no
					// internet access when the query ran offline, and names the flight when a
					// by-flight search had a flight number.
					if (results == null || results.getNumFlights() == 0){
						Intent dlg = new Intent(mCtx, ModalDialog.class);
						if (mQuery.getOffline()) {
							dlg.putExtra("message", "No internet access.");
						} else {
							if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT && mFlightNumber != null && !mFlightNumber.equals("")) {
								dlg.putExtra("message", "No flights found for Flight " + mAirlineCode_byFlight + mFlightNumber);
							} else {
								dlg.putExtra("message", "No matching flight found.");
							}
						}
						dlg.putExtra("button", "OK");
						
						startActivity(dlg);
						if (mQueryType == SearchFlights.QUERYTYPE_RANDOM) {
							mQueryType = mOldQueryType != null ? mOldQueryType : SearchFlights.QUERYTYPE_BYFLIGHT;
						}
					}
					else if (results.getNumFlights() == 1) {
						Intent i = new Intent(mCtx, SingleFlight.class);
						mOffline = false;
						i.putExtra("offline", mOffline);
						Flight f = results.getFlight(0);
						UtilFlight flight = new UtilFlight(mCtx, f);
						i = flight.populateIntent(i);
						startActivityForResult(i, ACTIVITY_DEFAULT);
					} else {
						// Two or more flights are turned into parcels, skipping any flight for
						// which UtilFlight returns no parcel. The list opens SearchFlights only
						// after the progress dialog is dismissed below.
						parcelResults = new ArrayList<HashMapParcel>();
						for (int i=0; i<results.getNumFlights(); i++) {
							Flight f = results.getFlight(i);
							UtilFlight flight = new UtilFlight(mCtx, f);
							HashMapParcel parcel = flight.getHashMapParcel();
							if (parcel != null) {
								parcelResults.add(parcel);
							}
						}
					}						
				}
				if (mProgress !=null && mProgress.isShowing()) {
					try{
						mProgress.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mProgress=null;
				}
				// When the query's offline state differs from this screen's flag, the new state is
				// stored and handed back to the caller as this activity's result.
				if (mQuery != null && mOffline != mQuery.getOffline()) {
					mOffline = mQuery.getOffline();
					Intent returnIntent = new Intent();
					returnIntent.putExtra("offline", mOffline);
					setResult(RESULT_OK, returnIntent);				
				}
				if (parcelResults != null && !mCancelled) {
					Intent i = new Intent(mCtx, SearchFlights.class);
					mOffline = false;
					i.putExtra("offline", mOffline);
					i.putExtra("querytype", mQueryType);
					// SearchFlights gets the search parameters for the current form. A random
					// search matches neither case and passes only the type and the parcel list.
					switch (mQueryType) {
					case SearchFlights.QUERYTYPE_BYFLIGHT:
						i.putExtra("airline", mAirlineCode_byFlight);
						i.putExtra("flightnumber", mFlightNumber);
						i.putExtra("depmonth", mDepMonth);
						i.putExtra("depday", mDepDay);
						i.putExtra("depyear", mDepYear);
						break;
					case SearchFlights.QUERYTYPE_BYROUTE:
						i.putExtra("depart", mFrom);
						i.putExtra("arrive", mTo);
						i.putExtra("airline", mAirlineCode_byRoute);
						i.putExtra("depmonth", mDepMonth);
						i.putExtra("depday", mDepDay);
						i.putExtra("depyear", mDepYear);
						i.putExtra("deptime", mTimeOfDaySpinner.getSelectedItem().toString());
						i.putExtra("time", mTimeOfDay);
						break;
					}
					i.putParcelableArrayListExtra("flightsparcel", parcelResults);
					startActivityForResult(i, ACTIVITY_DEFAULT);
				}		
				// Cleared for every completion message, so a cancel affects only the search that
				// was running when it happened.
				mCancelled = false;
			} else if (msg.what == 1) {
				String messageString = (String)msg.obj;
		    	if (mProgress != null){
		    		mProgress.setMessage(messageString);
		    	}
			} 
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning from any child activity ends a random search, so the earlier form is active
		// again before loadView runs in onResume.
		if (mQueryType == SearchFlights.QUERYTYPE_RANDOM && mOldQueryType != null) {
			mQueryType = mOldQueryType;
		}
		super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) { 
	        case ACTIVITY_CALENDAR:
	        	if (data != null && data.hasExtra("date")) {
	        		long time = data.getLongExtra("date", -1);
	        		if (time != -1) {
		        		Date today = new Date();
		        		// Both dates are moved to the start of their day so the difference counts
		        		// whole days and ignores the hour at which each was taken.
		        		today.setHours(0);
		        		today.setMinutes(0);
		        		today.setSeconds(0);
		        		Date date = new Date(time);
		        		date.setHours(0);
		        		date.setMinutes(0);
		        		date.setSeconds(0);

		        		long difference = date.getTime() - today.getTime();
		        		// The 1000 ms push goes away from zero in both directions, so yesterday
		        		// gives -86401000 ms, which rounds to -1 day and becomes index 0.
		        		if (difference > 0) {
		        			difference+=1000;
		        		} else {
		        			difference-=1000;
		        		}
		        		// Rounds a day difference to the nearest whole-day count, so a span short
		        		// of a whole day (for example, across a daylight-saving change) is not
		        		// truncated toward zero. Example: two days
		        		// ahead is 172800000 + 1000 ms, which divides by 86400000 to give 2.
		        		difference = Math.round((double)difference / (1000 * 60 * 60 * 24));
		        		
		        		// Converts the day difference back to a list index by adding one: today
		        		// gives 1, and today plus 90 gives 91, the last of the 92 entries.
		        		if (mQueryType == SearchFlights.QUERYTYPE_BYFLIGHT) {
				        	mDeparts_byFlight = (int)difference + 1;
		        		} else {
				        	mDeparts_byRoute = (int)difference + 1;
		        		}
	        		}
	        	}
	            break;
	        default:
	        	// Other children can report a changed offline flag; it is stored here and their
	        	// result intent is passed on as this activity's result.
	        	if (data != null && data.hasExtra("offline")) {
					mOffline = data.getBooleanExtra("offline", mOffline);
        			Intent returnIntent = new Intent();
        			returnIntent.putExtra("offline", mOffline);
        			setResult(RESULT_OK, data);	
				}				
	        	break;	
		} 
	}

	/**
	 * AdWhirl callback that needs no action on this screen.
	 */
	public void adWhirlGeneric() {
	}
	
	/**
	 * Replaces whatever is in the ad container with an AdSense image ad, configured from string
	 * resources with test mode off. It needs mAdView, which loadView sets only in the free build.
	 */
	public void adsenseInterstitial() {
		Log.i(getClass().getName(), "Adsense interstital");
		GoogleAdView adView = new GoogleAdView(TrackFlight.this);
		AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
			.setCompanyName(getString(R.string.adsense_company))
			.setAppName(getString(R.string.adsense_app))
			.setKeywords(getString(R.string.adsense_keywords))
			.setAdType(AdSenseSpec.AdType.IMAGE)
			.setAdTestEnabled(false);

		RelativeLayout.LayoutParams adsenseLayoutParams = 
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (adsenseLayoutParams != null) {
			mAdView.removeAllViews();
			mAdView.addView(adView, adsenseLayoutParams);
			adView.showAds(adSenseSpec);
		}
	}	
}
