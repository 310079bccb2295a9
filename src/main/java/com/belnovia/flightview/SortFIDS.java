/*
 * Lets the user pick the sort order for a flight list (by flight, from/to, scheduled time, updated
 * time or status, ascending or descending) and stores it in the preferences on apply. The
 * direction chosen in onCreate, taken from saved state, the launching intent or a default of 2,
 * only decides whether the labels use arrival or departure wording. onResume rereads the stored
 * sort into mSort, builds the layout and wires each radio button and row to a listener. Clicks
 * rewrite one half of mSort through clickField or clickDirection, and updateChecked mirrors it on
 * screen. Cancel leaves the preference untouched; apply writes it and returns RESULT_OK.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class SortFIDS extends Activity {
	private Context mCtx = null;

	/**
	 * Field codes are 0 flight, 1 from/to, 2 scheduled, 3 updated and 4 status, so 0x80000002
	 * means scheduled time, descending. It is null until onResume reads it.
	 */
	private Integer mSort = null;					// bit 31 = descending, bits 0-30 sort field
	/**
	 * 0 selects the arrival wording; any other value, including the default 2, selects departure
	 * wording.
	 */
	private Integer mDirection = null;

	private RadioButton mRadioSortFlight = null;	
	private RadioButton mRadioSortFromTo	 = null;
	private RadioButton mRadioSortSched = null;
	private RadioButton mRadioSortUpdated = null;
	private RadioButton mRadioSortStatus = null;
	private RadioButton mRadioSortAsc = null;
	private RadioButton mRadioSortDesc = null;

	private TextView mTextSortFromTo = null;
	private TextView mTextSortSched = null;
	private TextView mTextSortUpdated = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCtx = this;

		// A value in the saved bundle wins over the intent extra, because the extra is consulted
		// only while mDirection is still null.
		if (savedInstanceState != null && savedInstanceState.containsKey("direction")) {
			mDirection = savedInstanceState.getInt("direction");
		}

		Bundle extras = getIntent().getExtras();       
		// Falls back to 2 when there are no extras or no direction key.
		if (mDirection == null) mDirection = extras != null && extras.containsKey("direction") ? extras.getInt("direction") : 2;

		/* hide titlebar of application */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	} // oncreate

	OnClickListener flightClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(0);
		}
	};

	/**
	 * Keeps bit 31 and swaps in the field code, so 0x80000004 with i = 1 gives 0x80000001.
	 */
	void clickField(int i) {
		mSort = mSort & 0x80000000;	
		mSort = mSort | i;
		updateChecked();
	}

	OnClickListener fromToClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(1);
		}
	};

	OnClickListener schedClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(2);
		}
	};

	OnClickListener updatedClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(3);
		}
	};

	OnClickListener statusClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(4);
		}
	};

	/**
	 * Keeps the field bits and replaces bit 31 with i, which the listeners pass as 0 or
	 * Integer.MIN_VALUE (0x80000000).
	 */
	void clickDirection(int i) {
		mSort = mSort & 0x7fffffff;	
		mSort = mSort | i;
		updateChecked();
	}

	OnClickListener ascendingClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickDirection(0);
		}
	};

	OnClickListener descendingClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickDirection(Integer.MIN_VALUE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Reread on every resume, so leaving without applying and coming back shows the stored
		// sort again. It must come before the updateChecked call at the end.
		readPreferences();

		// The whole layout is inflated and wired here rather than in onCreate, so each resume gets
		// fresh views with new listeners.
		setContentView(R.layout.sort_fids);

		mTextSortFromTo = (TextView) findViewById(R.id.text_sortfromto);
		mTextSortSched = (TextView) findViewById(R.id.text_sortsched);
		mTextSortUpdated = (TextView) findViewById(R.id.text_sortupdated);

		mRadioSortFlight = (RadioButton) findViewById(R.id.radio_sortflight);
		mRadioSortFlight.setOnClickListener(flightClickListener);	

		mRadioSortFromTo = (RadioButton) findViewById(R.id.radio_sortfromto);
		mRadioSortFromTo.setOnClickListener(fromToClickListener);

		mRadioSortSched = (RadioButton) findViewById(R.id.radio_sortsched);
		mRadioSortSched.setOnClickListener(schedClickListener);

		mRadioSortUpdated = (RadioButton) findViewById(R.id.radio_sortupdated);
		mRadioSortUpdated.setOnClickListener(updatedClickListener);

		mRadioSortStatus = (RadioButton) findViewById(R.id.radio_sortstatus);
		mRadioSortStatus.setOnClickListener(statusClickListener);

		mRadioSortAsc = (RadioButton) findViewById(R.id.radio_sortasc);
		mRadioSortAsc.setOnClickListener(ascendingClickListener);

		mRadioSortDesc = (RadioButton) findViewById(R.id.radio_sortdesc);
		mRadioSortDesc.setOnClickListener(descendingClickListener);

		// direction 0 = arrivals, otherwise departures
		if (mDirection == 0) {
			mTextSortFromTo.setText(getString(R.string.from));
			mTextSortSched.setText(getString(R.string.scheduledarrival));
			mTextSortUpdated.setText(getString(R.string.updatedarrival));
		} else {
			mTextSortFromTo.setText(getString(R.string.to));
			mTextSortSched.setText(getString(R.string.scheduleddeparture));
			mTextSortUpdated.setText(getString(R.string.updateddeparture));
		}

		View view;

		// Each row view gets the same listener as its radio button, so tapping the label area also
		// selects the option.
		view = findViewById(R.id.sort_flight);
		view.setOnClickListener(flightClickListener);

		view = findViewById(R.id.sort_fromto);
		view.setOnClickListener(fromToClickListener);

		view = findViewById(R.id.sort_sched);
		view.setOnClickListener(schedClickListener);

		view = findViewById(R.id.sort_updated);
		view.setOnClickListener(updatedClickListener);

		view = findViewById(R.id.sort_status);
		view.setOnClickListener(statusClickListener);

		view = findViewById(R.id.sortorder_asc);
		view.setOnClickListener(ascendingClickListener);

		view = findViewById(R.id.sortorder_desc);
		view.setOnClickListener(descendingClickListener);


		// cancel button
		final Button cancelSortButton = (Button) findViewById(R.id.cancel);
		cancelSortButton.setOnClickListener(
				new Button.OnClickListener() {
					public void onClick(final View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});

		// sort button
		final Button applySortButton = (Button) findViewById(R.id.sort);
		applySortButton.setOnClickListener(
				new Button.OnClickListener() {
					// Stores mSort before finishing; cancel skips this step, so the stored sort
					// keeps its earlier value.
					public void onClick(final View v) {
						setResult(RESULT_OK);
						writePreferences();
						finish();
					}});

		updateChecked();
	}

	/**
	 * Unchecks all five field buttons and both direction buttons, then checks one of each from
	 * mSort. A field code outside 0 to 4 leaves no field button checked.
	 */
	void updateChecked() {

		mRadioSortFlight.setChecked(false);
		mRadioSortFromTo.setChecked(false);
		mRadioSortUpdated.setChecked(false);
		mRadioSortSched.setChecked(false);
		mRadioSortStatus.setChecked(false);	
		switch(mSort & 0x7fffffff) {
		case 0:
			mRadioSortFlight.setChecked(true);
			break;
		case 1:
			mRadioSortFromTo.setChecked(true);
			break;
		case 2:
			mRadioSortSched.setChecked(true);
			break;
		case 3:
			mRadioSortUpdated.setChecked(true);
			break;
		case 4:
			mRadioSortStatus.setChecked(true);
			break;
		default:
			break;
		}

		mRadioSortAsc.setChecked(false);
		mRadioSortDesc.setChecked(false);
		switch(mSort & 0x80000000) {
		case 0:
			mRadioSortAsc.setChecked(true);
			break;
		case 0x80000000:
			mRadioSortDesc.setChecked(true);
			break;
		default:
			break;					
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState); 
		// mSort is reloaded from the stored preferences here, and nothing is added to the bundle.
		readPreferences();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void readPreferences() {
		Util.FVPreferences prefs = Util.readPreferences(mCtx);
		mSort = prefs.mSortFIDS;
	}

	private void writePreferences() {
		// The stored preferences are read first, so the other sort keeps its value.
		Util.FVPreferences prefs = Util.readPreferences(mCtx);
		prefs.mSortFIDS = mSort;
		Util.writePreferences(mCtx, prefs);
	}
}
