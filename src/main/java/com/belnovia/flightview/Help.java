/*
 * Shows a list dialog of four fixed help topics plus any added through addItem; picking one opens
 * HelpScreen with the chosen text as its type extra. Cancelling dismisses the parent's managed
 * dialog by the id given at construction, while a plain dismiss does nothing.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

public class Help
	implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	private ArrayAdapter<String> mAdapter = null;
	private Activity mParent = null;
	private int mId = 0;
	
	public Help(Activity parent, int id) {
		mParent = parent;
		mId = id;
		
		mAdapter = new ArrayAdapter<String>(mParent, android.R.layout.simple_list_item_1);
		mAdapter.add(mParent.getString(R.string.flighttrackingtips));
		mAdapter.add(mParent.getString(R.string.flightstatusvalues));
		mAdapter.add(mParent.getString(R.string.flighttrackingterms));
		mAdapter.add(mParent.getString(R.string.frequentlyaskedquestions));
	}
	
	public void addItem(String item) {
		// Added items appear after the four fixed topics.
		mAdapter.add(item);
	}
	
	public Dialog createMenu(String menuItitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
		builder.setTitle(menuItitle);
		builder.setAdapter(mAdapter, 
			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The display text itself is passed, so HelpScreen receives the topic
						// string, not an index.
						String item = mAdapter.getItem(which);
						Intent i = new Intent(mParent, HelpScreen.class);
						i.putExtra("type", item);
						mParent.startActivity(i);
					}
			
		});
		builder.setInverseBackgroundForced(true);
		
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cleanup();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	private void cleanup() {
		// dismissDialog needs the id the parent used for this managed dialog.
		mParent.dismissDialog(mId);
	}

}
