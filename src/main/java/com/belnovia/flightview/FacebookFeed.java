package com.belnovia.flightview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;

public class FacebookFeed extends Activity implements AdWhirlInterface {
	private String mApiKey = null;
	private String mAuthToken = null;
	private String mSessionKey = null;
	private String mUserMessagePrompt = null;
	private String mAttachment = null;
	private ProgressDialog mProgress = null;
	private WebView web;
	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mApiKey = savedInstanceState.getString("api_key");
			mAuthToken = savedInstanceState.getString("auth_token");
			mSessionKey = savedInstanceState.getString("session_key");
			mUserMessagePrompt = savedInstanceState.getString("user_message_prompt");
			mAttachment = savedInstanceState.getString("attachment");
		}

	    Bundle extras = getIntent().getExtras();

	    // A missing auth token triggers a reread of all five values from the extras, overwriting
	    // anything restored from saved state.
	    if (mAuthToken == null) {
	    	mApiKey = (extras != null ? extras.getString("api_key") : null);
	    	mAuthToken = (extras != null ? extras.getString("auth_token") : null);
	    	mSessionKey = (extras != null ? extras.getString("session_key") : null);
	    	mUserMessagePrompt = (extras != null ? extras.getString("user_message_prompt") : null);
	    	mAttachment = (extras != null ? extras.getString("attachment") : null);	    
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadView();	    
	}
	
	private void loadView() {
		this.setTitle("Facebook Share");
		setContentView(R.layout.fbconnect);
		
		// When Util.isFree returns true, an AdWhirl banner replaces the ad container's children.
		// mAdView is set only here.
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
		
		web = (WebView)findViewById(R.id.web);
		web.setWebViewClient(new FBConnectWebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Each resume repeats this POST, because loadView runs from onResume.
		try {
			String url = "https://www.facebook.com/connect/prompt_feed.php?display=touch&callback=fbconnect://success&cancel=fbconnect://cancel";
			HttpURLConnection conn = (HttpURLConnection)(new java.net.URL(url).openConnection());
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			
			// Each part begins with "--" and this boundary. The body ends with the boundary
			// wrapped in "--" on both sides, matching the Content-Type header.
			String boundary = "7d01ecf406a6";
			String contentType = "multipart/form-data;boundary=" + boundary;
			conn.setRequestProperty("Content-Type", contentType);
			// Sends whatever cookies the WebView store holds for this URL, such as any set by an
			// earlier page on the same host.
			conn.setRequestProperty("Cookie", cookieManager.getCookie(url));
			conn.connect();
			OutputStream out = conn.getOutputStream();

			StringBuilder body = new StringBuilder();
			String fieldHeader = "--" + boundary + "\r\n";
			// A null field is appended as the text "null", because StringBuilder appends null that
			// way.
			body.append(fieldHeader); body.append("Content-Disposition: form-data; name=\"api_key\"\r\n\r\n"); body.append(mApiKey).append("\r\n");
			body.append(fieldHeader); body.append("Content-Disposition: form-data; name=\"session_key\"\r\n\r\n"); body.append(mSessionKey).append("\r\n");
			body.append(fieldHeader); body.append("Content-Disposition: form-data; name=\"preview\"\r\n\r\n"); body.append("1").append("\r\n");
			body.append(fieldHeader); body.append("Content-Disposition: form-data; name=\"attachment\"\r\n\r\n"); body.append(mAttachment).append("\r\n");
			body.append(fieldHeader); body.append("Content-Disposition: form-data; name=\"user_message_prompt\"\r\n\r\n"); body.append(mUserMessagePrompt).append("\r\n");
			body.append("--").append(boundary).append("--\r\n");

			if (body != null) {
				out.write(body.toString().getBytes("UTF-8"));			
			}

			// Reading the input stream completes the request after the body has been written.
			InputStream in = conn.getInputStream();
			Reader responseReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder responseSb = new StringBuilder();
			char[] buf= new char[1000];
			int l = 0;

			while (l >= 0) {
				responseSb.append(buf, 0, l);
				l = responseReader.read(buf);
			}

			String response = responseSb.toString();

			if (response != "") {
				// Same header walk as the login fetch: the null-keyed status line is skipped, and
				// the loop stops when key and value are both null.
				for (int i = 0; ; i++) {
					String hdrKey = conn.getHeaderFieldKey(i);
					String hdrVal = conn.getHeaderField(i);
					if (hdrKey == null) {
						if (hdrVal == null)
							break;
					} else {
						Log.i("FacebookConnect", new StringBuilder().append("url header: ").append(hdrKey).append("=").append(hdrKey.equalsIgnoreCase("set-cookie") ? "<hidden>" : hdrVal).toString());
						
						if (hdrKey.equalsIgnoreCase("set-cookie")) {
							cookieManager.setCookie(url, hdrVal);
						}
					}
				}
				
				CookieSyncManager.createInstance(this).sync();
				URI uri = new URI(url);
				// The base URL is https plus the prompt URL's host, so the prompt's relative links
				// and cookies resolve against that site.
				web.loadDataWithBaseURL("https://" + uri.getHost(), response, "text/html", "UTF-8", "https://" + uri.getHost());
			}
		} catch (Exception e) {
			Log.d("FacebookConnect", String.valueOf(e.getLocalizedMessage()), e);
		}
	}
	
	@Override
	protected void onPause() {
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


    final class FBConnectWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
        	// A new dialog is shown on every page start, even if one is already up. The field
        	// keeps only the latest dialog.
        	if (isFinishing() == false)	{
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
    		
        	// Any finished page under prompt_feed.php ends the activity with RESULT_OK.
        	if (url.startsWith("https://www.facebook.com/connect/prompt_feed.php")) {
    			FacebookFeed.this.setResult(RESULT_OK);    
    			FacebookFeed.this.finish();
    		}
        }
 
        /**
         * Turns each byte into two lowercase hex digits. For example, byte 0x0a becomes 266,
         * "10a", then "0a".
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
        	boolean result;
        	
        	// Returning true stops the WebView from loading the fbconnect address after the result
        	// is set.
        	if (loadUrl.contains("fbconnect://success")) {
        		FacebookFeed.this.setResult(RESULT_OK);    
            	FacebookFeed.this.finish();
        		result = true;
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
	}	public void adWhirlGeneric() {
		// do nothing
	}
}
