/*
 * Lets the user narrow a flight list by airport and airline, offering autocomplete suggestions
 * loaded from the app database, and returns the choice to the calling activity. Starting values
 * arrive as intent extras and are overridden by saved instance state. Because the whole layout is
 * rebuilt in loadView on every resume, the typed text is first copied into mAirport and mAirline
 * in onSaveInstanceState and put back on rebuild. The result is an uppercased code pair, a clear
 * request, or a cancel.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FilterFIDS extends Activity {

	/**
	 * Holds this activity, so the database helper in loadView gets the activity as its context.
	 */
	private Context cntx = null;
	private List<Map<String, String>> mAirportsList = null;
	private List<Map<String, String>> mAirlinesList = null;
	
	/**
	 * mDirection is read from the intent or saved state and written back on save; mAirport and
	 * mAirline are the texts shown when the views are rebuilt.
	 */
	private int mDirection = 0;
	private String mAirport = null;
	private String mAirline = null;
	
    private SlashDashAutoCompleteTextView mAirportText = null;
    private SlashDashAutoCompleteTextView mAirlineText = null;

    
    /**
     * Chosen to differ from RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1), so the
     * caller can tell a clear request from a normal filter.
     */
    private static final int RESULT_OK_CLEAR = -2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intent extras give the starting values; the saved-state checks below run afterwards and
		// take precedence.
		if (getIntent().hasExtra("direction")) {
			mDirection = (getIntent().getIntExtra("direction", 0));
		}

		if (getIntent().hasExtra("airport")) {
			mAirport = (getIntent().getStringExtra("airport"));
		}

		if (getIntent().hasExtra("airline")) {
			mAirline = (getIntent().getStringExtra("airline"));
		}

		if ((savedInstanceState != null) && (savedInstanceState.containsKey("direction"))) {
			mDirection = savedInstanceState.getInt("direction");
		}
		
		if ((savedInstanceState != null) && (savedInstanceState.containsKey("airport"))) {
			mAirport = savedInstanceState.getString("airport");
		}
		
		if ((savedInstanceState != null) && (savedInstanceState.containsKey("airline"))) {
			mAirline = savedInstanceState.getString("airline");
		}

		// This must come before any setContentView, which happens only later in loadView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		cntx = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume refetches the suggestion lists and resets each field's text
		// from mAirport and mAirline.
		loadView();
	}

	private void loadView() {
		setContentView(R.layout.filter);

		// The suggestion lists are copied into memory, so the helper can be closed before the
		// adapters use them.
		final FlightViewDbHelper dbHelper = new FlightViewDbHelper(cntx);
		dbHelper.open();
        // Shared by both fields. An Enter key press arrives as IME_NULL; on its key-up the first
        // suggestion is highlighted. Both down and up events are consumed so Enter does nothing
        // else.
        TextView.OnEditorActionListener enterToValidate = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                if (actionId == EditorInfo.IME_NULL) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    	// Select the first suggestion
                    	AutoCompleteTextView auto = (AutoCompleteTextView) v;
                    	auto.setListSelection(0);
                    }
                    processed = true;
                }
                return processed;
            }
        };
        
        
		mAirportsList = dbHelper.fetchAllAirportSearchnamesList();
        mAirlinesList = dbHelper.fetchAllAirlineSearchnamesList();
        dbHelper.close();

		// Airports autocompletetextview
        String[] from = new String[] { "searchname" };
        // Each row binds the "searchname" map key to text1 in the airport_row layout; the airline
        // field reuses the same mapping and row layout.
        int[] to = new int[] { R.id.text1 };

        SimpleAdapter airportsAdapter = new SimpleAdapter(this, mAirportsList, R.layout.airport_row, from, to);
        mAirportText = (SlashDashAutoCompleteTextView)findViewById(R.id.airport);
        mAirportText.setAdapter(airportsAdapter);
        mAirportText.setOnEditorActionListener(enterToValidate);
        mAirportText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Picking a suggestion only marks it and closes the list; the field's text is what
            	// the filter button reads.
            	mAirportText.setListSelection(position);
            	mAirportText.dismissDropDown();
            }
        });
		// A null value leaves the field as the layout defines it.
		if (mAirport != null)
			mAirportText.setText(mAirport);
		// The keyboard opens when the field gains focus and closes when it loses it, through the
		// window token of this field.
		mAirportText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	        	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	if (hasFocus) {
	        		mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	        	} else {
	        		mgr.hideSoftInputFromWindow(mAirportText.getWindowToken(), 0);
	        	}
	        }
	    });

        // Airlines autocompletetextview
        SimpleAdapter airlinesAdapter = new SimpleAdapter(this, mAirlinesList, R.layout.airport_row, from, to);
        // Built the same way as the airport field, over the airline list.
        mAirlineText = (SlashDashAutoCompleteTextView)findViewById(R.id.airline);
        mAirlineText.setAdapter(airlinesAdapter);
        mAirlineText.setOnEditorActionListener(enterToValidate);
        mAirlineText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	mAirlineText.setListSelection(position);
            	mAirlineText.dismissDropDown();
            }
        });
		if (mAirline != null)
			mAirlineText.setText(mAirline);
		mAirlineText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	        	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	if (hasFocus) {
	        		mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	        	} else {
	        		mgr.hideSoftInputFromWindow(mAirlineText.getWindowToken(), 0);
	        	}
	        }
	    });
		
		

		// Filter Button
		Button filterButton = (Button) this.findViewById(R.id.filter);
		filterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Intent returnIntent = new Intent();
				// Only the leading code is kept after uppercasing: "lax - Los Angeles" becomes
				// "LAX", and airline "ua united" becomes "UA". Shorter text, including empty, is
				// passed through unchanged.
				String code = mAirportText.getText().toString().toUpperCase();
				if (code.length() > 3)
					code = code.substring(0,3);
				returnIntent.putExtra("airport", code);

				code = mAirlineText.getText().toString().toUpperCase();
				if (code.length() > 2)
					code = code.substring(0,2);
                returnIntent.putExtra("airline", code);
                
                setResult(RESULT_OK, returnIntent);
                finish();
			}
		});

		// Clear Button
		Button clearButton = (Button) this.findViewById(R.id.clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Empty strings together with RESULT_OK_CLEAR let the caller drop both filters.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("airport", "");
                returnIntent.putExtra("airline", "");
                setResult(RESULT_OK_CLEAR, returnIntent);
                finish();
			}
		});
		
		// Cancel Button
		Button cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // No extras are sent, so the caller keeps its current filter.
                setResult(RESULT_CANCELED);
                finish();
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("direction", mDirection);
		
		// Copies the typed text into the fields as well as the bundle, so the next loadView after
		// a pause shows what the user typed.
		mAirport = mAirportText.getText().toString().toUpperCase();
		outState.putString("airport", mAirport);
		
		mAirline = mAirlineText.getText().toString().toUpperCase();
		outState.putString("airline", mAirline);
	}

}
