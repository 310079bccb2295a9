/*
 * Shows an airport name with buttons that open its map, Street View and navigation URIs through
 * ACTION_VIEW, plus a cancel button. The four strings come from saved state, or from the intent
 * extras when no "fullname" was saved. The view and its listeners are rebuilt in each onResume,
 * and returning from any launched viewer closes the screen.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class MapAirport extends Activity {

	/**
	 * Request code shared by all three viewer launches; onActivityResult finishes on it.
	 */
	public static final int ACTIVITY_MAP = 0;
	
	private String mAirport = null;
	private String mMap = null;
	private String mStreetView = null;
	private String mNavigate = null;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
        	mAirport = savedInstanceState.getString("fullname");
        	mMap = savedInstanceState.getString("map");
        	mStreetView = savedInstanceState.getString("streetview");
        	mNavigate = savedInstanceState.getString("navigate");
        }
        // The fallback depends on "fullname" alone; when it is missing, all four fields are reread
        // from the extras, replacing any values saved state gave.
        if (mAirport == null) {
			Bundle extras = getIntent().getExtras();
			mAirport = (extras != null) ? extras.getString("fullname") : null;
        	mMap = (extras != null) ? extras.getString("map") : null;
        	mStreetView = (extras != null) ? extras.getString("streetview") : null;
           	mNavigate = (extras != null) ? extras.getString("navigate") : null;
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Runs on every resume, so the content view and listeners are set up again each time the
        // screen returns to the front.
        loadView();
	}
    
    private void loadView() {
        setContentView(R.layout.mapairport);
		TextView airportText = (TextView)findViewById(R.id.airport);
		airportText.setText(mAirport);
		Button mapButton = (Button)findViewById(R.id.map);
		// A null or empty URI leaves the button with no listener, so tapping it does nothing.
		if (mMap != null && mMap.equals("") == false)
			mapButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mMap));
					// startActivityForResult throws when no installed app handles the URI; the
					// catch shows a toast and keeps this screen open.
					try {
						startActivityForResult(i, ACTIVITY_MAP);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(v.getContext(), "There are no apps installed that can handle mapping.", Toast.LENGTH_LONG).show();
					}
				}
			});
		Button streetViewButton = (Button)findViewById(R.id.streetview);
		// Same rule as the map button: no listener unless the URI is non-empty.
		if (mStreetView != null && mStreetView.equals("") == false)
			streetViewButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mStreetView));
					try {
						startActivityForResult(i, ACTIVITY_MAP);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(v.getContext(), "There are no apps installed that can handle StreetView.", Toast.LENGTH_LONG).show();
					}
				}
			});
		Button navigateButton = (Button)findViewById(R.id.navigate);
		// Same rule again for navigation.
		if (mNavigate != null && mNavigate.equals("") == false)
			navigateButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mNavigate));
					try {
						startActivityForResult(i, ACTIVITY_MAP);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(v.getContext(), "There are no apps installed that can handle navigation.", Toast.LENGTH_LONG).show();
					}
				}
			});
		Button cancelButton = (Button)findViewById(R.id.cancel);
		// Cancel is always wired, whatever URIs are present.
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match the ones onCreate reads, so a recreated activity gets the same four values.
		outState.putString("fullname", mAirport);
		outState.putString("map", mMap);
		outState.putString("streetview", mStreetView);
		outState.putString("navigate", mNavigate);
	}
	
    @Override
    protected void onActivityResult(int requestCode, 
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Any of the three viewers returns with ACTIVITY_MAP, so coming back from one closes this
		// screen.
		if (requestCode == ACTIVITY_MAP)
			finish();
    }

}
