/*
 * Shows the terms layout and calls Util.displayControlMessages. The options menu is delegated to
 * MenuUtil, with the default handling as fallback. Dialog id 1 builds a Help dialog; the Help
 * object is created once and reused for later requests.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Terms of use screen; the layout shows the terms text.
 */
public class TermsOfUse extends Activity {
	private Context mCtx = null;
	private Help mHelpMenu = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;

		setContentView(R.layout.terms);

		Util.displayControlMessages(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuUtil.createMenu(mCtx, menu, 105);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureID, MenuItem item) {
		boolean retval = false;

		// MenuUtil gets the first chance at every selection. Only a false return reaches the
		// Activity's default handling.
		retval = MenuUtil.handleMenuItemSelected(this, featureID, item);
		if(retval == false) {
			retval = super.onMenuItemSelected(featureID, item);
		}

		return retval;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if(id == 1) {
			if(mHelpMenu == null) {
				mHelpMenu = new Help(this, 1);
			}
			dialog = mHelpMenu.createMenu(getString(R.string.help));
		} else {
			// Any other dialog id falls through to the Activity default.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
