/*
 * Offers to email a message to support and clears the notification that opened this screen. The
 * message comes from the launching intent and is replaced by any saved copy. It is saved again in
 * onSaveInstanceState, so a recreated activity keeps it. The email button opens a chooser for a
 * plain-text send intent and then finishes; cancel just finishes.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class SupportEmail extends Activity {

	/**
	 * Kept when neither the intent nor the saved state carries a message.
	 */
	String mMessage = "message";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* hide titlebar of application */
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		// save message for recreation
        if (getIntent().hasExtra("message")) {
        	mMessage = getIntent().getStringExtra("message");
        }

        // Saved state is checked after the intent, so its copy takes precedence.
        if (savedInstanceState != null) {
        	if (savedInstanceState.containsKey("message"))
        		mMessage = savedInstanceState.getString("message");
        }
        
        // clear notification
        if (getIntent().hasExtra("notification_id")) {
        	int id = getIntent().getIntExtra("notification_id", 0);
        	
        	// 0 is the default returned when the extra is missing, so it is treated as no
        	// notification to cancel.
        	if (id != 0) {
        		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        		nm.cancel(id);
        	}
        }
        
        // Runs after requestWindowFeature, which has to come before setContentView.
        loadView();
	}

	private void loadView() {
		setContentView(R.layout.supportemail);

		Button eb = (Button) findViewById(R.id.emailbutton);
		eb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("plain/text");
				sendIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "appsupport@support.example" });
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Investigating Excessive Activity");
				sendIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
				startActivity(Intent.createChooser(sendIntent, "Send email"));
				
				// Finishes right after launching the chooser, so this screen does not reappear
				// when the mail app closes.
				finish();
			}
		});
		
		Button cb = (Button) findViewById(R.id.cancelbutton);
		cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("message", mMessage);
	}
}
