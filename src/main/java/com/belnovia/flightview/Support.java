/*
 * Shows version information: the software version, plus the configuration, airport and airline
 * data versions read from the control record. In the free build it also shows an ad banner at the
 * bottom. The database helper opened in onCreate stays open for the activity's life and is closed
 * in onDestroy. The options menu and its handling are delegated to MenuUtil, and dialog id 1
 * builds a help dialog. The class is also the ad layout's callback, and adsenseInterstitial
 * replaces the banner's contents with an image ad.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class Support extends Activity implements AdWhirlLayout.AdWhirlInterface {
	private Context mCtx = null;
	
	/**
	 * Opened in onCreate and kept open until onDestroy closes it.
	 */
	private FlightViewDbHelper mDbHelper = null;
	/**
	 * Set only in the free build; adsenseInterstitial writes into it and so depends on that build.
	 */
	private ViewGroup mAdView = null;

	private AdWhirlLayout mAdWhirlLayout = null;

	private Help mHelpMenu = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCtx = this;

		setContentView(R.layout.support);

		// show ad at bottom only if free version
		if (Util.isFree(this)) {
			// setup adwhirl ad
			mAdView = (ViewGroup) findViewById(R.id.ad);
			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			mAdWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The container is emptied before the ad layout is added, so only one ad view sits in
			// it.
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
		}

		TextView version = (TextView) findViewById(R.id.softwareversion);
		version.setText(Util.getAppVersion(this));

		// get data version from db
		mDbHelper = new FlightViewDbHelper(this);
		mDbHelper.open();

		Cursor control = mDbHelper.fetchControl();
		// The text views keep their layout text when there is no cursor or it has no rows. A
		// non-null cursor is closed in both cases.
		if (control != null) {
			if (control.getCount() > 0) {
				TextView cversion = (TextView) findViewById(R.id.configversion);
				cversion.setText(control.getString(
						control.getColumnIndexOrThrow("controlversion")));

				TextView aversion = (TextView) findViewById(R.id.airportsversion);
				aversion.setText(
						control.getString(
							control.getColumnIndexOrThrow("airportdate")));

				TextView lversion = (TextView) findViewById(R.id.airlinesversion);
				lversion.setText(
						control.getString(
							control.getColumnIndexOrThrow("airlinedate")));

			}
			control.close();
		}
		
		Util.displayControlMessages(this);
		
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuUtil.createMenu(mCtx, menu, 108);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnValue;

		// MenuUtil gets the first chance; the default handling runs only when it reports the item
		// unhandled.
		returnValue =  MenuUtil.handleMenuItemSelected(this, featureId, item);
		if (!returnValue)
			returnValue = super.onMenuItemSelected(featureId, item);

		return returnValue;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate; the control cursor was already closed there.
		mDbHelper.close();
	}

	///////////// adwhirl methods ////////
	public void adsenseInterstitial() {
		// Called through the ad layout's interface. It empties mAdView and adds a new image ad
		// view before requesting ads, so the banner is replaced rather than stacked.
		Log.i(getClass().getName(), "Adsense interstital");

		GoogleAdView adsenseView = new GoogleAdView(this);

		AdSenseSpec adsenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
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
			// add adsense adView to the view hierarchy
			mAdView.removeAllViews();
			mAdView.addView(adsenseView, adsenseLayoutParams);

			// Initiate a request to load an ad.
			adsenseView.showAds(adsenseSpec);
		}
	}

	@Override
	public void adWhirlGeneric() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Help is built once and reused whenever the dialog is created again.
		if (id == 1) {
			if (mHelpMenu == null)
				mHelpMenu = new Help(this, 1);

			dialog = mHelpMenu.createMenu(
					getString(R.string.help));
		} else
			dialog = super.onCreateDialog(id);

		return dialog;
	}
}
