/*
 * Shows an AlertDialog built from intent extras: a title, a message, up to three button labels and
 * an optional URI action for each button. A button click records its code in mResult; the dismiss
 * listener then returns that code with an intent of the leftover extras, opens the pressed
 * button's action URI through ACTION_VIEW if one was given, and finishes. Display keys are removed
 * from the extras before copying, so mostly the caller's own data goes back.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class ModalDialog extends Activity {
	
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	/**
	 * Returned as the result code; 0, the starting value of mResult, means dismissal without a
	 * button and equals RESULT_CANCELED.
	 */
	public static final int BUTTON_PRESSED = 1;
	public static final int BUTTON2_PRESSED = 2;
	public static final int BUTTON3_PRESSED = 3;
	public static final String BUTTON = "button";
	public static final String BUTTON2 = "button2";
	public static final String BUTTON3 = "button3";
	
	public static final String BUTTON_ACTION = "buttonaction";
	public static final String BUTTON2_ACTION = "button2action";
	public static final String BUTTON3_ACTION = "button3action";
	
	/**
	 * Carries the extras left after removing the title, message and button labels; the action keys
	 * are not removed, so they come back too.
	 */
	private Intent mResultIntent = null;
	private int mResult = 0;
	private String mButtonAction = null;
	private String mButton2Action = null;
	private String mButton3Action = null;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Lets the dismiss listener get this activity back through getOwnerActivity.
        alertDialog.setOwnerActivity(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	String key = BUTTON_ACTION;
        	// Missing action keys leave the field null, which means pressing that button opens
        	// nothing.
        	mButtonAction = extras.containsKey(key) ? extras.getString(key) : null;
        	key = BUTTON2_ACTION;
        	mButton2Action = extras.containsKey(key) ? extras.getString(key) : null;
        	key = BUTTON3_ACTION;
        	mButton3Action = extras.containsKey(key) ? extras.getString(key) : null;
        	alertDialog.setTitle(extras.getString(TITLE));
        	extras.remove(TITLE);
        	alertDialog.setMessage(extras.getString(MESSAGE));
        	extras.remove(MESSAGE);
        	alertDialog.setButton(extras.getString(BUTTON), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			      if (dialog instanceof AlertDialog) {
						mResult = BUTTON_PRESSED;
			      }
			    }
			});
        	extras.remove(BUTTON);
        	alertDialog.setButton2(extras.getString(BUTTON2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			      if (dialog instanceof AlertDialog) {
						mResult = BUTTON2_PRESSED;
			      }
			    }
			});
        	extras.remove(BUTTON2);
        	alertDialog.setButton3(extras.getString(BUTTON3), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			      if (dialog instanceof AlertDialog) {
						mResult = BUTTON3_PRESSED;
			      }
			    }
			});
        	extras.remove(BUTTON3);
        	mResultIntent = new Intent();
        	// Keys starting with "_" are copied as long values and all others as strings; a "_id"
        	// extra, for example, comes back through getLong.
        	Set<String> keys = extras.keySet();
        	Iterator<String> it = keys.iterator();
        	while (it.hasNext()) {
        		String key1 = it.next();
        		if (key1.startsWith("_"))
        			mResultIntent.putExtra(key1, extras.getLong(key1));
        		else
        			mResultIntent.putExtra(key1, extras.getString(key1));
        	}
        	alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			    public void onDismiss(DialogInterface dialog) {
			      if (dialog instanceof AlertDialog) {
			    	  AlertDialog ad = (AlertDialog)dialog;
			    	  ModalDialog ac = (ModalDialog)ad.getOwnerActivity();
			    	  // The result must be set before finish so the caller receives the button
			    	  // code and the copied extras.
			    	  ac.setResult(ac.mResult, ac.mResultIntent);
			    	  String action = null;
			    	  // A button's listener runs before the dialog is dismissed, so mResult
			    	  // already names the pressed button; after a back-key dismissal it is still 0
			    	  // and no action applies.
			    	  switch (ac.mResult) {
			    	  case BUTTON_PRESSED:
			    		  action = mButtonAction;
			    		  break;
			    	  case BUTTON2_PRESSED:
			    		  action = mButton2Action;
			    		  break;
			    	  case BUTTON3_PRESSED:
			    		  action = mButton3Action;
			    		  break;
			    	  }
			    	  if (action != null) {
				    	  Uri uri = Uri.parse(action); 
				    	  Intent i = new Intent(Intent.ACTION_VIEW, uri);
				    	  startActivity(i);
			    	  }
			    	  // The activity always ends with the dialog, whether or not an action was
			    	  // opened.
			    	  ac.finish();
			      }
			    }
			  });
        }
        alertDialog.show();
    }
}
