/*
 * Posts a message as the user's LinkedIn status through OAuth, with onResume driving the whole
 * flow. A callback URI whose oauth_token equals the stored request token gets its verifier
 * exchanged for an access token, which is saved and used to post. With no callback, a stored
 * access token is used directly. If no post succeeds, authorize gets a new request token, saves it
 * with the message in shared preferences, opens the authorization page in a browser and finishes.
 * Preferences carry the tokens and the message across that browser round trip to the later launch
 * that brings the callback URI.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;

public class LinkedInPost extends Activity {
	
	/**
	 * Private preferences file that holds both token pairs and the pending message.
	 */
	public static final String PREFS_NAME = "LinkedIn.prefs";
	private String mMessage = null;
	private Context mCtx = null;
	/**
	 * Request token pair, written by authorize and read back in onResume to match the callback's
	 * oauth_token and rebuild the request token.
	 */
	private String mRequestToken = null;
	private String mRequestTokenSecret = null;
	/**
	 * Access token pair, saved after the exchange so later launches can post without authorizing
	 * again.
	 */
	private String mAccessToken = null;
	private String mAccessTokenSecret = null;
	private LinkedInApiClientFactory mFactory = null;
	private LinkedInApiClient mClient = null;
	/**
	 * The same consumer key and secret feed both the OAuth service and the API client factory.
	 */
	private String CONSUMER_KEY =    "YOUR_CONSUMER_KEY"; 
	private String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/**
	 * One callback URI per edition; authorize picks one by the Util checks.
	 */
	private String CALLBACK_URL_FREE = "fvfreeli://oauth";
	private String CALLBACK_URL =   "fvli://oauth"; 
	private String CALLBACK_URL_ELITE =   "fveliteli://oauth";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
        if (savedInstanceState != null)
        	mMessage = savedInstanceState.getString("message");
		Bundle extras = getIntent().getExtras();
        if (mMessage == null)
        	mMessage = (extras != null) ?
        			extras.getString("message") : null;
        setContentView(R.layout.linkedin);
		
		// Also fills mMessage from the stored copy when neither saved state nor extras gave one,
		// as on the callback launch after the browser.
		readPreferences();
	}
	
	void authorize() {
        LinkedInOAuthService oauthService = LinkedInOAuthServiceFactory.getInstance()
        		.createLinkedInOAuthService(CONSUMER_KEY, CONSUMER_SECRET);
        // Elite is checked before free, so if both checks return true the elite callback is used.
        String callback = CALLBACK_URL;
        if (Util.isElite(mCtx) == true)
        	callback = CALLBACK_URL_ELITE;
        else if (Util.isFree(mCtx) == true)
        	callback = CALLBACK_URL_FREE;
        LinkedInRequestToken requestToken = oauthService
        		.getOAuthRequestToken(callback);
        mRequestToken = requestToken.getToken();
        mRequestTokenSecret = requestToken.getTokenSecret();
        // Must be saved before leaving for the browser; otherwise onResume on the callback would
        // have no request token to compare or rebuild, and the message would be lost.
        writePreferences();
        String authUrl =
        		requestToken.getAuthorizationUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(authUrl));
        // FLAG_ACTIVITY_NO_HISTORY keeps the authorization page out of the back stack once the
        // user leaves it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        // This instance is done; posting resumes in the launch that receives the callback URI.
        finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// No view holds the message here, so the field itself is saved.
		outState.putString("message", mMessage);
	}
	
	private void readPreferences() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mRequestToken = settings.getString("request_token", null);
        mRequestTokenSecret = settings.getString("request_token_secret", null);
        mAccessToken = settings.getString("access_token", null);
        mAccessTokenSecret = settings.getString("access_token_secret", null);
        // The stored message only fills a gap and never replaces one from saved state or extras.
        if (mMessage == null)
        	mMessage = settings.getString("message", null);
	}
	
	private void writePreferences() {
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
        editor.putString("request_token", mRequestToken);
        editor.putString("request_token_secret", mRequestTokenSecret);
        editor.putString("access_token", mAccessToken);
        editor.putString("access_token_secret", mAccessTokenSecret);
        editor.putString("message", mMessage);
        // commit writes to storage synchronously before returning.
        editor.commit();
	}
	
	@Override
	protected void onResume() {
		// Stays true unless a post succeeds, so every failed or unmatched path falls through to a
		// fresh authorization.
		boolean authorize = true;
		String token = null;
		Uri uri = getIntent().getData();
		if (uri != null)
			token = uri.getQueryParameter("oauth_token");
		// Reread so tokens written by an earlier instance, before the browser trip, are visible
		// here.
		readPreferences();
		if (token == null) {
			if (mAccessToken != null && mAccessTokenSecret != null) {
	          	LinkedInAccessToken accessToken = new LinkedInAccessToken(mAccessToken,
	          			mAccessTokenSecret);
	          	if (postStatus(accessToken, mMessage) == true) {
	          		authorize = false;
	          		finish();
	          	}
			}
		} else {
			// A callback token that does not equal the stored request token is not exchanged; the
			// flow then falls through to authorize.
			if(mRequestToken.equals(token)) {
				LinkedInRequestToken requestToken = new LinkedInRequestToken(mRequestToken, mRequestTokenSecret);
				// The verifier the service adds to the callback URI, needed to exchange the
				// request token for an access token.
				final String pin = uri.getQueryParameter("oauth_verifier");
				LinkedInOAuthService oauthService = LinkedInOAuthServiceFactory.getInstance()
					.createLinkedInOAuthService(CONSUMER_KEY, CONSUMER_SECRET);
				LinkedInAccessToken accessToken =
					oauthService.getOAuthAccessToken(requestToken, pin);
				mAccessToken = accessToken.getToken();
				mAccessTokenSecret = accessToken.getTokenSecret();
				// Saved before posting, so the access token is kept even if this post fails.
				writePreferences();
				if (postStatus(accessToken, mMessage) == true) {
					authorize = false;
					finish();
				}
			}
		}
		
		if (authorize == true)
			authorize();
		
		super.onResume();
	}
	
    /**
     * Builds a client from the access token and fetches the current user's profile first; the
     * status is only updated when that profile has a first name. Returns true only after
     * updateCurrentStatus completes; an exception from it leaves the result false, which sends
     * onResume into authorize.
     */
    private boolean postStatus(LinkedInAccessToken accessToken, 
    		String message) {
    	boolean res = false;
		// Factory and client are rebuilt on every call and kept in fields.
		this.mFactory = LinkedInApiClientFactory.newInstance(CONSUMER_KEY, CONSUMER_SECRET);
		this.mClient = this.mFactory.createLinkedInApiClient(accessToken);
    	Person p = this.mClient.getProfileForCurrentUser();
    	if (p != null && p.getFirstName() != null) {
			try {
				this.mClient.updateCurrentStatus(message);
				Toast.makeText(mCtx, "Posted to LinkedIn successfully", Toast.LENGTH_SHORT).show();
				res = true;
			} catch (Exception e) {
			}
    	}
    	return res;
    }
}
