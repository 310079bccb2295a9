/*
 * Shows an editable status message and hands it to LinkedInPost for posting, closing itself once
 * that screen returns. The text comes from saved state first, then from the launching intent's
 * "message" extra. When Util.isFree returns true, loadView fills the ad container with an
 * AdWhirlLayout that reports back through this class as its AdWhirlInterface. adsenseInterstitial
 * can later replace that container's contents with an AdSense image ad.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class LinkedInLogin extends Activity implements AdWhirlLayout.AdWhirlInterface {

    /**
     * Request code for the LinkedInPost launch; onActivityResult does not check it.
     */
    private static final int ACTIVITY_POST = 0;

    private EditText mMessageText = null;
    private Button mPostButton = null;
    private String mMessage = null;
    private Context mCtx = null;
    private ViewGroup mAdView = null;
    private AdWhirlLayout mAdWhirlLayout = null;
		
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
        // Saved state wins over the intent extra, so after a rotation the user's edited text is
        // restored rather than the original message.
        if (savedInstanceState != null)
        	mMessage = savedInstanceState.getString("message");
		Bundle extras = getIntent().getExtras();
		if (mMessage == null)
			mMessage = (extras != null) ?
					extras.getString("message") : null;
		// loadView must run first because it is what assigns mMessageText.
		loadView();
		mMessageText.setText(mMessage);
	}
	
	private void loadView() {
		setContentView(R.layout.linkedinlogin);
        // Create the adView
        if (Util.isFree(mCtx) == true) {
        	mAdView = (ViewGroup)this.findViewById(R.id.ad);
        	mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
        	mAdWhirlLayout.setAdWhirlInterface(this);
            mAdWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        	// Clears whatever the layout put in the container so the AdWhirl layout is its only
        	// child.
        	mAdView.removeAllViews();
        	mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
        }
        mMessageText = (EditText)findViewById(R.id.status);
        mPostButton = (Button)findViewById(R.id.post);
        mPostButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mCtx, LinkedInPost.class);
				// The text is read at click time, so edits made after onCreate are what gets sent.
				i.putExtra("message", mMessageText.getText().toString());
				startActivityForResult(i, ACTIVITY_POST);
			}
		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, 
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	// Finishes on any request and result code, so returning from LinkedInPost, whether or not
    	// it posted, also closes this screen.
    	finish();
   }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the live EditText text under the same key onCreate reads back.
		outState.putString("message", mMessageText.getText().toString());
	}
	
	public void adWhirlGeneric() {
	}

	public void adsenseInterstitial() {
		Log.i(getClass().getName(), "Adsense interstital");
		// Builds an AdSense image ad from string resources with test ads off, then swaps it into
		// the ad container in place of its current children.
		GoogleAdView adView = new GoogleAdView(this);
        // Specify the ad's properties.
		AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))  // Your AdSense publisher ID.
										 .setCompanyName(getString(R.string.adsense_company))  // Your company name.
										 .setAppName(getString(R.string.adsense_app))  // Your application's name.
										 .setKeywords(getString(R.string.adsense_keywords))  // Comma-separated AdSense keywords.
										 .setAdType(AdSenseSpec.AdType.IMAGE)  // Image ads.
										 .setAdTestEnabled(false);  // Test ads disabled.
        
        // Show the ad.
        RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (adsenseLayoutParams != null) {
        	mAdView.removeAllViews();
        	mAdView.addView(adView, adsenseLayoutParams);
        	adView.showAds(adSenseSpec);
        }
	}
}
