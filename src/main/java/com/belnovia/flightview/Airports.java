/*
 * Lists up to three nearby major airports and sends the user on to airport lookup, a delay map and
 * per-airport screens. onResume registers network and GPS listeners and builds the layout through
 * loadView, which ends by calling updateLocation(null) so that cached fixes fill the list at once.
 * Each later fix from either listener also goes through updateLocation, which keeps the best fix
 * in mLocation, rebuilds mAirports from the database and refreshes the three rows. The offline
 * flag is read at creation, passed to every screen this activity launches, and replaced whenever a
 * child screen returns a new value.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

public class Airports extends Activity 
{
	private Help mHelpMenu = null;
	private Context mCtx = null;
	/**
	 * A Boolean rather than a boolean, so null can mean "not read yet"; onCreate turns it into a
	 * real value, and onSaveInstanceState unboxes it when saving.
	 */
	private Boolean mOffline = null;

	private LocationManager mLocationManager;
	/**
	 * Best fix accepted so far. updateLocation replaces it only when isBetterLocation says the new
	 * fix wins, and the airport list is recomputed only at that point.
	 */
	private Location mLocation = null;
	/**
	 * Nearest airports, closest first, at most three. The row click handlers read it by position
	 * 0, 1 and 2, and updateLocation swaps in a new list instead of editing this one.
	 */
	ArrayList<AirportEntry> mAirports = new ArrayList<AirportEntry>();
	
    private View mAirport1Layout = null;
    private TextView mAirport1Text = null;
    private View mAirport2Layout = null;
    private TextView mAirport2Text = null;
    private View mAirport3Layout = null;
    private TextView mAirport3Text = null;

    private static final int ACTIVITY_DEFAULT = 0;
    private static final int ACTIVITY_OPTIONS = 1;
    private static final int ACTIVITY_LOOKUP = 2;
	/**
	 * Two minutes in milliseconds, compared against differences of Location.getTime() values.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Entries are ordered by distance alone, so inside a TreeSet two airports at exactly the same
	 * distance compare equal and the second one added is dropped. Comparing with anything that is
	 * not an AirportEntry returns 0.
	 */
	private class AirportEntry implements Comparable<Object>
	{
		private double mDistance = 0;
		private String mCode = null;
		
		public AirportEntry(double distance, String code)
		{
			mDistance = distance;
			mCode = code;
		}

		@Override
		public int compareTo(Object another) 
		{
			int compare = 0;
			if (another != null && another instanceof AirportEntry)
			{
				AirportEntry ae = (AirportEntry)another;
				compare = Double.compare(mDistance, ae.mDistance);
			}
			return compare;
		}
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append(mCode).append(" ").append(mDistance);
			return sb.toString();
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
    	mCtx = this;
        super.onCreate(savedInstanceState); 

        Bundle extras = getIntent().getExtras();  

        // Yes, we should *never* get here with offline not null. But still,
        // this is a good safety precaution.
        if (mOffline == null)
        {
        	// The intent extras are read first and saved state second, so a recreated activity
        	// keeps the value it saved rather than the launching intent's value; getBoolean gives
        	// false for a missing key.
        	if (extras != null)
        		mOffline = extras.getBoolean("offline");

        	if (savedInstanceState != null)
	            mOffline = savedInstanceState.getBoolean("offline");

            if (mOffline == null)
            	mOffline = false;
        }
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume(); 
		// Updates are requested at most every 1000 ms and 100 m from each provider. onPause
		// removes both listeners, so fixes only arrive while the activity is in the foreground.
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100.0f, mNetworkLocationListener);
	    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100.0f, mGPSLocationListener);		
		// loadView runs on every resume and re-inflates the layout, so the row view fields are
		// fetched again before updateLocation uses them.
		loadView();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	    mLocationManager.removeUpdates(mNetworkLocationListener);
	    mLocationManager.removeUpdates(mGPSLocationListener);
	}
	
	
	LocationListener mNetworkLocationListener = new LocationListener()
	{
        public void onLocationChanged(Location location) 
        {
        	updateLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) { }

        public void onProviderEnabled(String provider) { }

        public void onProviderDisabled(String provider) { }
	};
	
	LocationListener mGPSLocationListener = new LocationListener()
	{
        public void onLocationChanged(Location location) 
        {
        	updateLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) { }

        public void onProviderEnabled(String provider) { }

        public void onProviderDisabled(String provider) { }
	};
	
	/**
	 * Takes a fix from a listener, or null, and lets the last-known network fix and then the
	 * last-known GPS fix replace it when isBetterLocation prefers them. The winner is compared
	 * with mLocation to decide whether to rebuild the list, and the rows are redrawn in every
	 * case.
	 */
	private void updateLocation(Location location)
	{
		// Try the last known locations with different providers. This ensures
		// that if there's been a recent GPS reading, we'll use that in preference
		// to a less accurate network location.
		Location locationLastKnown = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// When the incoming location is null, any non-null last-known fix wins, because
		// isBetterLocation treats a null current fix as beaten.
		if (isBetterLocation(locationLastKnown, location))
			location = locationLastKnown;

		locationLastKnown = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (isBetterLocation(locationLastKnown, location))
			location = locationLastKnown;
		
		// The helper stays open through the display step below, because fetchAirportName is used
		// to fill the row text; it is closed at the end of the method.
		FlightViewDbHelper db = new FlightViewDbHelper(mCtx);
		db.open();
		// If the result is null or not better than mLocation, mAirports keeps its old contents and
		// is only redisplayed.
		if (location != null && isBetterLocation(location, mLocation))
		{
			mLocation = location;
	        if (mLocation != null)
	        {
	        	// Each airport goes into the first band whose bound is above its distance, and
	        	// airports at 400 or more are skipped. Example: distances 30, 70 and 45 put 30 and
	        	// 45 in airports50 and 70 in airports100.
	        	TreeSet<AirportEntry> airports50 = new TreeSet<AirportEntry>();
	        	TreeSet<AirportEntry> airports100 = new TreeSet<AirportEntry>();
	        	TreeSet<AirportEntry> airports200 = new TreeSet<AirportEntry>();
	        	TreeSet<AirportEntry> airports400 = new TreeSet<AirportEntry>();
	        	TreeSet<AirportEntry> airportsBest = null;
	        	
	       		Cursor airportsCursor = db.fetchMajorAirports();
			    
	    	    if (airportsCursor != null) 
			    {
	    	    	airportsCursor.moveToFirst();
					while (airportsCursor.isAfterLast() == false) 
					{
						// Coordinates are stored as text and parsed here, so a non-numeric value
						// throws NumberFormatException out of the loop.
						double latitude = Double.parseDouble(airportsCursor.getString(airportsCursor.getColumnIndexOrThrow("latitude")));
						double longitude = Double.parseDouble(airportsCursor.getString(airportsCursor.getColumnIndexOrThrow("longitude")));
						double distance = Util.calculateDistance(mLocation.getLatitude(), mLocation.getLongitude(), latitude, longitude);
						AirportEntry entry = new AirportEntry(distance, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow("code")));
						if (distance < 50)
							airports50.add(entry);
						else if (distance < 100)
							airports100.add(entry);
						else if (distance < 200)
							airports200.add(entry);
						else if (distance < 400)
							airports400.add(entry);
						airportsCursor.moveToNext();
					}
					airportsCursor.close();
			    }
	    	    
	    	    // Only the nearest non-empty band is used, even when it has fewer than three
	    	    // entries. Example: if airports50 holds {30, 45} and airports100 holds {70}, only
	    	    // the airports at 30 and 45 are listed.
	    	    if (airports50.size() > 0)
	    	    	airportsBest = airports50;
	    	    else if (airports100.size() > 0)
	    	    	airportsBest = airports100;
	    	    else if (airports200.size() > 0)
	    	    	airportsBest = airports200;
	    	    else if (airports400.size() > 0)
	    	    	airportsBest = airports400;

				// Each of the three blocks below takes first() and then removes it, which gives up
				// to three entries in ascending distance.
				mAirports = new ArrayList<AirportEntry>();
				if (airportsBest != null)
				{
					if (airportsBest.size() > 0)
					{
						AirportEntry entry = airportsBest.first();
						airportsBest.remove(entry);
						mAirports.add(entry);
					}
					if (airportsBest.size() > 0)
					{
						AirportEntry entry = airportsBest.first();
						airportsBest.remove(entry);
						mAirports.add(entry);
					}
					if (airportsBest.size() > 0)
					{
						AirportEntry entry = airportsBest.first();
						airportsBest.remove(entry);
						mAirports.add(entry);
					}
				}
	        }
		}
		
    	// With an empty list, row one is hidden and the locationdisabled message is shown. Rows
    	// two and three are hidden whenever the list is too short to fill them.
    	TextView locationDisabled = (TextView) this.findViewById(R.id.locationdisabled);

    	if (mAirports != null)
		{
    		if (mAirports.size() < 1)
    		{
    			mAirport1Layout.setVisibility(View.GONE);
    			locationDisabled.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			mAirport1Layout.setVisibility(View.VISIBLE);
    			mAirport1Text.setText(db.fetchAirportName(mAirports.get(0).mCode));
    			locationDisabled.setVisibility(View.GONE);
    		}
    		if (mAirports.size() < 2)
    			mAirport2Layout.setVisibility(View.GONE);
    		else
    		{
    			mAirport2Layout.setVisibility(View.VISIBLE);
    			mAirport2Text.setText(db.fetchAirportName(mAirports.get(1).mCode));
    		}
    		if (mAirports.size() < 3)
    			mAirport3Layout.setVisibility(View.GONE);
    		else
    		{
    			mAirport3Layout.setVisibility(View.VISIBLE);
    			mAirport3Text.setText(db.fetchAirportName(mAirports.get(2).mCode));
    		}
		}
		db.close();
	}
	
	/**
	 * Example: a new fix 60 s newer, with accuracy 150 against 20, gives a delta of 130; it is
	 * newer but less accurate, so it wins only if it comes from the same provider, since 130 is
	 * not above 200. A fix 3 minutes newer wins whatever its accuracy.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) 
	{
	    boolean isBetterLocation = false;
		
	    if (location == null)
	    	isBetterLocation = false;
	    else if (currentBestLocation == null)
	        isBetterLocation = true;        	

		// Check whether the new location fix is newer or older
	    else
	    {
	    	long timeDelta = location.getTime() - currentBestLocation.getTime();
	    	boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	    	boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	    	boolean isNewer = timeDelta > 0;
	
	    	// If it's been more than two minutes since the current location, use the new location
	    	// because the user has likely moved
	    	if (isSignificantlyNewer)
	    		isBetterLocation = true;
	    	// If the new location is more than two minutes older, it must be worse
	    	else if (isSignificantlyOlder)
	    		isBetterLocation = false;
        
	    	// Check whether the new location fix is more or less accurate
	    	else
	    	{
	    		// Accuracy is a radius in meters, so a larger value is worse. The int cast
	    		// truncates toward zero, so a difference of 0.9 counts as equal accuracy.
	    		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    		boolean isLessAccurate = accuracyDelta > 0;
	    		boolean isMoreAccurate = accuracyDelta < 0;
	    		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	    		// Check if the old and new location are from the same provider
	    		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

	    		// Determine location quality using a combination of timeliness and accuracy
	    		if (isMoreAccurate)
	    			isBetterLocation = true;
	    		else if (isNewer && !isLessAccurate)
	    			isBetterLocation = true;
	    		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
	    			isBetterLocation = true;
	    	}
	   }
	   return isBetterLocation;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) 
	{
	    // Null-aware comparison: two null providers count as the same provider.
	    if (provider1 == null)
	    	return provider2 == null;
	    return provider1.equals(provider2);
	}
	
    /** Create the options menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);
        MenuUtil.createMenu(mCtx, menu, 103);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
    	// MenuUtil gets the first chance to handle the item; super is called only when it reports
    	// the item as not handled.
    	boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item); 
		
		if (result == false)
    	 	result = super.onMenuItemSelected(featureId, item);
		
		return result;
    }
    
	private void loadView()
	{
        // Show control messages before the view is loaded.
		Util.displayControlMessages(this);

        // setContentView replaces the whole layout, so every findViewById below refers to the new
        // views, and the listeners are attached to them fresh.
        setContentView(R.layout.airports);

        mAirport1Text = (TextView)findViewById(R.id.airport1);
        mAirport1Layout = findViewById(R.id.airport1layout);
        mAirport1Layout.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
	    		// The index is checked against mAirports, so a tap on a row whose entry does not
	    		// exist does nothing.
	    		int entry = 0;
				if (mAirports != null && mAirports.size() > entry && mAirports.get(entry) != null)
					airportOptions(mAirports.get(entry).mCode);
			}
	    });

        mAirport2Text = (TextView) findViewById(R.id.airport2);
        mAirport2Layout = findViewById(R.id.airport2layout);
        mAirport2Layout.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
	    		int entry = 1;
				if (mAirports != null && mAirports.size() > entry && mAirports.get(entry) != null)
					airportOptions(mAirports.get(1).mCode);
			}
	    });

        mAirport3Text = (TextView) findViewById(R.id.airport3);
        mAirport3Layout = findViewById(R.id.airport3layout);
        mAirport3Layout.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
	    		int entry = 2;
				if (mAirports != null && mAirports.size() > entry && mAirports.get(entry) != null)
					airportOptions(mAirports.get(entry).mCode);
			}
	    });

        
        TextView airportLookupText = (TextView) this.findViewById(R.id.findairport);
        airportLookupText.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(mCtx, AirportLookup.class);
	        	startActivityForResult(i, ACTIVITY_LOOKUP);
			}
	    });

        TextView airportDelayText = (TextView) this.findViewById(R.id.airportdelaymap);
        airportDelayText.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
	        	Intent i = new Intent(mCtx, AirportDelays.class);
	        	i.putExtra("offline", mOffline);
	        	startActivity(i);
			}
	    });
        
	    // A null fix makes updateLocation rely only on the last-known fixes, so the rows fill
	    // immediately without waiting for a listener callback.
	    updateLocation(null);
	}
	
	/**
	 * The options screen is started for a result; its result code picks the next screen in
	 * onActivityResult.
	 */
	void airportOptions(String code)
	{
		Intent i = new Intent(mCtx, AirportOptions.class);
		i.putExtra("code", code);
		i.putExtra("offline", mOffline);
		startActivityForResult(i, ACTIVITY_OPTIONS);		
	}

    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
      super.onSaveInstanceState(outState);
      outState.putBoolean("offline", mOffline);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
      // When a child returns an offline flag, it replaces ours and is also set as this activity's
      // own result, so the flag passes back up to whatever started this activity.
      if (data != null && data.hasExtra("offline"))
      {
      	mOffline = data.getBooleanExtra("offline", false);
      	Intent returnIntent = new Intent();
      	returnIntent.putExtra("offline", mOffline);
	  	setResult(RESULT_OK, returnIntent);
      }

      switch (requestCode)
      {
        case ACTIVITY_OPTIONS:
		    if (data != null && data.hasExtra("code") == true)
		    {
	    		// The result code picks the screen. FIDS gets direction 0 for departures and 1 for
	    		// arrivals, and any result code not listed here does nothing.
	    		String airportCode = data.getExtras().getString("code");

	    		switch (resultCode)
		        {
			        case 11: // departures
			    		Intent departures = new Intent(mCtx, FIDS.class);
			        	departures.putExtra("code", airportCode);
			        	departures.putExtra("direction", 0);
						departures.putExtra("offline", mOffline);
			        	startActivityForResult(departures, ACTIVITY_DEFAULT);
			        	break;
			        case 12: // arrivals
			    		Intent arrivals = new Intent(mCtx, FIDS.class);
			        	arrivals.putExtra("code", airportCode);
			        	arrivals.putExtra("direction", 1);
						arrivals.putExtra("offline", mOffline);
			        	startActivityForResult(arrivals, ACTIVITY_DEFAULT);
			        	break;
			        case 13: // current weather
			        	Intent currentWeather = new Intent(mCtx, CurrentWeather.class);
			        	currentWeather.putExtra("code", airportCode);
						currentWeather.putExtra("offline", mOffline);
			        	startActivityForResult(currentWeather, ACTIVITY_DEFAULT);
			        	break;
			        case 14: // seven day forecast
			        	Intent sevenDayForecast = new Intent(mCtx, SevenDayForecast.class);
			        	sevenDayForecast.putExtra("code", airportCode);
						sevenDayForecast.putExtra("offline", mOffline);
			        	startActivityForResult(sevenDayForecast, ACTIVITY_DEFAULT);
			        	break;
			        case 15: // directions
			        	Intent directions = new Intent(mCtx, Directions.class);
			        	directions.putExtra("code", airportCode);
						directions.putExtra("offline", mOffline);
			        	startActivityForResult(directions, ACTIVITY_DEFAULT);
			        	break;	
		        }
		    }
            break;
        case ACTIVITY_LOOKUP:
			// A code chosen in the lookup screen goes into the same options flow as tapping a
			// listed airport.
			if (resultCode == RESULT_OK && data != null && data.hasExtra("code") == true)
        	  airportOptions(data.getExtras().getString("code"));
            break;
      }    
    }
  
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
			
		// Dialog id 1 is help. The Help object is built on first use and reused after that.
		if (id == 1)
		{
			if (mHelpMenu == null)
				mHelpMenu = new Help(this, 1);
			dialog = mHelpMenu.createMenu(getString(R.string.help));
		}
		else
			dialog = super.onCreateDialog(id);
	    
	    return dialog;
	}
}
