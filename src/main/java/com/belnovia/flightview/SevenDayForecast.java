/*
 * Shows a multi-day weather forecast for one airport code. It prefers a UtilWeather record already
 * in the local database and otherwise downloads one through GetCombined7DaysWeatherForecast.
 * onCreate resolves the airport code and offline flag, builds the screen in loadView, then either
 * draws the stored record or calls refreshWeather. The download reports back through mHandler,
 * which keeps the new record only when it has conditions, redraws through displayWeather, closes
 * the progress dialog and puts the offline flag into the activity result. Choices made in
 * AirportOptions come back through onActivityResult, which starts the chosen screen and finishes
 * this one.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnovia.fvxml.Flight;
import com.belnovia.weather.GetCombined7DaysWeatherForecast;

import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class SevenDayForecast extends Activity {
	private static final int ACTIVITY_DEFAULT = 0;
	/**
	 * Request code 1 marks results from AirportOptions so onActivityResult can pick them out;
	 * screens started from the options result use ACTIVITY_DEFAULT (0) instead.
	 */
	private static final int ACTIVITY_OPTIONS = ACTIVITY_DEFAULT + 1;

	private UtilWeather mWeather;
	private Help mHelpMenu = null;
	private FlightViewDbHelper mDbHelper = null;
	private Thread mThread = null;
	private ProgressDialog mProgress = null;
	private GetCombined7DaysWeatherForecast mWeatherQuery;
	private TextView mUpdatingText = null;
	private TextView mUpdatedLabelText = null;
	private TextView mUpdatedText = null;
	private Context mCtx = null;
	/**
	 * A Boolean rather than a boolean, so null means "not yet resolved" while onCreate works out
	 * the value.
	 */
	private Boolean mOffline = null;
	private String mAirportCode = null;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;

		Bundle extras = getIntent().getExtras();
		// The extras are read first and the saved state second, so a saved value overrides the
		// launch value. Bundle.getBoolean returns false for a missing key, so the flag is non-null
		// whenever either bundle exists.
		if (mOffline == null) {
			if (extras != null) {
				mOffline = extras.getBoolean("offline");
			}
			if (savedInstanceState != null) {
				mOffline = savedInstanceState.getBoolean("offline");
			}
			// Reached only when neither bundle was available.
			if (mOffline == null) {
				mOffline = false;
			}
		}

		// The order here is the reverse of the offline flag: the launch extras override the saved
		// code.
		if (savedInstanceState != null) {
			mAirportCode = savedInstanceState.getString("code");
		}
		if (extras != null) {
			mAirportCode = extras.getString("code");
		}

		// Without a code there is nothing to look up, so the activity closes before any view is
		// built.
		if (mAirportCode == null) {
			this.finish();
		} 
		else {
			// This helper stays open for the activity's lifetime and is closed in onDestroy.
			mDbHelper = new FlightViewDbHelper(mCtx);
			mDbHelper.open();
			
			// Must run before displayWeather or refreshWeather, because both use the TextViews
			// that loadView assigns.
			loadView();

			mWeather = mDbHelper.fetchUtilWeather(mAirportCode);
			if (mWeather == null) {
				refreshWeather();
			}
			else {
				displayWeather();
			}
		}
	}

	private void loadView() {
		setContentView(R.layout.sevendayforecast);
	
		View menu = findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(mCtx, AirportOptions.class);

				i.putExtra("code", mAirportCode);
				i.putExtra("offline", mOffline);
				startActivityForResult(i, ACTIVITY_OPTIONS);
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.airportname);
		// A separate short-lived helper is opened and closed just for the name lookup. The title
		// falls back to the raw code when the lookup gives null or an empty string.
		FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
		dbHelper.open();
		String airportCity = dbHelper.fetchAirportName(mAirportCode);
		dbHelper.close();
		if (airportCity == null || airportCity.equals("")) {
			titleText.setText(mAirportCode);
		}
		else{
			titleText.setText(airportCity);
		}	

		mUpdatingText = (TextView) findViewById(R.id.updating);
		mUpdatingText.setVisibility(View.GONE);
		mUpdatedLabelText = (TextView) findViewById(R.id.updatedlabel);
		mUpdatedText = (TextView) findViewById(R.id.updated);
		
		View refresh = findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the "updating" label and hides the timestamp. displayWeather puts them
				// back once the download message arrives, and the cancel listener does the same.
				mUpdatingText.setVisibility(View.VISIBLE);
				mUpdatedLabelText.setVisibility(View.GONE);
				mUpdatedText.setVisibility(View.GONE);
				refreshWeather();
			}
		});
	}
	 
	private void displayWeather() {

		// A missing or empty conditions string counts as no data. Only the red offline label is
		// shown, and the list keeps whatever adapter it already had.
		if (mWeather == null || mWeather.mConditions == null || mWeather.mConditions.equals("")) {
			mUpdatingText.setVisibility(View.GONE);
			mUpdatedLabelText.setVisibility(View.VISIBLE);
			mUpdatedText.setVisibility(View.GONE);
			mUpdatedLabelText.setText(R.string.offline);
			mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
		}
		else {
			mUpdatingText.setVisibility(View.GONE);
			mUpdatedLabelText.setVisibility(View.VISIBLE);
			mUpdatedText.setVisibility(View.VISIBLE);

			if (mOffline) {
				mUpdatedLabelText.setText(R.string.offline_colon);
				mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
			}
			else{
				mUpdatedLabelText.setText(R.string.updated_colon);
				mUpdatedLabelText.setTextColor(getResources().getColor(R.color.white));
			}

			// If parsing fails, the exception is only printed and the previous timestamp text
			// stays on screen.
			try {
		    	Date updated = Flight.DATECOMPAREFORMAT.parse(mWeather.mUpdated);
		    	mUpdatedText.setText(Util.formatUpdatedBottomTime(updated));
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
			
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>> ();
			
			// Each day reads the same index from eleven parallel lists, so mForecastDays must not
			// exceed the size of any of them.
			for (int day = 0; day < mWeather.mForecastDays; day++){
				HashMap<String, String> hash = new HashMap<String, String> ();

				hash.put("daylabel", mWeather.mDayName.get(day));
				hash.put("phrase", mWeather.mPhrase.get(day));
				hash.put("icon", mWeather.mIcon.get(day));
				hash.put("high", mWeather.mHigh.get(day));
				hash.put("realfeelhigh", mWeather.mRealFeelHigh.get(day));
				hash.put("precip", mWeather.mPrecip.get(day));
		
				hash.put("nightphrase", mWeather.mNightPhrase.get(day));
				hash.put("nighticon", mWeather.mNightIcon.get(day));
				hash.put("low", mWeather.mLow.get(day));
				// Under this key is the night RealFeel value. It reaches R.id.pmrealfeel through
				// its position in the arrays below.
				hash.put("realfeelhighlow", mWeather.mRealFeelLow.get(day));
				hash.put("nightprecip", mWeather.mNightPrecip.get(day));
				
				list.add(hash);
			}

 			// The key array and the view-id array are paired by index, so both must keep the same
 			// order and length.
 			SimpleAdapter adapter = new SimpleAdapter(mCtx, list, R.layout.sevendayforecast_entry,
 					new String [] {"daylabel", "phrase", "icon", "high", "realfeelhigh", "precip",
 													"nightphrase", "nighticon", "low", "realfeelhighlow", "nightprecip"}, 
 					new int[] {R.id.daylabel, R.id.amdescription, R.id.amicon, R.id.amhi, R.id.amrealfeel, R.id.amprecip,
 													R.id.pmdescription, R.id.pmicon, R.id.pmlo, R.id.pmrealfeel, R.id.pmprecip});

 			adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
	           public boolean setViewValue(View view, Object data, String textRepresentation){
	        	   // An icon code is looked up in CurrentWeather.weatherIcons. When it is absent
	        	   // or maps to null, the method returns false and SimpleAdapter applies its
	        	   // default image binding.
	        	   if (view instanceof ImageView){
	        		   ImageView iv = (ImageView)view;
	        		   if (CurrentWeather.weatherIcons.containsKey(textRepresentation)){
	        			   Integer resource = CurrentWeather.weatherIcons.get(textRepresentation);
	        			   if (resource != null) {
		                       iv.setImageResource(resource);
		                       return true;
	        			   }
	        		   }
	        	   }
	        	   else if (view instanceof TextView){
    				   // Every text value is tried as a date in Flight.DATECOMPAREFORMAT. Values
    				   // such as temperatures or phrases fail to parse and are shown unchanged. A
    				   // value that parses to the current calendar day becomes "Today", and any
    				   // other date is rebuilt as weekday, month and day.
    				   TextView tv = (TextView)view;
    				   String text = textRepresentation;
    				   try {
    					   Date today = new Date();
    					   Date date = Flight.DATECOMPAREFORMAT.parse(textRepresentation);
    					   if (date != null) {
    						   if (date.getYear() == today.getYear() &&
    								   date.getMonth() == today.getMonth() &&
    								   date.getDate() == today.getDate()){
			    						text = "Today";
    						   }
    						   else {
			    						// Date.getDay() counts Sunday as 0, so a Wednesday gives 3
			    						// and is passed as 4. The month index is passed unchanged
			    						// from getMonth().
			    						text = Util.getDayOfWeekAbbrev(date.getDay()+1) + ", " + 
			    								Util.getMonthAbbrev(date.getMonth()) + " " +
			    								Integer.toString(date.getDate());
    						   }
    					   }
        			   }
    				   catch (ParseException e) {}
	        		   tv.setText(text);
    				   return true;
	        	   }         
	        	   return false;
	           }
			});
 			
     	ListView listView = (ListView)findViewById(R.id.list);
     	// displayWeather runs again after every refresh, so the footer and its three click
     	// listeners are added only the first time.
     	if (listView.getFooterViewsCount() < 1) {
     		View footer = getLayoutInflater().inflate(R.layout.sevendayforecast_footer, null);
     		listView.addFooterView(footer);

     		View moreDetailsText = footer.findViewById(R.id.moreinfo);
     		moreDetailsText.setOnClickListener(new View.OnClickListener() {
     			public void onClick(View v) {

    				FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
    			    dbHelper.open();
    			    
     				StringBuilder sb = new StringBuilder();
     				sb.append(getString(R.string.accuweatherprefix));
     				try {
     					// The stored weather location is URL-encoded as UTF-8 and appended to the
     					// prefix string. If the lookup or encoding throws, the page opens with the
     					// prefix alone.
     					sb.append(URLEncoder.encode(dbHelper.fetchAirportWeatherLocation(mAirportCode), "UTF-8"));
	     			}
	     			catch (Exception e) {
	     				e.printStackTrace();
	     			}
     				dbHelper.close();

		   	   		Intent i = new Intent(mCtx, WebView.class);
		   	   		i.putExtra("title", getString(R.string.currentweather));
		   	   		i.putExtra("url", sb.toString());
		   	   		startActivity(i);
     			}
     		});

     		View fifteenDayView = footer.findViewById(R.id.fifteenday);
     		fifteenDayView.setOnClickListener(new View.OnClickListener() {
     			public void onClick(View v) {

    				FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
    			    dbHelper.open();
    			    
     				StringBuilder sb = new StringBuilder();
     				// Same as the current-conditions link, but built on the forecast prefix
     				// string.
     				sb.append(getString(R.string.accuweatherforecastprefix));
     				try{
     					sb.append(URLEncoder.encode(dbHelper.fetchAirportWeatherLocation(mAirportCode), "UTF-8"));
     				}
     				catch (Exception e) {
     					e.printStackTrace();
     				}
     				dbHelper.close();

    		   	   	Intent i = new Intent(mCtx, WebView.class);
    		   	   	i.putExtra("title", getString(R.string.fifteenday));
    		   	   	i.putExtra("url", sb.toString());
    		   	   	startActivity(i);
     			}
     		});

     		View accuweatherView = footer.findViewById(R.id.accuweather);        
     		accuweatherView.setOnClickListener(new View.OnClickListener() {
     			public void onClick(View v) {

    		   	   	Intent i = new Intent(mCtx, WebView.class);
    		   	   	i.putExtra("title", getString(R.string.accuweather));
    		   	   	// A fixed URL from resources, so no database lookup is needed.
    		   	   	i.putExtra("url", getString(R.string.accuweatherhome));
    		   	   	startActivity(i);
     			}
     		});
     	}
     	listView.setAdapter(adapter);
		}
	}

	private void refreshWeather() {
	 	//create progress dialog
     	
     	mProgress = ProgressDialog.show(this, "", "Downloading weather...", true, true, 
     		new DialogInterface.OnCancelListener() {
        		public void onCancel(DialogInterface dialog) {
        			if (mProgress != null && mProgress.isShowing()){
						try {
							mProgress.dismiss();
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
        				mProgress = null;
        			}
        			// Cancelling with no stored current temperature finishes the screen. Otherwise
        			// the old record stays visible and the timestamp labels are restored.
        			if (mWeather == null || 
        					mWeather.mCurrentTemp == null || 
        					mWeather.mCurrentTemp.equals("")) {
	 	         		//no data found.
        				finish();
	 	         	}  	     			
        	     	mUpdatingText.setVisibility(View.GONE);
        	   		mUpdatedLabelText.setVisibility(View.VISIBLE);
        	   		mUpdatedText.setVisibility(View.VISIBLE);
        			if (mThread != null && mThread.isAlive()){
        				mThread.interrupt();
        			}
        		}
        	}
     	
     	 );

    	Vector<String> locations = new Vector<String>();
    	locations.add(mAirportCode);
	    // The query receives mHandler, and its result comes back as a message handled below. The
	    // handler is created during field setup, so it is bound to the thread that builds the
	    // activity.
	    mWeatherQuery = new GetCombined7DaysWeatherForecast(mCtx, locations);
	 	mWeatherQuery.execute(mHandler);		
	}

    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {

        	// The offline flag is taken from the query first, so the displayWeather call below
        	// picks the right label and colour.
        	if (mOffline != mWeatherQuery.getOffline()) {
        		mOffline = mWeatherQuery.getOffline();
        	}
    		
    		//default to old weather object
			if (mWeatherQuery !=  null && mWeatherQuery.getResult()){
				UtilWeather weather = new UtilWeather(mWeatherQuery, mAirportCode);
				if (weather.mConditions != null && 
						!weather.mConditions.equals("")) {
					mWeather = weather;
				}
			}

     		displayWeather();

     		if (mProgress != null && mProgress.isShowing()){
				try {
					mProgress.dismiss();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
     			mProgress = null;
     		}
     		
     		// When offline, a ModalDialog screen is started on top of this one with a fixed
     		// message and button label.
     		if (mOffline) {
     			Intent dlg = new Intent(mCtx, ModalDialog.class);
	        	 
    			dlg.putExtra("message", "No Internet access. Weather data may be outdated.");
    			dlg.putExtra("button", "OK");			
	        	 
    			startActivity(dlg); 				
     		}
     		
     		// Reports the current offline flag to the screen that started this one, even when no
     		// refresh changed it.
     		Intent returnIntent = new Intent();
     		returnIntent.putExtra("offline", mOffline);
     		setResult(RESULT_OK, returnIntent);     	

    	}
    };
 
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuUtil.createMenu(this, menu, ACTIVITY_DEFAULT);
    	return true;
    }

	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// Menu handling is passed to MenuUtil with the current offline flag. Items it does not
		// handle fall through to the superclass.
		boolean result = MenuUtil.handleMenuItemSelected(this, 
				featureId, item, mOffline, ACTIVITY_DEFAULT);
		
		if (!result) {
			result = super.onMenuItemSelected(featureId, item);
		}
		
        return result;
    }
	
    @Override
    protected void onPause() {
     	// The progress dialog is closed on pause. mHandler and the cancel listener both check for
     	// null before dismissing it again.
     	if (mProgress != null && mProgress.isShowing()){
			try {
				mProgress.dismiss();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
     		mProgress = null;
     	}
	    super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mOffline is unboxed here; onCreate always sets it before the activity can be saved.
        outState.putBoolean("offline", mOffline);
        outState.putString("code", mAirportCode);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    //keep track of offline mode and save in return intent
	    if (data != null && data.hasExtra("offline") ) {
	    	mOffline = data.getBooleanExtra("offline", false);
	 		Intent returnIntent = new Intent();
	 		returnIntent.putExtra("offline", mOffline);
	 		setResult(RESULT_OK, returnIntent);     	
	    }

	   	switch(requestCode) {
	   	case ACTIVITY_OPTIONS:

	   		// Only results carrying a code are acted on. Result codes 11 and 12 open FIDS with
	   		// direction 0 and 1, 13 opens current weather, 14 opens a new forecast screen for the
	   		// returned code, and 15 opens directions.
	   		if (data != null && data.hasExtra("code")) {
			    String airportCode = data.getExtras().getString("code");

			    // result codes returned by AirportOptions
			    switch (resultCode) {
  			  		case 11:{
	   	   	 			Intent i = new Intent(mCtx, FIDS.class);
	   	   	 			i.putExtra("code", airportCode);
	   	   	 			i.putExtra("direction", 0);
	   	   	 			i.putExtra("offline", mOffline);
	   	   	 			startActivityForResult(i, ACTIVITY_DEFAULT);
			    		break;
			    	}
	   				case 12:{
	   	   	 			Intent i = new Intent(mCtx, FIDS.class);
	   	   	 			i.putExtra("code", airportCode);
	   	   	 			i.putExtra("direction", 1);
	   	   	 			i.putExtra("offline", mOffline);
	   	   	 			startActivityForResult(i, ACTIVITY_DEFAULT);
			    		break;
			    	}
			  		case 13:{
	   	   	 			Intent i = new Intent(mCtx, CurrentWeather.class);
	   	   	 			i.putExtra("code", airportCode);
	   	   	 			i.putExtra("offline", mOffline);
	   	   	 			startActivityForResult(i, ACTIVITY_DEFAULT);
			    		break;
	   	   	 		}
			  		case 14:{
	   	   	 			Intent i = new Intent(mCtx, SevenDayForecast.class);
	   	   	 			i.putExtra("code", airportCode);
	   	   	 			i.putExtra("offline", mOffline);
	   	   	 			startActivityForResult(i, ACTIVITY_DEFAULT);
			    		break;
	   	   	 		}
			  		case 15:{
	    	 			Intent i = new Intent(mCtx, Directions.class);
	    	 			i.putExtra("code", airportCode);
	    	 			i.putExtra("offline", mOffline);
	    	 			startActivityForResult(i, ACTIVITY_DEFAULT);
			    		break;
	    	 		}		   	   	 			   	 			   	   	 		
			    }
			    // Runs for any result code from AirportOptions that carried a code, including
			    // codes not listed above, so this screen closes even when nothing new was started.
			    finish();
	   		}
	   		break;
		default:
			break;
		}
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialog id 1 is the help dialog. Its Help object is built on first use and reused after
        // that.
        if (id == 1) {
        	if (mHelpMenu == null){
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
