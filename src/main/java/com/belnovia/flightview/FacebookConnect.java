/*
 * Runs a Facebook Connect login inside a WebView and returns the resulting session to the calling
 * activity through setResult. onCreate takes the api key and secret from saved state or intent
 * extras. On every onResume, loadView builds the layout, shows a cancellable progress dialog and
 * starts a thread whose run fetches the login page and copies its Set-Cookie headers into the
 * WebView cookie store. run then hands off to mHandler on the main thread, which loads the fetched
 * HTML or finishes with RESULT_FIRST_USER. The WebView client catches the fbconnect redirect,
 * trades its auth_token for uid and session_key with a signed REST call, and finishes.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout.LayoutParams;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdSenseSpec.AdType;
import com.google.ads.GoogleAdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.MessageDigest;

import org.json.JSONObject;

public class FacebookConnect extends Activity implements Runnable, AdWhirlInterface {
	private WebView mWeb;
	private ProgressDialog mProgress = null;
	private Thread mThread = null;
	/**
	 * Set only by the progress dialog's cancel listener; once true, mHandler drops any later fetch
	 * result.
	 */
	private boolean mStopped = false;
	private String mApiKey, mSecret;
	private String mUrlString = null;
	/**
	 * Written by the fetch thread and read by mHandler on the main thread; null tells the handler
	 * the fetch failed.
	 */
	private String mResponse = null;
	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Saved state wins; extras are read only when no api key was restored, and then both key
		// and secret are replaced together.
		if (savedInstanceState != null) {
			mApiKey = savedInstanceState.getString("api_key");
			mSecret = savedInstanceState.getString("secret");
		}
		
	    Bundle extras = getIntent().getExtras();
	    
	    if (mApiKey == null) {
	    	mApiKey = (extras != null ? extras.getString("api_key") : null);
	    	mSecret = (extras != null ? extras.getString("secret") : null);
	    }

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadView();
	}
	
	private void loadView() {
		this.setTitle("Facebook Connect");
		setContentView(R.layout.fbconnect);
		
		// When Util.isFree returns true, an AdWhirl banner replaces whatever the ad container
		// held. mAdView is assigned only on this path.
		if (Util.isFree(this)) {
			mAdView = (ViewGroup)findViewById(R.id.ad);

			mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
			mAdWhirlLayout.setAdWhirlInterface(this);
			mAdWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			LayoutParams adWhirlLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT
			);
			mAdView.removeAllViews();
			mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);		
		}
		
		mWeb = (WebView)findViewById(R.id.web);
		mWeb.setWebViewClient(new FBConnectWebViewClient());
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDefaultTextEncodingName("UTF-8");

		// A finishing activity gets neither a dialog nor a fetch. Because loadView runs on every
		// onResume, each resume starts a new fetch thread.
		if (isFinishing() == false) {
			mProgress = ProgressDialog.show(this, "", "Connecting to Facebook...", true, true,
	                new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling only ends the activity while the fetch thread is still
							// alive; after the thread ends, the activity stays open.
							if (mThread != null && mThread.isAlive()) {
								mThread.interrupt();
								// Set before finish so the handler will not load the page or set a
								// result after the fetch was cancelled.
								mStopped = true;
								FacebookConnect.this.setResult(Activity.RESULT_CANCELED);    
								FacebookConnect.this.finish();							
							}
						}	            	
	            });
			
			mUrlString = "https://www.facebook.com/login.php?fbconnect=1&connect_display=touch&api_key=" + mApiKey + "&next=fbconnect://success";
			
			mThread = new Thread(this);
			mThread.start();				
		}
	}

	
	@Override
	protected void onPause() {
		// Dismissal errors are only logged. The field is cleared so the handler and WebView client
		// see no dialog afterwards.
		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress = null;
		}
		
		super.onPause();
	}

	/**
	 * Runs on mThread. It reads mUrlString, which loadView set before starting the thread.
	 */
	public void run() {		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		try {
			HttpURLConnection conn = (HttpURLConnection)(new java.net.URL(mUrlString).openConnection());
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			
			// Connect to the server
			conn.connect();
			
			// Read the response
			InputStream in = conn.getInputStream();
			Reader responseReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder responseSb = new StringBuilder();
			char[] buf = new char[1000];
			int l = 0;
			
			// l starts at 0, so the first append adds nothing. read returns -1 at end of stream,
			// which ends the loop.
			while (l >= 0) {
				responseSb.append(buf, 0, l);
				l = responseReader.read(buf);
			}
			
			mResponse = responseSb.toString();
			
			if (mResponse != "") {
				// Walks the response headers by index until both key and value are null. Index 0
				// of an HttpURLConnection is the status line, with a null key but a value, so it
				// is passed over rather than ending the loop.
				for (int i = 0; ; i++) {
					String hdrKey = conn.getHeaderFieldKey(i);
					String hdrVal = conn.getHeaderField(i);
					if (hdrKey == null) {
						if (hdrVal == null)
							break;
					} else {
						Log.i("FacebookConnect", "url header: " + hdrKey + "=" + (hdrKey.equalsIgnoreCase("set-cookie") ? "<hidden>" : hdrVal));
						
						if (hdrKey.equalsIgnoreCase("set-cookie")) {
							// Cookies are stored under the login URL so the WebView sends them
							// when the page's forms post back.
							cookieManager.setCookie(mUrlString, hdrVal);
						}
					}
				}
		    	
		    	// Syncing before the handler runs puts the cookies in place before the HTML loads.
		    	CookieSyncManager.createInstance(this).sync();
		    	// The message carries nothing; the handler reads mResponse directly.
		    	mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// If an exception is thrown, the handler is told there is no response, so it sets the
			// failure result and finishes.
			Log.d("FacebookConnect", "login page fetch failed", e);
			mResponse = null;
			mHandler.sendEmptyMessage(0);
		}		
	}
	
	@Override
	protected void onDestroy() {		
		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress = null;
		}

		super.onDestroy();
	}
    
    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch the dialog
     * and WebView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (mProgress != null && mProgress.isShowing()) {
    			try {			
    				mProgress.dismiss();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			mProgress = null;
    		}

        	if (!mStopped) {
            	if (mResponse == null) {
            		FacebookConnect.this.setResult(Activity.RESULT_FIRST_USER);    
                	FacebookConnect.this.finish();
            	} else {
            		try {
						URI uri = new URI(mUrlString);
						mWeb.loadDataWithBaseURL("https://" + uri.getHost(), mResponse, "text/html", "UTF-8", "https://" + uri.getHost());
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
        	}
        }
    };

    final class FBConnectWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
        	// Opens a dialog only if none is showing, so the handler's earlier dismissal does not
        	// leave page loads without one.
        	if (isFinishing() == false && (mProgress == null || mProgress.isShowing() == false)) {
    	    	mProgress = ProgressDialog.show(view.getContext(), "", "Connecting to Facebook...", true, true);
        	}
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
        	if (mProgress != null && mProgress.isShowing()) {
    			try {
    				mProgress.dismiss();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			mProgress = null;
    		}
        }
 
        /**
         * Adding 0x100 forces three hex digits, and substring drops the leading 1. For example,
         * byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
         */
        public String getHexString(byte[] b) throws Exception {
        	String result = "";
        	
        	for (int i=0; i < b.length; i++) {
        		result += Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
        	}
        	
        	return result;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
        	boolean result = false;
        	
        	// Both words may appear anywhere in the URL. A cancel URL that also contains "success"
        	// would be handled here.
        	if (loadUrl.contains("fbconnect") && loadUrl.contains("success")) {
            	try {
            		// Only a URL with exactly one '?' is parsed, and only name=value pairs with a
            		// single '=' are examined.
            		String[] query = loadUrl.split("\\?");
					if (query.length == 2) {
						String[] params = query[1].split("&");
						for (String param : params) {
							String[] terms = param.split("=");
							if (terms.length == 2 && terms[0].equals("auth_token")) {
								String authToken = terms[1];
								CookieManager cookieManager = CookieManager.getInstance();
								cookieManager.setAcceptCookie(true);
						    	
						    	// Create the hash
						    	StringBuilder premd5 = new StringBuilder();
						    	premd5.append("api_key=").append(mApiKey);
						    	premd5.append("auth_token=").append(authToken);
						    	premd5.append("format=JSON").append("method=facebook.auth.getsession");
						    	premd5.append("v=1.0").append(mSecret);
						    	MessageDigest md5 = MessageDigest.getInstance("MD5");
						    	
						    	// Build the url
						    	StringBuilder sb = new StringBuilder("https://api.facebook.com/restserver.php?");

						    	sb.append("method=facebook.auth.getsession");
						    	sb.append("&api_key=").append(mApiKey);
						    	sb.append("&auth_token=").append(authToken);
						    	sb.append("&format=JSON");
						    	sb.append("&v=1.0");
						    	sb.append("&sig="); sb.append(getHexString(md5.digest(premd5.toString().getBytes("UTF-8"))));
						    	
						    	try {
									HttpURLConnection conn = (HttpURLConnection)(new java.net.URL(sb.toString()).openConnection());
									conn.setDoOutput(false);
									conn.setDoInput(true);
									conn.setRequestMethod("GET");
									
									// Connect to the server
									conn.connect();
									
									// Read the response
									InputStream in = conn.getInputStream();
									Reader responseReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
									StringBuilder responseSb = new StringBuilder();
									char[] buf = new char[1000];
									int l = 0;
									
									while (l >= 0) {
										responseSb.append(buf, 0, l);
										l = responseReader.read(buf);
									}
									
									String response = responseSb.toString();
									
									// getString throws if uid or session_key is missing. The
									// exception is caught below, so no OK result is set.
									JSONObject responseJSON = new JSONObject(response);
									String uid = responseJSON.getString("uid");
									String sessionKey = responseJSON.getString("session_key");
									Intent resultIntent = new Intent();
									resultIntent.putExtra("auth_token", authToken);
									resultIntent.putExtra("uid", uid);
									resultIntent.putExtra("session_key", sessionKey);
									FacebookConnect.this.setResult(RESULT_OK, resultIntent);
						    	} catch (Exception e) {
						    		e.printStackTrace();
						    	}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
				result = true;
				FacebookConnect.this.finish();
        	} else if (loadUrl.contains("fbconnect") && loadUrl.contains("cancel")) {
        		// The cancel redirect ends the activity with RESULT_CANCELED and leaves URL
        		// handling to the default client.
        		FacebookConnect.this.setResult(Activity.RESULT_CANCELED);    
            	FacebookConnect.this.finish();
        		result = super.shouldOverrideUrlLoading(view, loadUrl);
        	} else {
        		result = super.shouldOverrideUrlLoading(view, loadUrl);
        	}

        	return result;
        }
    }

	/**
	 * Replaces the ad container's contents with an AdSense image ad built from string resources.
	 */
	public void adsenseInterstitial() {
		Log.i(getClass().getName(), "Adsense interstital");
        
    	GoogleAdView adView = new GoogleAdView(this);
    	AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher)) // your Google AdSense publisher ID  
                 .setCompanyName(getString(R.string.adsense_company))  // your company (or app developer) name  
                 .setAppName(getString(R.string.adsense_app))             // your app's name  
                 .setKeywords(getString(R.string.adsense_keywords))  
                 .setAdType(AdType.IMAGE)             // image ads only  
                 .setAdTestEnabled(false);              // no test ads  
    	
    	LayoutParams adsenseLayoutParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
    	);
    	
    	if (adsenseLayoutParams != null) {
    		mAdView.removeAllViews();
    		mAdView.addView(adView, adsenseLayoutParams);
    		adView.showAds(adSenseSpec);    		
    	}
	}

	public void adWhirlGeneric() {
		// do nothing here
	}
}
