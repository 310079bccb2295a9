/*
 * Loads the "url" extra into the layout's android.webkit.WebView and uses the "title" extra as the
 * screen title; a missing extra skips its step. The class shares the platform WebView's name,
 * hence the fully qualified type.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a web page in the app: the "title" extra titles the screen, the "url" extra is loaded.
 */
public class WebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		Bundle extras = getIntent().getExtras();
		String title = (extras != null) ? extras.getString("title") : null;
		String url = (extras != null) ? extras.getString("url") : null;

		if (title != null) {
			setTitle(title);
		}

		android.webkit.WebView web = (android.webkit.WebView) findViewById(R.id.web);
		if (url != null) {
			web.loadUrl(url);
		}
	}
}
