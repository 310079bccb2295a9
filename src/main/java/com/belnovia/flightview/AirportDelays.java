/*
 * Shows a downloaded airport delay map whose image variant depends on screen orientation and
 * density, and keeps an offline flag that it hands back to the calling activity as a result.
 * onCreate resolves the flag, builds the view and calls refreshMap, which shows a cancelable
 * progress dialog and starts a thread running run. run downloads and decodes the bitmap, swaps it
 * into mMapBmp, updates the flag and then messages mHandler. The handler, on the UI thread, shows
 * the map or a no-map notice, sets the status labels, recycles the replaced bitmap and dismisses
 * the progress dialog. The refresh button repeats the same cycle.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AirportDelays extends Activity implements Runnable, AdWhirlLayout.AdWhirlInterface {
	private Help mHelpMenu = null;
	private Thread mThread = null;
	private ProgressDialog mProgress = null;
	private ImageView mMap = null;
	/**
	 * Bitmap on screen; written by the download thread and read by the handler, and kept across
	 * refreshes so a failed download still leaves a map to show.
	 */
	private Bitmap mMapBmp = null;
	/**
	 * Bitmap replaced by the last successful download, held until the handler has shown the new
	 * one and can recycle it.
	 */
	private Bitmap mOldMapBmp = null;
	private TextView mUpdatingText = null;
	private TextView mUpdatedLabelText = null;
	private TextView mUpdatedText = null;
	private TextView mDelayStatusText = null;
	/**
	 * Null only until onCreate resolves it; the comparisons with true and false unbox it, so it
	 * must be set before refreshMap runs.
	 */
	private Boolean mOffline = null;
	private Context mCtx = null;
	private ViewGroup mAdView = null; 
	private AdWhirlLayout mAdWhirlLayout = null;

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * download thread are handled on the UI thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView noMap = (TextView)findViewById(R.id.nomap);
			mDelayStatusText = (TextView)findViewById(R.id.delaystatus);
			View legend = findViewById(R.id.legend);

			if(mMap != null && mMapBmp != null) {
				mMap.setVisibility(View.VISIBLE);
				noMap.setVisibility(View.GONE);
				legend.setVisibility(View.VISIBLE);

				// The map's top-left pixel is taken as its ocean color and used for the legend
				// background and, in landscape, for the space around the map.
				int oceanColor = mMapBmp.getPixel(0, 0);
				legend.setBackgroundColor(oceanColor);

				mMap.setImageBitmap(mMapBmp);
				// Recycling waits until the view holds the new bitmap and is skipped when old and
				// new are the same object, so the view never draws a recycled bitmap.
				if(mOldMapBmp != null && mOldMapBmp != mMapBmp) {
					mOldMapBmp.recycle();
					mOldMapBmp = null;
				}

				// Display rotation 1 is the rotated (landscape) screen
				if(getWindowManager().getDefaultDisplay().getOrientation() == 1) {
					mMap.setBackgroundColor(oceanColor);
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					View legendPortraitShort = findViewById(R.id.legend_portrait_short);
					View legendPortraitTall = findViewById(R.id.legend_portrait_tall);
					// Portrait only: the free edition at density 1.0 gets the short legend and
					// every other case the tall one; a layout may lack either view, hence the null
					// checks.
					if(Util.isFree(mCtx) == true && 
							dm.density == 1.0) {
						if(legendPortraitShort != null) {
							legendPortraitShort.setVisibility(View.VISIBLE);
						}
						if(legendPortraitTall != null) {
							legendPortraitTall.setVisibility(View.GONE);
						}
					} else {
						if(legendPortraitShort != null) {
							legendPortraitShort.setVisibility(View.GONE);
						}
						if(legendPortraitTall != null) {
							legendPortraitTall.setVisibility(View.VISIBLE);
						}
					}
				}
				// Offline with a map: the label turns red, and when an earlier update time is
				// still displayed that time and the delay status stay visible; with none, only the
				// offline label shows.
				if(mOffline == true) {
					String updated = mUpdatedText.getText().toString();

					mUpdatingText.setVisibility(View.GONE);
					mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
					mUpdatedLabelText.setVisibility(View.VISIBLE);
					if(updated == null || updated.equals("")) {
						mUpdatedLabelText.setText(R.string.offline);
						mUpdatedText.setVisibility(View.GONE);
						mDelayStatusText.setVisibility(View.GONE);
					} else {
						mUpdatedLabelText.setText(R.string.offline_colon);
						mUpdatedText.setVisibility(View.VISIBLE);
						mDelayStatusText.setVisibility(View.VISIBLE);
					}
				} else {
					mUpdatedLabelText.setText(R.string.updated_colon);

					int white = getResources().getColor(R.color.white);

					mUpdatingText.setVisibility(View.GONE);
					mUpdatedLabelText.setVisibility(View.VISIBLE);
					mUpdatedLabelText.setTextColor(white);

					// Online: the time shown is the moment this message is handled, not a time
					// taken from the download.
					Date msgTime = new Date();
					mUpdatedText.setText(Util.formatUpdatedBottomTime(msgTime));
					mUpdatedText.setVisibility(View.VISIBLE);

					mDelayStatusText.setVisibility(View.VISIBLE);
				}
			} else {
				// No bitmap has ever loaded: the map and legend are hidden, the no-map notice
				// shows and the label reads offline in red.
				mMap.setVisibility(View.GONE);
				noMap.setVisibility(View.VISIBLE);
				legend.setVisibility(View.GONE);

				mUpdatingText.setVisibility(View.GONE);
				mUpdatedLabelText.setVisibility(View.VISIBLE);
				mUpdatedText.setVisibility(View.GONE);
				mUpdatedLabelText.setText(R.string.offline);
				mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));

				mDelayStatusText.setVisibility(View.GONE);
			}

			// dismiss can throw once the dialog's window is gone, so failures are only printed;
			// the field is cleared so later checks skip it.
			if (mProgress != null && mProgress.isShowing() == true) {
				try {
					mProgress.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgress = null;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mCtx = this;
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		// Resolved only while still null: saved state is read after the intent extras and so wins,
		// Bundle.getBoolean yields false for a missing key, and with neither bundle the flag
		// defaults to online.
		if(mOffline == null) {
			if(extras != null) {
				mOffline = extras.getBoolean("offline");
			}

			if(savedInstanceState != null) {
				mOffline = savedInstanceState.getBoolean("offline");
			}

			if(mOffline == null) {
				mOffline = false;
			}
		}

		// loadView must run first because refreshMap's cancel listener and the handler use the
		// views it looks up.
		loadView();
		refreshMap();
	}

	private void loadView() {
		Util.displayControlMessages(this);

		// The layout has to be set before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.airportdelay);

		mUpdatingText = (TextView)findViewById(R.id.updating);
		mUpdatingText.setVisibility(View.GONE);
		mUpdatedLabelText = (TextView)findViewById(R.id.updatedlabel);
		mUpdatedText = (TextView)findViewById(R.id.updated);
		mDelayStatusText = (TextView)findViewById(R.id.delaystatus);

		{
			// Portrait gets 14dip labels and, in the free edition, an AdWhirl banner; landscape
			// gets no banner and smaller labels, 9dip at density 1.0 and 11dip at any other
			// density.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Display rotation 0 is the natural (portrait) screen
			if(getWindowManager().getDefaultDisplay().getOrientation() == 0) {
				mUpdatedLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
				mUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
				if(Util.isFree(mCtx) == true) {
					mAdView = (ViewGroup)findViewById(R.id.ad);
					if(mAdView != null) {
						mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
						if (mAdWhirlLayout != null) {
							mAdWhirlLayout.setAdWhirlInterface(this);
							mAdWhirlLayout.setGravity(Gravity.CENTER|Gravity.BOTTOM);
							RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, 
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							if(adWhirlLayoutParams != null) {
								mAdView.removeAllViews();
								mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
							}
						}
					}
				}
			} else {
				if(dm.density == 1.0) {
					mUpdatedLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
					mUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
				} else {
					mUpdatedLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
					mUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
				}
			}
		}

		mMap = (ImageView)findViewById(R.id.map);

		{
			View refresh = findViewById(R.id.refresh);
			// Hides the status labels behind the updating notice; the handler restores them when
			// the download thread finishes.
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mUpdatingText.setVisibility(View.VISIBLE);
					mUpdatedLabelText.setVisibility(View.GONE);
					mUpdatedText.setVisibility(View.GONE);
					mDelayStatusText.setVisibility(View.GONE);

					refreshMap();
				}
			});
		}
	}

	private void refreshMap() {
		// Indeterminate and cancelable progress dialog; cancelling dismisses it, closes the screen
		// when no map has loaded yet, restores the labels and interrupts the download thread.
		mProgress = ProgressDialog.show(this, "", "Downloading delay map...", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dlgInterface) {
				if (mProgress != null && mProgress.isShowing() == true) {
					try {
						mProgress.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

					mProgress = null;
				}

				if(mMapBmp == null) {
					finish();
				}

				mUpdatingText.setVisibility(View.GONE);
				mUpdatedLabelText.setVisibility(View.VISIBLE);
				mUpdatedText.setVisibility(View.VISIBLE);

				// The in-flight download thread is interrupted on cancel.
				if(mThread != null && mThread.isAlive() == true) {
					mThread.interrupt();
				}
			}
		});

		// Each refresh starts a new thread; mThread keeps only the latest, which is the one a
		// cancel interrupts.
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuUtil.createMenu(mCtx, menu, 103);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureID, MenuItem item) {
		boolean retval = false;

		retval = MenuUtil.handleMenuItemSelected(this, featureID, item);
		if(retval == false) {
			retval = super.onMenuItemSelected(featureID, item);
		}

		return retval;
	}

	@Override
	public void run() {
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Picks one of four map URLs by orientation, 0 being portrait, and by density: a
			// landscape screen at density 1.5 loads delay_url_480_landscape, while a portrait one
			// at 1.0 loads delay_url_320.
			if(getWindowManager().getDefaultDisplay().getOrientation() == 0) {
				if(dm.density == 1.0) {
					httpget = new HttpGet(getString(R.string.delay_url_320));
				} else {
					httpget = new HttpGet(getString(R.string.delay_url_480));
				}
			} else {
				if(dm.density == 1.0) {
					httpget = new HttpGet(getString(R.string.delay_url_320_landscape));
				} else {
					httpget = new HttpGet(getString(R.string.delay_url_480_landscape));
				}
			}
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			// The previous bitmap is kept so that an undecodable response can fall back to it.
			Bitmap saveBmp = mMapBmp;

			mMapBmp = BitmapFactory.decodeStream(entity.getContent());

			if(mMapBmp == null) {
				// We didn't download the map new so recover the old one.
				mMapBmp = saveBmp;
			} else if (saveBmp != null) {
				// The handler frees the bitmap of the old map once the view shows the new one.
				mOldMapBmp = saveBmp;
			}

			// A successful download while offline clears the flag and sets it as this activity's
			// result, so the caller learns it is back online.
			if(mOffline == true) {
				mOffline = false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("offline", mOffline);
				setResult(RESULT_OK, returnIntent);
			}
		} catch (Exception e) {
			// Any failure, such as no network, lands here; String.valueOf guards against a null
			// message. Only the first switch to offline sets the result and opens the modal
			// notice, so repeated failures while offline stay silent.
			Log.i("Airports", String.valueOf(e.getMessage()));
			if(mOffline == false) {
				mOffline = true;
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("offline", mOffline);
					setResult(RESULT_OK, returnIntent);
				}
				Intent i = new Intent(this, ModalDialog.class);
				i.putExtra("message", "No Internet access. Airport delay map may be outdated.");
				i.putExtra("button", "OK");
				startActivity(i);
			}
		}

		// Sent after both success and failure, so the view is updated and the progress dialog
		// dismissed either way.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed on pause; the cleared field makes the handler skip its own
		// dismiss when the thread later reports back.
		if (mProgress != null && mProgress.isShowing() == true) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mProgress = null;
		}

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		// Stored so that onCreate can restore the flag when the activity is recreated.
		bundle.putBoolean("offline", mOffline);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A started activity that returns an offline extra updates the flag, and this activity
		// forwards that value in its own result.
		if(intent != null && intent.hasExtra("offline") == true) {
			mOffline = intent.getBooleanExtra("offline", false);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);			
		}
	}

	public void adsenseInterstitial() {
		Log.i(getClass().getName(), "Adsense interstital");
		GoogleAdView googleAdView = new GoogleAdView(this);
		final AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
				.setCompanyName(getString(R.string.adsense_company))
				.setAppName(getString(R.string.adsense_app))
				.setKeywords(getString(R.string.adsense_keywords))
				.setAdType(AdSenseSpec.AdType.IMAGE)
				.setAdTestEnabled(false);
		RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(adsenseLayoutParams != null) {
			// Replaces the current ad, such as the AdWhirl banner, with the AdSense image ad in
			// the same container.
			mAdView.removeAllViews();
			mAdView.addView(googleAdView, adsenseLayoutParams);
			googleAdView.showAds(adSenseSpec);
		}
	}

	@Override
	public void adWhirlGeneric() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 1 is the help dialog, built once from Help and reused; other ids go to the default
		// handling.
		if(id == 1) {
			if(mHelpMenu == null) {
				mHelpMenu = new Help(this, 1);
			}
			dialog = mHelpMenu.createMenu(getString(R.string.help));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
