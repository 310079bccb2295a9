/*
 * Shows the upgrade information page from a bundled HTML asset in a WebView. When Util.isFree
 * reports true, it also places an AdWhirl banner in the layout's ad container. The class registers
 * itself as the AdWhirl interface, and adsenseInterstitial swaps the container's content for an
 * AdSense image ad. The options menu and help dialog are wired through MenuUtil and Help.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class EliteUpgrade extends Activity
	implements AdWhirlLayout.AdWhirlInterface {
	
	private Context mCtx = null;
	
	private Help mHelpMenu = null;
	
	/**
	 * Set only when Util.isFree was true; adsenseInterstitial relies on it being non-null.
	 */
	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		mCtx = this;
		
		setContentView(R.layout.eliteupgrade);
		
		if (Util.isFree(this)) {
			mAdView = (ViewGroup)findViewById(R.id.ad);
			mAdWhirlLayout = new AdWhirlLayout(this, this.getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			mAdWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			//Setup the layout parameter
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Clears whatever the layout put in the container, so the AdWhirl view is its only
			// child.
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
		}
		
		WebView terms = (WebView)findViewById(R.id.eliteupgrade_view); 
		// JavaScript is enabled for the local page, and the transparent background lets the
		// activity's own background show through.
		terms.getSettings().setJavaScriptEnabled(true); 
		terms.loadUrl("file:///android_asset/eliteupgrade.html");
		terms.setBackgroundColor(Color.TRANSPARENT);
		terms.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		Util.displayControlMessages(this);
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    MenuUtil.createMenu(mCtx, menu, 109);
		
	    return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Items MenuUtil leaves unhandled fall through to the platform default.
		boolean result = MenuUtil.handleMenuItemSelected(this,featureId,item);
		if (!result)
			result = super.onMenuItemSelected(featureId, item);
		
		return result;
	}
	
	public void adsenseInterstitial() {
		Log.i(getClass().getName(),"Adsense interstital");
		GoogleAdView adView = new GoogleAdView(this);
		// Builds the ad request from the publisher, company, app name and keywords held in string
		// resources, with test ads turned off.
		AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher)).
			setCompanyName(getString(R.string.adsense_company)).
			setAppName(getString(R.string.adsense_app)).
			setKeywords(getString(R.string.adsense_keywords)).
			setAdType(AdSenseSpec.AdType.IMAGE).
			setAdTestEnabled(false);
		RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if (adsenseLayoutParams!=null) {
			mAdView.removeAllViews();
			mAdView.addView(adView, adsenseLayoutParams);
			
	    	adView.showAds(adSenseSpec);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id==1) {
			if (mHelpMenu == null)
				mHelpMenu = new Help(this, 1);
			dialog=mHelpMenu.createMenu(getString(R.string.help));
		} else
			dialog=super.onCreateDialog(id);
		
		return dialog;
	}
	
	/**
	 * Required by AdWhirlInterface; does nothing here.
	 */
	public void adWhirlGeneric() {}
}
