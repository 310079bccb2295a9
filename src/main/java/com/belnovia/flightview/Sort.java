/*
 * Lets the user choose how trips are sorted (alphabetically or chronologically, ascending or
 * descending) and stores the choice in the app preferences only when apply is pressed. onResume
 * loads the stored value into mSort and builds the view. Each click listener then rewrites one
 * half of mSort, and updateChecked redraws the radio buttons from it. Cancel finishes with
 * RESULT_CANCELED and leaves the stored value unchanged; apply returns RESULT_OK and writes mSort
 * back.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

public class Sort extends Activity {
	private Context mCtx = null;

	/**
	 * Packed sort choice: the low bits hold 0 for alphabetical or 1 for chronological, and bit 31
	 * set means descending, so 0x80000001 is chronological descending. It is null until
	 * readPreferences runs in onResume.
	 */
	private Integer mSort = null;					// bit 31 = descending, bits 0-30 sort field

	private RadioButton mRadioSortAlpha = null;	
	private RadioButton mRadioSortChrono = null;
	private RadioButton mRadioSortAsc = null;
	private RadioButton mRadioSortDesc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCtx = this;

		/* hide titlebar of application */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	OnClickListener alphaClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(0);
		}
	};

	/**
	 * Replaces only the field bits. Masking with 0x80000000 keeps the direction bit and clears the
	 * rest before i is OR-ed in, so 0x80000001 with i = 0 becomes 0x80000000 and descending
	 * survives.
	 */
	void clickField(int i) {
		mSort = mSort & 0x80000000;	
		mSort = mSort | i;
		updateChecked();
	}

	OnClickListener chronoClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickField(1);
		}
	};

	OnClickListener ascendingClickListener = new OnClickListener() {
		public void onClick(View v) { 
			clickDirection(0);
		}
	};

	OnClickListener descendingClickListener = new OnClickListener() {
		public void onClick(View v) { 
			// Integer.MIN_VALUE is 0x80000000, the single bit that clickDirection ORs in to mean
			// descending.
			clickDirection(Integer.MIN_VALUE);
		}
	};

	/**
	 * Mirror of clickField: masking with 0x7fffffff keeps the field and clears bit 31, then i
	 * either sets it again or leaves it clear.
	 */
	void clickDirection(int i) {
		mSort = mSort & 0x7fffffff;	
		mSort = mSort | i;
		updateChecked();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Preferences are read before the view is built because updateChecked, at the end of
		// loadView, unboxes mSort.
		readPreferences();
		loadView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the layout without rereading preferences, so a selection not yet applied is
		// kept.
		loadView();
	}

	/**
	 * Inflates the layout and wires each radio button and its surrounding row view to the same
	 * listener, so tapping either selects the option. It must run after mSort is set, since it
	 * ends with updateChecked.
	 */
	protected void loadView() {

		setContentView(R.layout.sort);

		mRadioSortAlpha = (RadioButton) findViewById(R.id.radio_sortalpha);
		mRadioSortAlpha.setOnClickListener(alphaClickListener);

		mRadioSortChrono = (RadioButton) findViewById(R.id.radio_sortchrono);
		mRadioSortChrono.setOnClickListener(chronoClickListener);

		mRadioSortAsc = (RadioButton) findViewById(R.id.radio_sortasc);
		mRadioSortAsc.setOnClickListener(ascendingClickListener);

		mRadioSortDesc = (RadioButton) findViewById(R.id.radio_sortdesc);
		mRadioSortDesc.setOnClickListener(descendingClickListener);


		View view;

		view = findViewById(R.id.sort_alpha);
		view.setOnClickListener(alphaClickListener);
        
		view = findViewById(R.id.sort_chrono);
		view.setOnClickListener(chronoClickListener);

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

		// apply button
		final Button applySortButton = (Button) findViewById(R.id.sort);
       	applySortButton.setOnClickListener(
       			new Button.OnClickListener() {
       				// The preference is written before finish, so the stored value is in place by
       				// the time this screen closes.
       				public void onClick(final View v) {
       					setResult(RESULT_OK);
       					writePreferences();
       					finish();
       				}});

		updateChecked();
	}

	/**
	 * Clears both pairs, then checks the ones matching mSort. A field value other than 0 or 1
	 * leaves neither field button checked, while bit 31 always selects exactly one direction.
	 */
	void updateChecked() {
		mRadioSortAlpha.setChecked(false);
		mRadioSortChrono.setChecked(false);
		switch(mSort & 0x7fffffff) {
		case 0:
			mRadioSortAlpha.setChecked(true);
			break;
		case 1:
			mRadioSortChrono.setChecked(true);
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
		// Nothing is placed in the bundle; mSort is reloaded from the stored preferences instead.
		readPreferences();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void readPreferences() {
		Util.FVPreferences prefs = Util.readPreferences(mCtx);
		mSort = prefs.mSortTrips;
	}

	private void writePreferences() {
		// The stored preferences are read first, so the other sort keeps its value.
		Util.FVPreferences prefs = Util.readPreferences(mCtx);
		prefs.mSortTrips = mSort;
		Util.writePreferences(mCtx, prefs);
	}
}
