/*
 * Shows a menu of options for one airport, whose code comes from saved state or else from the
 * launching intent's extras. The database supplies the airport name, a cached weather icon and
 * whether arrivals and departures exist for it. Choosing an option puts the code in the result
 * with its own result code and finishes, so the launching activity decides what to open next. Each
 * resume builds a query URL and creates a FIDSAirportQuery with mHandler; when the handler gets a
 * message and the query reports success, the view is rebuilt.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

public class AirportOptions extends Activity {
	public static final int ACTIVITY_MAP = 0;

	/**
	 * Values 11 to 15 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
	 * which option was picked from the result code alone.
	 */
	public static final int RESULT_ARRIVALS = 11;
	public static final int RESULT_DEPARTURES = 12;
	public static final int RESULT_CURRENTWEATHER = 13;
	public static final int RESULT_SEVENDAYWEATHER = 14;
	public static final int RESULT_DIRECTIONS = 15;
	
	private String mAirportCode = null;
	private String mAirportName = null;
	private Boolean mOffline = null; 
	private FIDSAirportQuery mQuery = null;
	
	private Context mCtx = null;
	
	/**
	 * Created with the activity, so it runs on the main thread and may touch views; it reads
	 * mQuery, which onResume assigns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mQuery.getSuccess()) {
				loadView();
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCtx = this;
		
		// Restore state based on a bundle if we were killed
		if (savedInstanceState != null) {
			// getString gives null when the key is absent, which sends control to the intent
			// extras below.
			mAirportCode = savedInstanceState.getString("code");
			mOffline = savedInstanceState.getBoolean("offline");
		}
		
		
		// Otherwise take the airport code from the intent extras
		if (mAirportCode == null) {
			Bundle extras = getIntent().getExtras();
			mAirportCode = (extras != null) ? extras.getString("code") : null;
			// With no extras mOffline stays null, and onSaveInstanceState then skips storing it.
			mOffline = (extras != null) ?  Boolean.valueOf(extras.getBoolean("offline")) : null;
		}
		
		FlightViewDbHelper mDb = new FlightViewDbHelper(this);
		mDb.open();
		// The name is read once per creation and reused by every later loadView call.
		mAirportName = mDb.fetchAirportName(mAirportCode);
		mDb.close();

	}

    @Override
	protected void onResume() {
		super.onResume();
		
		// The "DEVICE" placeholder in the resource URL is replaced by the device string, and the
		// app version is appended at the very end.
		String query = this.getString(R.string.fidsxml_url);
		query = query.replace("DEVICE", Util.getDeviceString());
		query = query + Util.getAppVersion(mCtx);	
		// A new query is made on every resume; because the handler reads this field, a success
		// message is checked against the newest query.
		mQuery = new FIDSAirportQuery(mCtx, query, mHandler);
		loadView();		
	}
	
	private void loadView() {
		// The layout is inflated afresh on every call, so all listeners and icons below are bound
		// again each time, including after a successful query.
		setContentView(R.layout.airportoptions);
		
		TextView airportText = (TextView)findViewById(R.id.airport);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(airportText.getWindowToken(), 0);
        
        airportText.setText(mAirportName);
		
		FlightViewDbHelper mDb = new FlightViewDbHelper(mCtx);
		mDb.open();
		Cursor c = mDb.fetchWeather(mAirportCode);
		// Icon key "01" is the default when there is no weather row or its index is empty; for
		// example a row with conditionsindex "" keeps the "01" icon.
		int wi = CurrentWeather.weatherIcons.get("01");
		if (c != null) {
			if (c.getCount() > 0) {
			  String i = c.getString(c.getColumnIndex("conditionsindex"));
			  if (!(i.equals("")))
				  wi = CurrentWeather.weatherIcons.get(i);
			}
			
			c.close();
		}
		
		// One flag controls both the arrivals and departures entries; without flight information
		// both are hidden.
		boolean hasFIDS = mDb.fetchAirportFIDS(mAirportCode);		
		mDb.close();
		
		//
		// Arrivals and Departure
		//
		
		View arrivalsView = findViewById(R.id.arrivals);
		if (hasFIDS) {
			arrivalsView.setVisibility(View.VISIBLE);
 			arrivalsView.setOnClickListener(new View.OnClickListener() {
 				public void onClick(View v) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("code", mAirportCode);
					setResult(RESULT_ARRIVALS, returnIntent);
				
					finish();			
 				}
 			});
		}
		
		else {
			arrivalsView.setVisibility(View.GONE);
		}
		
		View departuresView = findViewById(R.id.departures);
		if (hasFIDS) {
			departuresView.setVisibility(View.VISIBLE);
			departuresView.setOnClickListener(new View.OnClickListener() {
 				public void onClick(View v) {
		            Intent returnIntent = new Intent();
		            returnIntent.putExtra("code", mAirportCode);
		            setResult(RESULT_DEPARTURES, returnIntent);
				
					finish();
 				}
 			});	
		}
		
		else {
			departuresView.setVisibility(View.GONE);
		}
		
		//
		// Current Weather
		//
		 
		View currentWeatherView = findViewById(R.id.currentweather);
		currentWeatherView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                Intent returnIntent = new Intent();
	                returnIntent.putExtra("code", mAirportCode);
	                setResult(RESULT_CURRENTWEATHER, returnIntent);
					
					finish();
				}
		});
		
		ImageView currentWeatherIcon = (ImageView)findViewById(R.id.currentweathericon);
		// The same icon drawn from the cached conditions serves both current weather and the seven
		// day forecast.
		currentWeatherIcon.setImageResource(wi);
				
		//
		// Seven day forecast
		//
	 
		View sevenDayForecastView = findViewById(R.id.sevendayforecast);
		sevenDayForecastView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                Intent returnIntent = new Intent();
	                returnIntent.putExtra("code", mAirportCode);
	                setResult(RESULT_SEVENDAYWEATHER, returnIntent);
					
					finish();
				}
		});
		
		ImageView sevenDayForecastIcon = (ImageView)findViewById(R.id.sevendayforecasticon);
		sevenDayForecastIcon.setImageResource(wi);
		
		//
		// Directions  
		//
	 
		View directionsView = findViewById(R.id.directions);
		directionsView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                Intent returnIntent = new Intent();
	                returnIntent.putExtra("code", mAirportCode);
	                setResult(RESULT_DIRECTIONS, returnIntent);
					
					finish();
				}
		});
		
		//
		// Cancel button
		//
		
		View cancelView = findViewById(R.id.cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
		});
	}	
	
	// Keep the airport code and the offline flag in case the activity is recreated
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    outState.putString("code", mAirportCode);
	    // Written only when known; on restore getBoolean yields false when the key is missing.
	    if (mOffline != null) outState.putBoolean("offline", mOffline);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    // Any child result other than RESULT_OK closes this screen as well.
	    if (resultCode != RESULT_OK) {
			finish();	    	
	    }
	}

}
