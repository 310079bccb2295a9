/*
 * Shows the about screen with the shared options menu and an on-demand help dialog, and in the
 * free edition puts an AdWhirl banner into the layout's ad container. The activity registers
 * itself with that AdWhirl layout as its AdWhirlInterface, and adsenseInterstitial replaces
 * whatever is in the ad container with a Google AdSense image ad.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class AboutFlightView extends Activity implements AdWhirlLayout.AdWhirlInterface  {
	private Context mCtx = null;
	private Help mHelpMenu = null;
	private ViewGroup mAdView = null; 
	private AdWhirlLayout mAdWhirlLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;

		setContentView(R.layout.about);

		// Ads are set up only when Util.isFree reports the free edition; otherwise mAdView stays
		// null.
		if(Util.isFree(this) == true) {
			mAdView = (ViewGroup)findViewById(R.id.ad);
			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			mAdWhirlLayout.setGravity(Gravity.CENTER|Gravity.BOTTOM);
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The container is emptied first so it ends up holding the AdWhirl view alone.
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
		}

		Util.displayControlMessages(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuUtil.createMenu(mCtx, menu, 106);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureID, MenuItem item) {
		boolean retval = false;

		// MenuUtil gets the first chance at each item; only items it does not handle fall through
		// to the default Activity handling.
		retval = MenuUtil.handleMenuItemSelected(this, featureID, item);
		if(retval == false) {
			retval = super.onMenuItemSelected(featureID, item);
		}

		return retval;
	}

	public void adsenseInterstitial() {
		Log.i(getClass().getName(), "Adsense interstital");
		GoogleAdView googleAdView = new GoogleAdView(this);
		final AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
				.setCompanyName(getString(R.string.adsense_company))
				.setAppName(getString(R.string.adsense_app))
				.setKeywords(getString(R.string.adsense_keywords))
				.setAdType(AdSenseSpec.AdType.IMAGE)
				.setAdTestEnabled(false);
		RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(adsenseLayoutParams != null) {
			// Swaps the current ad, such as the AdWhirl banner, for the AdSense view in the same
			// container before requesting ads into it.
			mAdView.removeAllViews();
			mAdView.addView(googleAdView, adsenseLayoutParams);
			googleAdView.showAds(adSenseSpec);
		}
	}

	@Override
	public void adWhirlGeneric() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog id 1 is the help dialog; the Help object is built on the first request and reused
		// afterwards, and other ids get the default Activity behaviour.
		if(id == 1) {
			if(mHelpMenu == null) {
				mHelpMenu = new Help(this, 1);
			}
			dialog = mHelpMenu.createMenu(getString(R.string.help));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
