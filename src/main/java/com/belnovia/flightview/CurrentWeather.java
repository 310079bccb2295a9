/*
 * Shows current weather for one airport code. It reads a stored record from the local database
 * first and downloads fresh data only when none is stored or the refresh control is tapped.
 * onCreate resolves the offline flag and airport code from the launching intent or saved state,
 * loadView builds the layout and click handlers, and refreshWeather starts a GetCurrentWeather
 * query that reports its completion to mHandler. The handler keeps a new result only when its
 * conditions are non-empty, then redraws, closes the progress dialog and returns the offline flag
 * to the caller through setResult. Free builds also host an AdWhirl banner, and an options screen
 * can redirect to other airport screens.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.belnovia.weather.GetCurrentWeather;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class CurrentWeather extends Activity implements AdWhirlLayout.AdWhirlInterface
{
	/**
	 * Opened in onCreate and used to read the stored weather record for the airport.
	 */
	private FlightViewDbHelper mDbHelper = null;

	/**
	 * Query from the latest refresh. The handler reads its result and offline state, so it must be
	 * assigned before execute is called.
	 */
	private GetCurrentWeather mWeatherQuery;
	/**
	 * Weather currently shown. displayWeather treats it as usable only when mConditions is
	 * non-empty.
	 */
	private UtilWeather mWeather;
	/**
	 * Checked by the progress dialog's cancel listener so that a worker thread still running can
	 * be interrupted.
	 */
	private Thread mThread = null;
	/**
	 * Progress dialog from refreshWeather. It is set to null on every dismissal, so later
	 * isShowing checks skip it.
	 */
	private ProgressDialog mProgress = null;

	/**
	 * The refresh tap shows this "updating" text and hides the updated label and time.
	 * displayWeather reverses that.
	 */
	private TextView mUpdatingText = null;
	private TextView mUpdatedLabelText = null;
	private TextView mUpdatedText = null;

	private Context mCtx = null;

	/**
	 * Boxed so that null can mean "not yet resolved" in onCreate. Later it is replaced by the
	 * query's offline state or by a child activity's result, and it is returned to the caller.
	 */
	private Boolean mOffline = null;

	private String mAirportCode = null;
	
	/**
	 * Container from the layout that holds either the AdWhirl layout or, after
	 * adsenseInterstitial, a Google ad view.
	 */
	private ViewGroup mAdView = null;
	private AdWhirlLayout mAdWhirlLayout = null;


	/**
	 * Request codes. ACTIVITY_DEFAULT is used for screens opened as redirects; ACTIVITY_OPTIONS is
	 * the options screen whose result onActivityResult routes.
	 */
	private static final int ACTIVITY_DEFAULT = 0;
	private static final int ACTIVITY_OPTIONS = Menu.FIRST;
	
	/**
	 * Maps a two-digit conditions index to its icon drawable. An index with no entry, such as
	 * "09", leaves the icon unchanged.
	 */
	public static final HashMap<String, Integer> weatherIcons = new HashMap<String, Integer>() {
		private static final long serialVersionUID = -3555751093701564191L;

		{
			put("01", R.drawable.weather_01);
			put("02", R.drawable.weather_02);
			put("03", R.drawable.weather_03);
			put("04", R.drawable.weather_04);
			put("05", R.drawable.weather_05);
			put("06", R.drawable.weather_06);
			put("07", R.drawable.weather_07);
			put("08", R.drawable.weather_08);
			put("11", R.drawable.weather_11);
			put("12", R.drawable.weather_12);
			put("13", R.drawable.weather_13);
			put("14", R.drawable.weather_14);
			put("15", R.drawable.weather_15);
			put("16", R.drawable.weather_16);
			put("17", R.drawable.weather_17);
			put("18", R.drawable.weather_18);
			put("19", R.drawable.weather_19);
			put("20", R.drawable.weather_20);
			put("21", R.drawable.weather_21);
			put("22", R.drawable.weather_22);
			put("23", R.drawable.weather_23);
			put("24", R.drawable.weather_24);
			put("25", R.drawable.weather_25);
			put("26", R.drawable.weather_26);
			put("29", R.drawable.weather_29);
			put("30", R.drawable.weather_30);
			put("31", R.drawable.weather_31);
			put("32", R.drawable.weather_32);
			put("33", R.drawable.weather_33);
			put("34", R.drawable.weather_34);
			put("35", R.drawable.weather_35);
			put("36", R.drawable.weather_36);
			put("37", R.drawable.weather_37);
			put("38", R.drawable.weather_38);
			put("39", R.drawable.weather_39);
			put("40", R.drawable.weather_40);
			put("41", R.drawable.weather_41);
			put("42", R.drawable.weather_42);
			put("43", R.drawable.weather_43);
			put("44", R.drawable.weather_44);
		}
	};

	/**
	 * Created on the first DIALOG_HELP request in onCreateDialog and reused after that.
	 */
	private Help mHelpMenu = null;
	private final int DIALOG_HELP = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mCtx = this;

		// Get the intent object that contains information about this
		// activity
		Intent i = this.getIntent();

		// See if we have any data in our intent or in our bundle passed into
		// this app.
		Bundle bundle = i.getExtras();

		// Resolution order: the intent extra, then saved state overwriting it, then false as the
		// default. For example, intent true and saved state false give false.
		if (mOffline == null)
		{
			if (bundle != null)
			{
				mOffline = bundle.getBoolean("offline");
			}

			if (savedInstanceState != null)
			{
				mOffline = savedInstanceState.getBoolean("offline");
			}

			if (mOffline == null)
			{
				mOffline = false;
			}
		}

		if (savedInstanceState != null)
		{
			mAirportCode = savedInstanceState.getString("code");
		}

		// The intent's airport code takes precedence over the saved one
		if (bundle != null)
		{
			mAirportCode = bundle.getString("code");
		}

		// Without an airport code there is nothing to look up, so the screen closes before any
		// view or database is set up.
		if (mAirportCode == null)
		{
			finish();
		}
		else
		{
			mDbHelper = new FlightViewDbHelper(mCtx);
			mDbHelper.open();

			// loadView must run before displayWeather or refreshWeather, because both use the text
			// views it looks up.
			loadView();
			mWeather = mDbHelper.fetchUtilWeather(mAirportCode);
			// When no stored record exists, a download starts. Otherwise the stored weather is
			// shown without a network query.
			if (mWeather == null)
			{
				refreshWeather();
			}
			else
			{
				displayWeather();
			}
		}
	}

	/**
	 * Picks the elite or the regular layout; only elite has a menu button, which opens the airport
	 * options for a result. It then sets the title, binds the refresh and link handlers, and
	 * installs the ad layout in free builds.
	 */
	private void loadView()
	{
		Util.displayControlMessages(this);

		if (Util.isElite(mCtx))
		{
			this.setContentView(R.layout.currentweather_elite);
			
			View menu = findViewById(R.id.menu);
			menu.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(mCtx, AirportOptions.class);
					i.putExtra("code", mAirportCode);
					i.putExtra("offline", mOffline);
					startActivityForResult(i, ACTIVITY_OPTIONS);
				}
			});
		}
		else
		{
			this.setContentView(R.layout.currentweather);
		}

		TextView titleText = (TextView) findViewById(R.id.airportname);
		// A separate helper is opened and closed just for the name lookup, apart from mDbHelper.
		FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
		dbHelper.open();
		String airportCity = dbHelper.fetchAirportName(mAirportCode);
		dbHelper.close();

		// Falls back to the raw airport code when the database returns no name or an empty one.
		if (airportCity != null && (!airportCity.equals("")))
		{
			titleText.setText(airportCity);
		}
		else
		{
			titleText.setText(mAirportCode);
		}

		mUpdatingText = (TextView) findViewById(R.id.updating);
		// Stays hidden until a manual refresh starts.
		mUpdatingText.setVisibility(View.GONE);
		mUpdatedLabelText = (TextView) findViewById(R.id.updatedlabel);
		mUpdatedText = (TextView) findViewById(R.id.updated);

		View refresh = findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				mUpdatingText.setVisibility(View.VISIBLE);
				mUpdatedLabelText.setVisibility(View.GONE);
				mUpdatedText.setVisibility(View.GONE);
				refreshWeather();
			}
		});

		View moreInfoView = findViewById(R.id.moreinfo);
		moreInfoView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
				dbHelper.open();
				// The link is a prefix string resource followed by the airport's weather location,
				// URL-encoded as UTF-8. If the lookup or encoding throws, only the prefix is
				// opened.
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.accuweatherprefix));
				try
				{
					sb.append(URLEncoder.encode(dbHelper
							.fetchAirportWeatherLocation(mAirportCode), "UTF-8"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				dbHelper.close();

				Intent i = new Intent(mCtx, WebView.class);
				i.putExtra("title", getString(R.string.currentweather));
				i.putExtra("url", sb.toString());
				startActivity(i);
			}
		});

		View accuweatherView = findViewById(R.id.accuweather);
		accuweatherView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(mCtx, WebView.class);
				i.putExtra("title", getString(R.string.accuweather));
				i.putExtra("url", getString(R.string.accuweatherhome));
				startActivity(i);
			}
		});

		if (Util.isFree(mCtx))
		{
			mAdView = (ViewGroup) this.findViewById(R.id.ad);
			if (mAdView != null)
			{
				// The layout is keyed by a string resource. Registering this activity as its
				// interface lets AdWhirl call back into it.
				mAdWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
				mAdWhirlLayout.setAdWhirlInterface(this);

				if (mAdWhirlLayout != null)
				{
					mAdWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (adWhirlLayoutParams != null)
					{
						// Clears the container first so that only one ad view is inside it.
						mAdView.removeAllViews();
						mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
					}
				}
			}
		}
	}

	/**
	 * Fills every weather field when mWeather has non-empty conditions; otherwise it shows only a
	 * red offline label. With data, the label reads offline in red or updated in white, depending
	 * on mOffline.
	 */
	private void displayWeather()
	{
		if (mWeather != null && mWeather.mConditions != null && (!mWeather.mConditions.equals("")))
		{
			mUpdatingText.setVisibility(View.GONE);
			mUpdatedLabelText.setVisibility(View.VISIBLE);
			mUpdatedText.setVisibility(View.VISIBLE);
			if (mOffline)
			{
				mUpdatedLabelText.setText(R.string.offline_colon);
				mUpdatedLabelText.setTextColor(this.getResources().getColor(R.color.fv_red));
			}
			else
			{
				mUpdatedLabelText.setText(R.string.updated_colon);
				mUpdatedLabelText.setTextColor(this.getResources().getColor(R.color.white));
			}

			// Take the source date/time of the weather update and reformat it
			try
			{
				// mUpdated is parsed with the shared flight date format. If parsing fails, the
				// time text keeps its old value and the other fields still render.
				Date updated = Flight.DATECOMPAREFORMAT.parse(mWeather.mUpdated);
				mUpdatedText.setText(Util.formatUpdatedBottomTime(updated));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			TextView conditionsText = (TextView) findViewById(R.id.conditions);
			conditionsText.setText(mWeather.mConditions);

			ImageView conditionsIconImage = (ImageView) findViewById(R.id.conditionsicon);
			// Sets the icon only for a known, non-empty index; otherwise the image view keeps its
			// current drawable.
			if (mWeather.mConditionsIndex != null && (!mWeather.mConditionsIndex.equals("")) &&
					weatherIcons.containsKey(mWeather.mConditionsIndex))
			{
				Integer icon = weatherIcons.get(mWeather.mConditionsIndex);
				if (icon != null)
				{
					conditionsIconImage.setImageResource(icon.intValue());
				}
			}

			TextView currentTempText = (TextView) findViewById(R.id.currenttemp);
			currentTempText.setText(mWeather.mCurrentTemp);

			TextView realFeelText = (TextView) findViewById(R.id.realfeel);
			realFeelText.setText(mWeather.mRealFeel);

			TextView windText = (TextView) findViewById(R.id.wind);
			windText.setText(mWeather.mWind);

			TextView humidityText = (TextView) findViewById(R.id.humidity);
			humidityText.setText(mWeather.mHumidity);

			TextView pressureText = (TextView) findViewById(R.id.pressure);
			pressureText.setText(mWeather.mPressure);

			TextView visibilityText = (TextView) findViewById(R.id.visibility);
			visibilityText.setText(mWeather.mVisibility);
		}
		else
		{
			mUpdatingText.setVisibility(View.GONE);
			mUpdatedLabelText.setVisibility(View.VISIBLE);
			mUpdatedText.setVisibility(View.GONE);
			mUpdatedLabelText.setText(R.string.offline);
			mUpdatedLabelText.setTextColor(this.getResources().getColor(R.color.fv_red));
		}
	}

	/**
	 * Does nothing while the activity is finishing, so no dialog is attached to a closing window.
	 * Otherwise it shows a cancelable, indeterminate progress dialog and starts the query.
	 */
	private void refreshWeather()
	{
		if (isFinishing() == false)
		{
			mProgress = ProgressDialog.show(this, "", "Downloading weather...", true, true,
					new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							if (mProgress != null && mProgress.isShowing())
							{
								try
								{
									mProgress.dismiss();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								mProgress = null;
							}
							// If no temperature is on screen, cancelling closes the screen.
							// Otherwise the earlier data stays visible together with its updated
							// time.
							if (mWeather == null || mWeather.mCurrentTemp == null ||
									mWeather.mCurrentTemp.equals(""))
							{
								// No weather data to show, so leave this screen
								finish();
							}

							mUpdatingText.setVisibility(View.GONE);
							mUpdatedLabelText.setVisibility(View.VISIBLE);
							mUpdatedText.setVisibility(View.VISIBLE);

							// Interrupts the worker thread when one is still running.
							if (mThread != null && mThread.isAlive())
							{
								mThread.interrupt();
							}
						}
					});

			// GetCurrentWeather takes a list of locations; here the list holds only this airport's
			// code.
			Vector<String> locations = new Vector<String>();
			locations.add(mAirportCode);

			mWeatherQuery = new GetCurrentWeather(mCtx, locations);
			mWeatherQuery.execute(mHandler);
		}
	}

	/**
	 * Handle the results of the weather query
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Adopts the query's offline state first, so displayWeather picks the right label and
			// color.
			if (mOffline != mWeatherQuery.getOffline())
			{
				mOffline = mWeatherQuery.getOffline();
			}

			if (mWeatherQuery != null && mWeatherQuery.getResult())
			{
				UtilWeather weather = new UtilWeather(mWeatherQuery, mAirportCode);
				// A result with empty conditions is discarded, which keeps the previous weather on
				// screen.
				if (weather.mConditions != null && (!weather.mConditions.equals("")))
				{
					mWeather = weather;
				}
			}
			displayWeather();

			if (mProgress != null && mProgress.isShowing())
			{
				try
				{
					mProgress.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgress = null;
			}

			// When offline, a modal screen warns that the data shown may be outdated.
			if (mOffline)
			{
				Intent dlg = new Intent(mCtx, ModalDialog.class);
				dlg.putExtra("message", "No Internet access. Weather data may be outdated.");
				dlg.putExtra("button", "OK");
				startActivity(dlg);
			}

			// Each completed query reports the current offline state to the launching activity.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuUtil.createMenu(mCtx, menu, -1);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// MenuUtil gets the item first. The superclass handles it only when MenuUtil returns
		// false.
		boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item, mOffline,
				0);
		if (result == false)
		{
			result = super.onMenuItemSelected(featureId, item);
		}

		return result;
	}

	@Override
	protected void onPause()
	{
		// Dismiss any progress dialog before pausing
		if (mProgress != null && mProgress.isShowing())
		{
			// dismiss may throw when the window is already gone. The exception is logged and the
			// reference is cleared either way.
			try
			{
				mProgress.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mProgress = null;
		}

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Both values are restored in onCreate; without the code, onCreate finishes the screen.
		outState.putBoolean("offline", mOffline);
		outState.putString("code", mAirportCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// An offline extra from any child activity updates this screen's flag, and the flag is
		// passed on to this activity's caller.
		if (data != null && data.hasExtra("offline"))
		{
			mOffline = data.getBooleanExtra("offline", false);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);
		}

		// Only results from the options screen are routed. Their result code picks the screen to
		// open for the returned airport code.
		switch (requestCode)
		{
			case ACTIVITY_OPTIONS:
				if (data != null && data.hasExtra("code"))
				{
					Bundle extras = data.getExtras();
					String airportCode = extras.getString("code");
					switch (resultCode)
					{
						// Current weather
						case 13:
							Intent i = new Intent(mCtx, CurrentWeather.class);
							i.putExtra("code", airportCode);
							i.putExtra("offline", mOffline);
							startActivityForResult(i, ACTIVITY_DEFAULT);
							break;

						// Seven day forecast
						case 14:
							i = new Intent(mCtx, SevenDayForecast.class);
							i.putExtra("code", airportCode);
							i.putExtra("offline", mOffline);
							startActivityForResult(i, ACTIVITY_DEFAULT);
							break;

						// Departures
						case 11:
							i = new Intent(mCtx, FIDS.class);
							i.putExtra("code", airportCode);
							i.putExtra("direction", 0);
							i.putExtra("offline", mOffline);
							startActivityForResult(i, ACTIVITY_DEFAULT);
							break;

						// Arrivals
						case 12:
							i = new Intent(mCtx, FIDS.class);
							i.putExtra("code", airportCode);
							i.putExtra("direction", 1);
							i.putExtra("offline", mOffline);
							startActivityForResult(i, ACTIVITY_DEFAULT);
							break;

						// Directions
						case 15:
							i = new Intent(mCtx, Directions.class);
							i.putExtra("code", airportCode);
							i.putExtra("offline", mOffline);
							startActivityForResult(i, ACTIVITY_DEFAULT);
							break;
					}
					// Runs for any result code once a code was returned, including unmatched ones.
					// The options screen therefore always closes this screen, either with or
					// without a redirect.
					this.finish();
				}
				break;
		}
	}

	/**
	 * Required by the AdWhirl interface; it does nothing here.
	 */
	public void adWhirlGeneric()
	{
	}

	/**
	 * Replaces the container's content with a Google image ad, configured from string resources
	 * with test mode off. It needs mAdView, which loadView sets only in free builds.
	 */
	public void adsenseInterstitial() {
		Log.i(this.getClass().getName(), "Adsense interstital");

		GoogleAdView adView = new GoogleAdView(this);

		AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher))
				.setCompanyName(getString(R.string.adsense_company))
				.setAppName(getString(R.string.adsense_app))
				.setKeywords(getString(R.string.adsense_keywords))
				.setAdType(AdSenseSpec.AdType.IMAGE)
				.setAdTestEnabled(false);

		RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (adsenseLayoutParams != null)
		{
			mAdView.removeAllViews();
			mAdView.addView(adView, adsenseLayoutParams);
			adView.showAds(adSenseSpec);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			// The help dialog comes from a single reused Help instance; other ids go to the
			// superclass.
			case DIALOG_HELP:
				if (mHelpMenu == null)
				{
					mHelpMenu = new Help(this, DIALOG_HELP);
				}
				dialog = mHelpMenu.createMenu(getString(R.string.help));
				break;

			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
