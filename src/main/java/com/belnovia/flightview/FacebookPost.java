/*
 * Shows whether a Facebook session exists and lets the user log in, log out, or publish a feed
 * story built from a message and caption passed in by the caller. The session (auth token, uid,
 * session key) comes from saved instance state, the launching intent or shared preferences, in
 * that order of preference. Login is delegated to FacebookConnect and publishing to FacebookFeed
 * through startActivityForResult, and onActivityResult stores the returned session. checkLoggedIn
 * then signs a users.getinfo REST call, fetches the user's name and switches the labels and
 * buttons. In the free build an AdWhirl layout fills the ad container.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPost extends Activity implements AdWhirlLayout.AdWhirlInterface {
	public static final String PREFS_NAME = "FBConnect.prefs";
	
	/**
	 * Taken from saved state or the launching extras; they are read only when building the feed
	 * attachment in publishFeed.
	 */
	private String mMessage;
	private String mCaption;
    
    /**
     * A null mAuthToken means logged out: checkLoggedIn and the login button both branch on it,
     * and logout nulls all three together.
     */
    private String mAuthToken;
    private String mSessionKey;
    private String mUid;

    /**
     * Passed to FacebookConnect at login, and used by checkLoggedIn both as a request parameter
     * and, for the secret, as the signing suffix.
     */
    private String mApiKey = "YOUR_FACEBOOK_API_KEY";
    private String mSecret = "YOUR_FACEBOOK_SECRET";
    
    
    private TextView mLabelText;
    private TextView mNameText;
    private Button mLoginButton;
    private Button mFeedButton;
    
    private static final int ACTIVITY_LOGIN = 1;
    private static final int ACTIVITY_PUBLISH = 2;
	

	/**
	 * Set only when Util.isFree is true, so adsenseInterstitial depends on the free-build branch
	 * of onCreate having run.
	 */
	private ViewGroup mAdView     = null;
	private AdWhirlLayout mAdWhirlLayout = null;
	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setTitle("Facebook");
		
        // Saved state is read first, so a recreated activity keeps the values it had rather than
        // the ones it was launched with.
        if (savedInstanceState != null) {
			mMessage = savedInstanceState.getString("message");
			mCaption = savedInstanceState.getString("caption");
	
    		mAuthToken = savedInstanceState.getString("auth_token");
    		mUid = savedInstanceState.getString("uid");
    		mSessionKey = savedInstanceState.getString("session_key");
		}
		
		Bundle extras = getIntent().getExtras();
		// The extras are used only when saved state gave no message, and in that case they
		// overwrite all five values, including any session restored from saved state.
		if (mMessage == null) {
			mMessage = (extras != null ? extras.getString("message") : null);
			mCaption = (extras != null ? extras.getString("caption") : null);
		
    		mAuthToken = (extras != null ? extras.getString("auth_token") : null);
    		mUid = (extras != null ? extras.getString("uid") : null);
    		mSessionKey = (extras != null ? extras.getString("session_key") : null);
		}

		// With no token from either source, fall back to the session persisted by
		// writePreferences.
		if (mAuthToken == null) {
    		readPreferences();
		}
        
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.facebook);
        
		if (Util.isFree(this)) {
			mAdView = (ViewGroup)findViewById(R.id.ad);
			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			// Addition here gives the same value as a bitwise OR because the two gravity constants
			// use separate bits.
			mAdWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM);
			
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// Clears whatever the layout put in the ad container so the AdWhirl layout is its only
			// child.
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);	
		}
        
        mLabelText = (TextView)findViewById(R.id.label);
        mNameText = (TextView)findViewById(R.id.name);
        mLoginButton = (Button)findViewById(R.id.loginButton);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// One button toggles: with no token it starts login, otherwise it logs out.
            	if (mAuthToken == null) {
	            	// Attempt to login
	                Intent connectIntent = new Intent(v.getContext(), FacebookConnect.class);
	                connectIntent.putExtra("api_key", mApiKey);
	                connectIntent.putExtra("secret", mSecret);
	
	                startActivityForResult(connectIntent, ACTIVITY_LOGIN);
            	} else {
            		// Logout
            		mAuthToken = null;
                    mUid = null;
                    mSessionKey = null;

                    // Persisting the nulls makes readPreferences return null next time, so the
                    // logout survives a restart.
                    writePreferences();

                    checkLoggedIn();
            	}
            }
        });
        mFeedButton = (Button)findViewById(R.id.feedButton);
        mFeedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		publishFeed();            	
            }
        });
        // Runs once so the labels and the feed button match the session found above.
        checkLoggedIn();
    }
    /**
     * Two lowercase hex digits per byte, zero-padded by adding 0x100 and dropping the leading '1'.
     * Byte 0x0A gives 10+256=266, "10a", then "0a"; byte -1 masks to 255, giving 511, "1ff", then
     * "ff".
     */
    public String getHexString(byte[] b) throws Exception {
        
    	String result = "";
    	for (int i=0; i < b.length; i++) {
    		result +=
    			Integer.toString( (b[i] & 0xff) + 0x100, 16).substring( 1 );
    	}
    	return result;
    }

    /**
     * Logged out: the UI is reset with no network call. Logged in: the user's name is fetched
     * synchronously on the calling thread and the UI shows the logged-in state only if that
     * succeeds.
     */
    private void checkLoggedIn() {
    	if (mAuthToken == null) {
    		mLabelText.setText(R.string.notloggedin);
            mNameText.setText("");
            mLoginButton.setText(R.string.login);
            mFeedButton.setVisibility(View.GONE);
    	} else {
    		CookieManager cookieManager = CookieManager.getInstance();
    		cookieManager.setAcceptCookie(true);
    		
    		String responseStr = "";
    		// Signature input: each parameter written as key=value in alphabetical key order with
    		// no separators, then the secret. It must list exactly the parameters put in the URL
    		// below, or the signature will not match.
    		StringBuilder premd5 = new StringBuilder();
    		premd5.append("api_key=").append(mApiKey);
    		// One call_id value goes into both the signature string and the URL, so the two always
    		// agree.
    		long call_id = System.currentTimeMillis();
    		premd5.append("call_id=").append(call_id);
    		premd5.append("fields=name");
    		premd5.append("format=JSON" + "method=facebook.users.getinfo");
    		premd5.append("uids=").append(mUid);
    		premd5.append("v=1.0");
    		premd5.append(mSecret);
    		try {
    			MessageDigest md5 = MessageDigest.getInstance("MD5");
	    		StringBuilder strb = new StringBuilder();
	    		strb.append("http://api.facebook.com/restserver.php?method=facebook.users.getinfo&api_key=")
	    			.append(mApiKey);
	    		strb.append("&call_id=").append(call_id);
	    		strb.append("&fields=name");
	    		strb.append("&format=JSON");
	    		strb.append("&uids=").append(mUid);
	    		strb.append("&v=1.0");
	    		strb.append("&sig=");
	    		// The sig parameter is the MD5 of the UTF-8 signature string, encoded with
	    		// getHexString.
	    		strb.append(getHexString(md5.digest(premd5.toString().getBytes("UTF-8"))));
	        	
    			URL url = new URL(strb.toString());
                
            	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            	conn.setDoOutput(false);
            	conn.setDoInput(true);
            	conn.setRequestMethod("GET");
            	conn.connect();

            	// Get the response
            	InputStream in = conn.getInputStream();
            	BufferedReader rd = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                StringBuilder sb = new StringBuilder();
                int cp;
                char buf[] = new char[1000];
                // read returns -1 at end of stream; each chunk of up to 1000 chars is appended
                // until then.
                while (( cp = rd.read(buf)) >= 0) {
                    sb.append(buf, 0, cp);
                }
                responseStr = sb.toString();
                
                JSONObject user;
                // The response may be a JSON array of users, whose first element is taken, or a
                // single object.
                if (responseStr.charAt(0) == '[') {
                	JSONArray userArray = new JSONArray(responseStr);
                	user = (JSONObject) userArray.get(0);
                } else {
                	user = new JSONObject(responseStr);
                }
                String name = user.getString("name");
                if (name == null) {
                	mLabelText.setText(R.string.notloggedin);
                    mNameText.setText("");
                    mLoginButton.setText(R.string.login);
                    mFeedButton.setVisibility(View.INVISIBLE);                	
                } else {
                	mLabelText.setText(R.string.loggedin);
                    mNameText.setText(name);
                    mLoginButton.setText(R.string.logout);
                    mFeedButton.setVisibility(View.VISIBLE);
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    }

    /**
     * The missing-key default is null, so a fresh install reads as logged out.
     */
    private void readPreferences() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        mAuthToken = settings.getString("auth_token", null);
        mUid = settings.getString("uid", null);
        mSessionKey = settings.getString("session_key", null);
    }
    
    /**
     * commit writes synchronously, so the stored session is on disk before checkLoggedIn runs.
     */
    private void writePreferences() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("auth_token", mAuthToken);
        editor.putString("uid", mUid);
        editor.putString("session_key", mSessionKey);
        editor.commit();
    }

    /**
     * Hands the current session and a hand-built attachment to FacebookFeed. The feed button is
     * visible only after checkLoggedIn has loaded a name.
     */
    private void publishFeed() {
		Intent i;
		i = new Intent(this, FacebookFeed.class);
        i.putExtra("api_key", mApiKey);
        i.putExtra("auth_token", mAuthToken);
        i.putExtra("uid", mUid);
        i.putExtra("session_key", mSessionKey);
        i.putExtra("user_message_prompt", "Comment");
		// JSONObject.quote escapes and quotes the two strings, so quotes inside them cannot break
		// the JSON. mCaption fills "description" and mMessage fills "caption"; a null value is
		// written as an empty string.
		i.putExtra("attachment", "{\"name\":\"" + getString(R.string.app_name) + "\"," +
				"\"href\":\"http://www.travelstatus.example\"," +
				"\"description\":" + JSONObject.quote(mCaption) + ",\"caption\":" + JSONObject.quote(mMessage) + "," +
				"\"media\":[{\"type\":\"image\",\"src\":\"http://www.travelstatus.example/res/img/mini-logo.gif\",\"href\":\"http://www.travelstatus.example/\"}]}");
        // The request code lets onActivityResult close this screen once the post succeeds.
        startActivityForResult(i, ACTIVITY_PUBLISH);
    }
    @Override
	protected void onPause() {
	    super.onPause();
	}
    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match those read at the top of onCreate, so the session and message survive
		// recreation.
		outState.putString("message", mMessage);
		outState.putString("caption", mCaption);
		
		outState.putString("auth_token", mAuthToken);
		outState.putString("uid", mUid);
		outState.putString("session_key", mSessionKey);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle extras;
		switch (requestCode) {
			case ACTIVITY_LOGIN :
				// On success the returned session replaces the current one, is persisted, and then
				// the UI refreshes through a fresh name lookup.
				if (resultCode == RESULT_OK) {
			        extras = intent.getExtras();
		    		mAuthToken = (extras != null ? extras.getString("auth_token") : null);
		    		mUid = (extras != null ? extras.getString("uid") : null);
		    		mSessionKey = (extras != null ? extras.getString("session_key") : null);
		    		
		    		writePreferences();
		    		
		    		checkLoggedIn();
			    } else if (resultCode == RESULT_FIRST_USER) {
			    	Toast.makeText( this, "Could not connect to Facebook", 5).show();
			    }
				break;
			case ACTIVITY_PUBLISH :
				// After a successful post the activity finishes and returns to its caller; any
				// other result keeps it open.
				if (resultCode == RESULT_OK) {
					Toast.makeText( this, "Posted to Facebook successfully", 5).show();
					finish();
				}
		}
	}
	@Override
	public void adWhirlGeneric() {
	}
	/**
	 * Replaces the AdWhirl child of mAdView with an AdSense image ad configured from string
	 * resources. mAdView is assigned only in the free build, so in any other build it is null
	 * here.
	 */
	public void adsenseInterstitial() {
	    Log.i(getClass().getName(), "Adsense interstital");
	    GoogleAdView adView = new GoogleAdView(this);
	    AdSenseSpec adSenseSpec =
		new AdSenseSpec(getString(R.string.adsense_publisher))
		    .setCompanyName(getString(R.string.adsense_company))
		    .setAppName(getString(R.string.adsense_app))
		    .setKeywords(getString(R.string.adsense_keywords))
		    .setAdType(AdSenseSpec.AdType.IMAGE)
		    .setAdTestEnabled(false);
	    
	    RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
	    if (adsenseLayoutParams != null) {
	        mAdView.removeAllViews();
	        mAdView.addView(adView, adsenseLayoutParams);
		    adView.showAds(adSenseSpec);
	    }
	}
}
