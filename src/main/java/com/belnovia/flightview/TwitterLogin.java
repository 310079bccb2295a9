/*
 * Lets the user edit a status message and sends it to Twitter's web page. The message comes from
 * saved state first, then from the "message" extra. loadView wires up the editor, a
 * remaining-character counter refreshed on every edit, and a post button that opens the encoded
 * status URL and finishes. onSaveInstanceState stores the editor's current text, so a recreated
 * screen restores the edit rather than the original extra.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Screen that lets the user edit a status message of at most 140 characters and hands it to
 * Twitter's web page.
 */
public class TwitterLogin extends Activity {

	private static final int MAX_CHARS = 140;

	private EditText mMessageText = null;
	private TextView mCharsRemainingText = null;
	private Button mPostButton = null;
	private String mMessage = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mMessage = savedInstanceState.getString("message");
		Bundle extras = getIntent().getExtras();
		if (mMessage == null)
			mMessage = (extras != null) ?
					extras.getString("message") : null;
		loadView();
		// The text is set after loadView has attached the watcher, so the counter reflects the
		// initial message too.
		mMessageText.setText(mMessage);
	}

	private void loadView() {
		setContentView(R.layout.twitterlogin);
		mMessageText = (EditText)findViewById(R.id.status);
		mCharsRemainingText = (TextView)findViewById(R.id.charsremaining);
		mMessageText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The count is not clamped: 150 characters shows -10.
				mCharsRemainingText.setText(Integer.toString(MAX_CHARS - s.length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// Sets the counter once for whatever the freshly inflated editor holds, before any edit
		// fires the watcher.
		mCharsRemainingText.setText(Integer.toString(MAX_CHARS - mMessageText.getText().length()));
		mPostButton = (Button)findViewById(R.id.post);
		mPostButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String text = mMessageText.getText().toString();
				try {
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://twitter.com/home?status=" + URLEncoder.encode(text, "UTF-8")));
					startActivity(i);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// RESULT_OK is set whether or not the browser intent was started.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message", mMessageText.getText().toString());
	}
}
