/*
 * Reads the airline's name and two phone numbers from the launching intent and fills the
 * callairline layout. Each non-empty number becomes a tappable view that opens the dialer, and an
 * empty or absent number hides its view.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the airline's name and phone numbers ("fullname", "phonefree", "phoneother" extras); a
 * tap on a number opens the dialer with it. Missing values hide their views.
 */
public class CallAirline extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.callairline);

		Bundle extras = getIntent().getExtras();
		String fullName = (extras != null) ? extras.getString("fullname") : null;
		String phoneFree = (extras != null) ? extras.getString("phonefree") : null;
		String phoneOther = (extras != null) ? extras.getString("phoneother") : null;

		TextView nameText = (TextView) findViewById(R.id.airline);
		// An empty or absent name leaves whatever text the layout already gives the airline view.
		if (fullName != null && !fullName.equals("")) {
			nameText.setText(fullName);
		}

		setPhone((TextView) findViewById(R.id.phonefree), phoneFree);
		setPhone((TextView) findViewById(R.id.phoneother), phoneOther);
	}

	private void setPhone(TextView phoneText, final String phone) {
		if (phone == null || phone.equals("")) {
			phoneText.setVisibility(View.GONE);
			return;
		}
		phoneText.setText(phone);
		// Visibility is set explicitly here as well as cleared above, so the view's state always
		// follows the latest value.
		phoneText.setVisibility(View.VISIBLE);
		// The listener captures the final phone parameter, so each view dials its own number. For
		// example, a tap on the phonefree view sends tel:<phonefree> to ACTION_DIAL, which fills
		// in the dialer without placing the call.
		phoneText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(i);
			}
		});
	}
}
