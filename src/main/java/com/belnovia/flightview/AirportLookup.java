package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Lets the user pick an airport from an autocomplete list. It returns the first three characters
 * of the chosen text under "code" with RESULT_OK.
 */
public class AirportLookup extends Activity {
	private static final int ACTIVITY_OPTIONS = 0;
	private Context mCtx = null;
	private List<Map<String,String>> mAirportsList = null;
	private String mAirport = null;
	private SlashDashAutoCompleteTextView mAirportText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restore state based on a bundle if we were killed
		if ((savedInstanceState != null) && (savedInstanceState.containsKey("airport"))) {
			mAirport = savedInstanceState.getString("airport");
		}
		
		// requestWindowFeature must run before setContentView. That call happens later, in
		// loadView from onResume, so this order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mCtx = this;
	}

    @Override
	protected void onResume() {
		super.onResume();
		// The view and the adapter are rebuilt on every resume, so the airport list is read from
		// the database each time.
		loadView();		
	}
	
	private void loadView() {
		setContentView(R.layout.airportlookup);

		FlightViewDbHelper mDb = new FlightViewDbHelper(mCtx);
		mDb.open();
      
        TextView.OnEditorActionListener enterToValidate = new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		// actionId 0 is EditorInfo.IME_ACTION_UNSPECIFIED, the value a hardware enter key
        		// gives. Returning true consumes the event, so no other action runs.
        		boolean handled = actionId == 0;
        		if (handled) {
        			// On release of the enter key, select the first entry of the drop down list
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    	
                    	AutoCompleteTextView auto = (AutoCompleteTextView)v; 
                    	auto.setListSelection(0);
                    }
        		}
        		return handled;
        	}
        };		
		
		// Load all airport search names from the database and build a simple adapter for them
		mAirportsList = mDb.fetchAllAirportSearchnamesList();
		// The search names are already in the list, so the database can be closed before the
		// adapter is built.
		mDb.close();
		
		String[] from = new String[] { "searchname" };
        int[] to = new int[] { R.id.text1 };

		SimpleAdapter airportsAdapter = new SimpleAdapter(this, mAirportsList, R.layout.airport_row, from, to);
        
        // Bind the adapter we created to the AirportText field. This also binds in the option's the user may select
	    // from when typing the air port
        mAirportText = (SlashDashAutoCompleteTextView)findViewById(R.id.airport);
        mAirportText.setAdapter(airportsAdapter);
        mAirportText.setOnEditorActionListener(enterToValidate);
        mAirportText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Select the clicked element in the drop down list
		        mAirportText.setListSelection(position);
				
				// Make the drop down list disappear since we made a selection
				mAirportText.dismissDropDown();
				
				Intent returnIntent = new Intent();

				// We get the airport code out and return it to the activity that launched us
				String code = mAirportText.getText().toString();
				// Only the first three characters go back as the code, so "BOS - Boston" yields
				// "BOS". Text of three characters or fewer is returned whole.
				if (code.length() > 3) {
					code = code.substring(0, 3);
				}
				returnIntent.putExtra("code", code);
				setResult(RESULT_OK, returnIntent);
		        finish();
			}
        });
		
        // Puts back the text saved before recreation. The adapter is already bound at this point.
        if (mAirport != null) {
        	mAirportText.setText(mAirport);
        }
        
        // Show the keyboard by hand when the field gains focus and hide it when focus is lost
        mAirportText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) 
					imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				else
					imm.hideSoftInputFromWindow(mAirportText.getWindowToken(), 0);
			}
        });
        
       
        mAirportText.requestFocus();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result from request 0 closes this activity as well, whatever its result code.
		if (requestCode == ACTIVITY_OPTIONS) {
			finish();
		}
	}
	
	
	// We implement a bundle in order to keep the search string for the airport in case the activity is
	// recreated, for example after being shut down in the background or after a rotation
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Copying the text into mAirport also keeps it for the next loadView in this instance.
        mAirport = mAirportText.getText().toString();
        
        outState.putString("airport", mAirport);
	}	
	
}
