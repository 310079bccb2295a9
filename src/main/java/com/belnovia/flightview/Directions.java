/*
 * Shows a map centred on one airport, read by code from the local database, with a single marker
 * and a button that asks the platform for navigation to the airport's stored coordinates. onCreate
 * takes the code and offline flag from saved state or the launching intent, then loadView looks up
 * the name and lat/long and builds the map. Between onResume and onPause, network and GPS
 * listeners feed updateLocation, which keeps the best fix in mLocation. getDirections uses that
 * fix as the start point when it falls back to a web directions page. onSaveInstanceState stores
 * the map centre and zoom so a recreated activity reopens at the same view.
 */
package com.belnovia.flightview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class Directions extends MapActivity {
	
    /**
     * Request codes for startActivityForResult; the switch in onActivityResult only branches on
     * ACTIVITY_OPTIONS.
     */
    private static final int ACTIVITY_DEFAULT = 0;
    private static final int ACTIVITY_OPTIONS = 1;
    
    /**
     * Two minutes in milliseconds (120000): past this age gap, isBetterLocation prefers or rejects
     * a fix on time alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    
    private LocationManager mLocationManager;
	
	private Help mHelpMenu = null;
	
	private TextView mUpdatingText = null;
	
	private Context mCtx = null;
	/**
	 * Boxed so it can be null: it stays null when the launching intent carried no extras.
	 */
	private Boolean mOffline = null;
	
	private String mAirportCode = null;
	/**
	 * Comma-separated latitude and longitude text from the database. It is parsed into
	 * mAirportPoint for the marker and passed unchanged into the navigation URI.
	 */
	private String mLatLong = null;
	private GeoPoint mAirportPoint = null;
	/**
	 * Where the map is centred: the saved centre after recreation, otherwise the airport point.
	 */
	private GeoPoint mCurrentPoint = null;
	private int mZoom = 13;
	private MapView mMap = null;
	/**
	 * Best location fix seen so far; null until a listener reports one that updateLocation
	 * accepts.
	 */
	private Location mLocation = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mCtx = this;
        
		// Restored state is read before the intent, so a recreated activity keeps the map view the
		// user left.
		if (savedInstanceState != null) {
			mAirportCode=savedInstanceState.getString("code");
			mOffline=savedInstanceState.getBoolean("offline");
			int latE6 = savedInstanceState.getInt("latE6");
			int longE6 = savedInstanceState.getInt("longE6");
			mCurrentPoint = new GeoPoint (latE6,longE6);
			mZoom=savedInstanceState.getInt("zoom");
		}
		// No saved code, so the intent extras supply the airport and the offline flag.
		if (mAirportCode == null) {
			Bundle extras = getIntent().getExtras();
			mAirportCode=(extras != null) ? extras.getString("code") : null;
			mOffline = (extras != null) ? extras.getBoolean("offline") : null;
		}
        
        loadView();
    }

	private void loadView() {
		setContentView(R.layout.directions);

		final View menu = findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the options screen for this airport; its choice comes back through
				// onActivityResult with request code ACTIVITY_OPTIONS.
				Intent i = new Intent(mCtx, AirportOptions.class);
				i.putExtra("code", mAirportCode);
				i.putExtra("offline", mOffline);
				startActivityForResult(i,ACTIVITY_OPTIONS);
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.airportname);
		FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
		dbHelper.open();
		String airportCity = dbHelper
			.fetchAirportName(mAirportCode);
		mLatLong = dbHelper
			.fetchAirportLatLong(mAirportCode);
		dbHelper.close();
		
	    try {
	    	// Degrees times one million, e.g. "40.5,-73.75" becomes GeoPoint(40500000, -73750000).
	    	// A missing or unparsable value leaves mAirportPoint null and is only logged.
	    	String latLongString[] = mLatLong.split(",");
	    	if (latLongString.length >= 2) {
	    		mAirportPoint = new GeoPoint ((int) (Float.parseFloat(latLongString[0]) * 1E6f),
            	        (int) (Float.parseFloat(latLongString[1]) * 1E6f));
	    	}
	    } catch (Exception ex) { ex.printStackTrace(); }

		// Falls back to the airport only when no saved centre was restored.
		if (mCurrentPoint == null) {
			mCurrentPoint = mAirportPoint;
		}
		
		// Uses the airport name as the title when the database has one, otherwise the raw code.
		if (airportCity != null && !airportCity.equals("")) {
			titleText.setText(airportCity);
		} else
			titleText.setText(mAirportCode);
		
		mUpdatingText = (TextView) findViewById(R.id.updating);
		mUpdatingText.setVisibility(View.GONE);
		
		View directions = findViewById(R.id.directions);
		directions.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					getDirections();
				}
			});
		
		mMap = (MapView) findViewById(R.id.map);
		MapController mc = mMap.getController();
		
		// Skipped when there is neither a saved centre nor a parsed airport point, leaving the
		// map's default centre.
		if (mCurrentPoint != null)
			mc.setCenter(mCurrentPoint);
		mc.setZoom(mZoom);
		
		mMap.setBuiltInZoomControls(true);
		List<Overlay> listOfOverlays = mMap.getOverlays();
		
		// Needs mAirportPoint; if the lat/long could not be parsed no marker is added.
		if (mAirportPoint != null)
			listOfOverlays.add(new AirportOverlay(getResources().getDrawable(R.drawable.marker),
					mAirportPoint.getLatitudeE6(), mAirportPoint.getLongitudeE6(), mAirportCode + " airport", airportCity));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both providers report at most every 1000 ms and only after 100 m of movement. Each
		// listener is removed again in onPause, which relies on mLocationManager having been set
		// here.
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, mNetworkLocationListener);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, mGPSLocationListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mLocationManager.removeUpdates(mNetworkLocationListener);
		mLocationManager.removeUpdates(mGPSLocationListener);
	}
	
	/**
	 * Picks the best of the reported fix and the last known network and GPS fixes using
	 * isBetterLocation. It then stores the winner in mLocation only if it also beats the fix
	 * already held.
	 */
	private void updateLocation(Location location) {
 		Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
 		if (isBetterLocation(networkLocation,location))
 			location = networkLocation;
 		Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
 		if (isBetterLocation(gpsLocation, location))
 			location = gpsLocation;
 		
 		if (location != null) {
 	 	    if (isBetterLocation(location, mLocation)) {
 	 	    	mLocation = location;
 	 	    	if (mLocation != null) {
 	 	    	}
 	 	    }
 		}
  	}
	
	/**
	 * Decides whether location should replace currentBestLocation, checking time first. A fix
	 * 150000 ms newer gives timeDelta > 120000 and wins outright; one 150000 ms older loses.
	 * Within two minutes accuracy decides, and since getAccuracy is a radius, smaller is better:
	 * new 50 vs current 300 gives accuracyDelta -250, so moreAccurate and true. A newer fix that
	 * is 150 worse is kept only when both come from the same provider, because 150 is not above
	 * 200.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (location == null) {
	    	// A null location is never better than any other
	        return false;
	    }

	    if (currentBestLocation == null) {
	        // A new location is always better than no location
	        return true;
	    }

	    boolean signficantlyNewer, signficantlyOlder, newer;
	    
	    // Check whether the new location fix is newer or older
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    signficantlyNewer = timeDelta > TWO_MINUTES;
	    signficantlyOlder = timeDelta < -TWO_MINUTES;
	    newer = timeDelta > 0;

	    // If it's been more than two minutes since the current location, use the new location
	    // because the user has likely moved
	    if (signficantlyNewer) {
	        return true;
	    // If the new location is more than two minutes older, it must be worse
	    } else if (signficantlyOlder)
	    	return false;

	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean lessAccurate = accuracyDelta > 0;
	    boolean moreAccurate = accuracyDelta < 0;
	    boolean significantlyLessAccurate = accuracyDelta > 200;

	    // Check if the old and new location are from the same provider
	    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

	    // Determine location quality using a combination of timeliness and accuracy
	    if (moreAccurate)
	        return true;
	    else if (newer && !lessAccurate)
	        return true;
	    else if (newer && !significantlyLessAccurate && isFromSameProvider)
	        return true;
	    
	    return false;
	}
	
	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
	    // Two null providers count as the same; one null and one non-null do not.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	} 
	
	/**
	 * Both listeners route every fix into updateLocation and ignore status and enable/disable
	 * events.
	 */
	LocationListener mNetworkLocationListener = new LocationListener(){
 		public void onLocationChanged(Location location) {
 			updateLocation(location);
 		}
 		public void onStatusChanged(String provider, int status, Bundle extras) {}
 		public void onProviderEnabled(String provider) {}
 		public void onProviderDisabled(String provider) {}
 	};
 	
 	LocationListener mGPSLocationListener = new LocationListener(){
 		public void onLocationChanged(Location location) {
 			updateLocation(location);
 		}
 		public void onStatusChanged(String provider, int status, Bundle extras) {}
 		public void onProviderEnabled(String provider) {}
 		public void onProviderDisabled(String provider) {}
 	};
	
	private void getDirections() {    		        	
		// Asks first for a navigation intent to the stored lat/long. If no activity takes it, the
		// catch branch builds a web maps directions URI instead. There the comma becomes %20
		// ("40.5,-73.75" gives "40.5%20-73.75"), and mLocation is used as the start address when a
		// fix is held.
		String directions = "google.navigation:q=" + mLatLong;
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(directions));
		try {
			startActivityForResult(i, ACTIVITY_DEFAULT);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			String latLong = mLatLong.replace(",", "%20");
			String uriString = "";
			if (mLocation != null)
				uriString = "http://maps.google.com/maps?f=d&saddr=" + mLocation.getLatitude() + "%20" + mLocation.getLongitude() + "&daddr=" + latLong + "&hl=en";
			else
				uriString = "http://maps.google.com/maps?f=d&daddr=" + latLong + "&hl=en";
			Uri uri = Uri.parse(uriString);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
		}    	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    MenuUtil.createMenu(mCtx, menu, 0);
		
	    return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// MenuUtil handles the item first; only items it reports as unhandled reach the platform
		// default.
		boolean result = MenuUtil.handleMenuItemSelected(this,featureId,item,mOffline, 0);
		if (!result)
			result = super.onMenuItemSelected(featureId, item);
		
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// onCreate reads this back with getBoolean. mOffline is null when the intent had no
		// extras, and is then not saved.
		if (mOffline != null) outState.putBoolean("offline", mOffline);
		outState.putString("code", mAirportCode);
		// Reads the live map centre and zoom, which the user may have changed since loadView, so
		// onCreate can reopen the same view.
		mCurrentPoint=mMap.getMapCenter();
		int latE6 = mCurrentPoint.getLatitudeE6();
		int longE6 = mCurrentPoint.getLongitudeE6();
		outState.putInt("latE6", latE6);
		outState.putInt("longE6", longE6);
		mZoom=mMap.getZoomLevel();
		outState.putInt("zoom",mZoom);
	}
	
	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		
   		// Any returning screen may carry a changed offline flag. It is stored and also set as this
   		// activity's own result, so the screen that opened Directions receives it too.
   		if (data != null) {
			if (data.hasExtra("offline")) {
				mOffline = data.getBooleanExtra("offline", false);
			
				Intent returnIntent = new Intent();
				returnIntent.putExtra("offline", mOffline);
				setResult(RESULT_OK, returnIntent);  
			}
		}
   		
   		switch (requestCode) {
   		case ACTIVITY_OPTIONS:
   	    	// Results without an airport code are ignored and this screen stays open.
   	    	if (data != null && data.hasExtra("code")) {
   	    		String airportCode = data.getExtras().getString("code");
   	    		
   	    		Intent i;
   	   	    	// Result codes 11 to 15 choose the next screen for the returned code: the FIDS
   	   	    	// board with direction 0 or 1, current weather, the seven-day forecast, or a fresh
   	   	    	// Directions screen.
   	   	    	switch (resultCode) {
   	   	    	case 11:
   					i = new Intent(mCtx, FIDS.class);
   		    		i.putExtra("code", airportCode);
   		    		i.putExtra("direction", 0);
   		    		i.putExtra("offline",mOffline);
   		    		startActivityForResult(i, ACTIVITY_DEFAULT);
					break;
   	   	    	case 12:
   	   	    		i = new Intent(mCtx, FIDS.class);
   		    		i.putExtra("code", airportCode);
   		    		i.putExtra("direction", 1);
   		    		i.putExtra("offline",mOffline);
   		    		startActivityForResult(i, ACTIVITY_DEFAULT);
   	   	    		break;
				case 13:
					i = new Intent(mCtx, CurrentWeather.class);
   		    		i.putExtra("code", airportCode);
   		    		i.putExtra("offline",mOffline);
   		    		startActivityForResult(i, ACTIVITY_DEFAULT);
   		    		break;
				case 14:
					i = new Intent(mCtx, SevenDayForecast.class);
    	    		i.putExtra("code", airportCode);
    	    		i.putExtra("offline",mOffline);
    	    		startActivityForResult(i, ACTIVITY_DEFAULT);
					break;
				case 15:
					i = new Intent(mCtx, Directions.class);
		    		i.putExtra("code", airportCode);
		    		i.putExtra("offline",mOffline);
		    		startActivityForResult(i, ACTIVITY_DEFAULT);
					break;
  	    		default:
   	   	    		break;
   	   	    	}
   	   	    	
   	   	    	// Runs for every result code, unmatched ones included, so this screen closes
   	   	    	// whenever a code came back.
   	   	    	finish();
   	    	}
   	    	break;
   		}
   	}

	/**
	 * Required by MapActivity; returns false because no route is drawn on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog 1 is the help dialog, built once and reused on later requests.
		if (id==1) {
			if (mHelpMenu == null)
				mHelpMenu = new Help(this, 1);
			dialog=mHelpMenu.createMenu(getString(R.string.help));
		} else
			dialog=super.onCreateDialog(id);
		
		return dialog;
	}
	
	/**
	 * Holds exactly one marker, for the airport; tapping it starts directions the same way the
	 * button does.
	 */
	class AirportOverlay extends ItemizedOverlay<OverlayItem> {
		
		private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Drawable mAirportDrawable;
		
		public AirportOverlay(Drawable airportDrawable, int latE6, int longE6, String title, String description) {
            super(airportDrawable);
            mAirportDrawable = airportDrawable;
            
            GeoPoint p = new GeoPoint (latE6, longE6);
			mOverlays.add(new OverlayItem(p, title, description));
			// populate() must follow adding the item; it calls size() and createItem() to build
			// the overlay's item list before drawing.
			populate();
   	 	}
   	 	
   	 	@Override
   	 	protected OverlayItem createItem(int i) {
   	 		return mOverlays.get(i);
   	 	}
   	 	
   	 	public int size() {
   	 		return mOverlays.size();
   	 	}
   	 	
   		@Override
   		public void draw(Canvas canvas, MapView mapView,
   				boolean shadow) {
   			
   			super.draw(canvas, mapView, shadow);
   			
   			// Sets the marker drawable's bounds so its bottom centre sits on the airport point.
   			boundCenterBottom(mAirportDrawable);
   		}
   		   		
   		@Override
   		protected boolean onTap(int index) {
   			getDirections();
   			
   			return true;
   		}
	}
}
