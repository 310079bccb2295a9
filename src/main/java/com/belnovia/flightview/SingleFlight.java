/*
 * Shows one flight's status on a three-tab screen (details, route map, and notes/alert options)
 * and keeps it current. onCreate resolves the flight, tab, row id and offline flag from saved
 * state or the launching intent. onResume starts a refresh timer, reloads the row through
 * populateFields, and builds the screen with loadView, which re-inflates the layout each time the
 * tab changes or new data arrives. Refreshes go through FlightQuery, whose handlers merge the
 * first returned flight into mFlight and rebuild the view; the route map is downloaded on a worker
 * thread (run) sized to the free screen area and shown by mHandler on the UI thread. Edited notes
 * and alert sit in the mNew* fields until updateFlight writes them, and the offline flag is handed
 * back to the caller as the activity result whenever it changes.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.text.ParseException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements Runnable so the activity itself is the body of the map download thread started by
 * reloadMap; the ad interface gives the ad layout a callback target, adWhirlGeneric.
 */
public class SingleFlight extends Activity implements Runnable, AdWhirlLayout.AdWhirlInterface {
		/**
		 * Request code for TripChooser; also the details tab
		 */
		public static final int ACTIVITY_TRIPCHOOSER = 0;

		/**
		 * Default request code; also the map tab
		 */
		public static final int ACTIVITY_DEFAULT = 1;

		/**
		 * Request code for AirportOptions; also the options tab
		 */
		public static final int ACTIVITY_OPTIONS = 2;

    private final int TAB_DETAILS = 0;
    private final int TAB_MAP = 1;
    private final int TAB_OPTIONS = 2;

    /**
     * Opened on demand, closed right after each use and set back to null; every use site tests for
     * null first, and onPause and onDestroy close any helper still open.
     */
    private FlightViewDbHelper mDbHelper = null;
    
    private Context mCtx = null;
    
    private FlightQuery mFlightQuery = null;
    
    /**
     * Non-null only between createTimer in onResume and destroyTimer in onPause; null means no
     * periodic refresh is scheduled.
     */
    private Timer mTimer = null;
	    
    /**
     * Current tab as one of the ACTIVITY_* values (0 details, 1 map, 2 options); null only until
     * onCreate resolves it.
     */
    private Integer mTab = null;
    
    /**
     * Database row of the flight. Null or -1 means the flight is not stored: populateFields then
     * looks it up by its key fields, and the options tab is disabled.
     */
    private Long mRowId = null;
    
    private UtilFlight mFlight = null;

    /**
     * Bar heights are measured when the map tab label is tapped and kept in saved state; they are
     * subtracted from the display height to size the map.
     */
    private int mTitleBarHeight = 0;
    
    private int mBottomBarHeightLandscape = 0;
    
    private int mBottomBarHeightPortrait = 0;
    
    /**
     * Map area in pixels, zero until measured; reloadMap refuses to download while either
     * dimension is zero.
     */
    private int mHeight = 0;
    
    private int mWidth = 0;
    
    private TextView mDetailsText = null;

    private TextView mMapText = null;

    private TextView mOptionsText = null;

    //top layout
    private TextView mAirlineText = null;
    private TextView mFlightNumberText = null;
    private TextView mFlightStatusText = null;
    private View mAltitudeView = null;
    private TextView mAltitudeText = null;
    private View mSpeedView = null;
    private TextView mSpeedText = null;
    
    //bottom layout
    private TextView mUpdatingText = null;
    private TextView mUpdatedLabelText = null;
    private TextView mUpdatedText = null;
    private ImageView mAddImage = null;
    private ImageView mRefreshImage = null;
    private ViewGroup mAdView = null;
    private AdWhirlLayout mAdWhirlLayout = null;

    //left layout (Details tab)
    //your flight...
    private TextView mDepartLabelsText = null;
    private TextView mDepartDataText = null;
    private TextView mDepartTermGateText = null;

    //arrival...
    private TextView mArriveLabelsText = null;
    private TextView mArriveDataText = null;
    
    //diverted...
    private TextView mDivertAirportText = null;
    private TextView mDivertLabelsText = null;
    private TextView mDivertDataText = null;

    //recovered...
    private TextView mRecoverAirportText = null;
    private TextView mRecoverLabelsText = null;
    private TextView mRecoverDataText = null;
    
    //parts that aren't inside layouts
    private TextView mArriveTermGateText = null;
    private TextView mBaggageText = null;
    
    /**
     * Map download thread; reloadMap starts a new one only when this is null or no longer alive.
     */
    private Thread mThread = null;
    private ProgressDialog mProgress = null;
    
    private ImageView mMap = null;
    /**
     * Written by the worker thread in run and read on the UI thread by displayMap.
     */
    private Bitmap mMapBmp = null;
    /**
     * Bitmap replaced by the last download, kept until mHandler detaches it from the view and
     * recycles it on the UI thread.
     */
    private Bitmap mRecycleBmp = null;
    private TextView mNoMapText = null;
    private ImageView mNoMapConnectivityImage = null;
    
    //right layout (Options tab)
    private TextView mNotesText = null;
    private ToggleButton mAlertToggle = null;
    
    /**
     * Pending edits from the options tab; updateFlight compares them with mFlight and writes the
     * row only when one differs.
     */
    private String mNewNotes = null;
    private String mNewAlert = null;
    private String mNewCalendar = null;
    
    /**
     * Null only before onCreate; afterwards updated by refresh results, the map download and child
     * activity results.
     */
    private Boolean mOffline = null;

    //menus
    private Help mHelpMenu = null;

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the anonymous listeners and helpers below have a context.
        mCtx = this;

    	Bundle extras = getIntent().getExtras();
        
        // mOffline is null on every fresh instance, so this runs once per creation; saved state is
        // read after the extras and wins, and a missing key in either reads as false.
        if (mOffline == null) {
        	if (extras != null) {
        		mOffline = extras.getBoolean("offline");
        	}
        	if (savedInstanceState != null) {
        		mOffline = savedInstanceState.getBoolean("offline");
        	}
        	if (mOffline == null) {
        		mOffline = false;
        	}
        }
        
        if (savedInstanceState != null) {
            mTab = savedInstanceState.getInt("tab");
            // getLong would return 0 for a missing key, which would look like a real row, so
            // absence is kept as null.
            mRowId = savedInstanceState.containsKey("_id") ? savedInstanceState.getLong("_id") : null;
            mFlight = new UtilFlight(savedInstanceState);
            mTitleBarHeight = savedInstanceState.getInt("titlebarheight");
            mBottomBarHeightLandscape = savedInstanceState.getInt("bottombarheightlandscape");
            mBottomBarHeightPortrait = savedInstanceState.getInt("bottombarheightportrait");
        }
        // Only when no state was saved. With extras that lack "tab", getInt yields 0 and the
        // details tab opens; with no extras mTab stays null and becomes the map tab below.
        if (mTab == null) {
            mTab = extras != null ? extras.getInt("tab") : null;
            mRowId = extras != null && extras.containsKey("_id") ? extras.getLong("_id") : null;
            mFlight = new UtilFlight(extras);
            String alertReceived = (null != extras) ? extras.getString("alert_received") : null;
            if (null != alertReceived && !alertReceived.equals("")) {	//single flight was launched from a background alert
            	Integer notification_id = (null != extras) ? extras.getInt("notification_id") : null;
            	// getInt returns 0 for a missing key, so 0 is treated as no notification to
            	// cancel.
            	if (null != notification_id && 0 != notification_id) {
            		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);            		
            		nm.cancel(notification_id);
            	}
            }    		
        }
        
        if (mTab == null) {
        	mTab = ACTIVITY_DEFAULT;
        }
        
    	//flight was launched from the CheckStatus form without a status - look up its status in case it's already in the db
    	if ((null != mFlight) && (null != mFlight.mDepartAirport) && !mFlight.mDepartAirport.equals("") && 
    		(null != mFlight.mAirline) && !mFlight.mAirline.equals("") && 
    		(null != mFlight.mFlightNumber) && !mFlight.mFlightNumber.equals("") && 
    		(null != mFlight.mSchedDepart) && !mFlight.mSchedDepart.equals("") && 
    		((null == mFlight.mFlightStatus) || mFlight.mFlightStatus.equals("")) ) {
    		
    		// A local helper is used here, leaving mDbHelper's open and close cycle untouched. A
    		// non-empty cursor replaces mFlight wholesale with the stored row, status included; an
    		// empty cursor keeps the intent's data.
    		FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
    		dbHelper.open();
    		
			Cursor flight = dbHelper.fetchFlight(mFlight.mDepartAirport, mFlight.mAirline, mFlight.mFlightNumber, mFlight.mSchedDepart);
			
    		if (null != flight) {
    			if (flight.getCount() > 0) {
    				mFlight = new UtilFlight(flight);
    			} 
    			flight.close();
    		}
    		dbHelper.close();
    	}

		if (null != extras) {
	        // Starts a visible refresh before any view exists; refreshHandlerCommon builds the
	        // view with loadView once results arrive.
	        boolean requery = extras.getBoolean("requery");
	        if (requery) {
	        	refreshFlight(false);
	        }
		}    	

    }

	/**
	 * Shows an indeterminate, cancelable dialog. Cancelling only restores the updated labels and
	 * does not stop the query, whose result still arrives and rebuilds the view. The isFinishing
	 * check keeps a dialog from being attached to an activity on its way out.
	 */
	private void createProgressRefresh() {
		if (!isFinishing()) {
			mProgress = ProgressDialog.show(mCtx, "", "Refreshing flight...", true, true, new DialogInterface.OnCancelListener() {
	            @Override
				public void onCancel(DialogInterface dialog) {
	            	mUpdatingText.setVisibility(View.GONE);
		        	mUpdatedLabelText.setVisibility(View.VISIBLE);
		        	mUpdatedText.setVisibility(View.VISIBLE);
	            }
		    });
	    }
	}

	/**
	 * Unlike the refresh dialog, cancelling this one interrupts the map download thread as well as
	 * restoring the updated labels.
	 */
	private void createProgressMap() {
		if (!isFinishing()) {
			mProgress = ProgressDialog.show(this, "", "Downloading route map...", true, true, new DialogInterface.OnCancelListener() {
	            @Override
				public void onCancel(DialogInterface dialog) {
	            	mUpdatingText.setVisibility(View.GONE);
		        	mUpdatedLabelText.setVisibility(View.VISIBLE);
		        	mUpdatedText.setVisibility(View.VISIBLE);
	            	mThread.interrupt();
	            }
		    });
		}
	}

	/**
	 * The first tick comes after 60 000 ms, then every 300 000 ms (five minutes). The TimerTask
	 * runs on the Timer's own thread, so it only posts message 0 to mTimerHandler, which does a
	 * silent refresh on the UI thread. The null check keeps repeated onResume calls from stacking
	 * timers.
	 */
	private void createTimer() {
		if (null == mTimer) {
    		mTimer = new Timer();
    		Log.i("SingleFlight", "setting timer");
    		mTimer.scheduleAtFixedRate(new TimerTask() {
    			@Override
    			public void run() {
    				Log.i("SingleFlight", "refreshing via timer");
    				mTimerHandler.sendEmptyMessage(0);
    			}
    		 }, 60 * 1000, 5 * 60 * 1000);
		}
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
	 * createTimer builds a new one next time.
	 */
	private void destroyTimer() {
		if (null != mTimer) {
			Log.i("SingleFlight", "stopping timer");
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Acts only on a showing dialog, and clears mProgress only when it is the dialog passed, so a
	 * newer dialog stored there is not lost. Dismiss errors are logged and swallowed.
	 */
	private void destroyProgress(ProgressDialog progress) {
		if (null != progress && progress.isShowing()) {
			try {
				progress.dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (progress == mProgress) {
				mProgress = null;
			}
		}
	}

    /**
     * populateFields must run before loadView, which reads mFlight. mHeight is the display height
     * minus the title bar and the bottom bar for the current rotation, e.g. 800 − 50 − 130 = 620
     * in portrait. The second loadView runs only when either dimension was zero before this call,
     * so a first visit to the map tab gets a measured size to request the map with. A flight
     * without airline or number closes the screen.
     */
    @Override
    protected void onResume() {
    	Log.i("SingleFlight","onResume");
    	
        super.onResume();
        
        createTimer();

        int oldHeight = mHeight;
        int oldWidth = mWidth;
        
        populateFields();
        
        if (null != mFlight.mAirline && !mFlight.mAirline.equals("") && null != mFlight.mFlightNumber && !mFlight.mFlightNumber.equals("")) {
	        loadView(true);
	        
	        if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) {
	        	mHeight = getWindowManager().getDefaultDisplay().getHeight() - mTitleBarHeight - mBottomBarHeightPortrait;
	        }
	        else {
	        	mHeight = getWindowManager().getDefaultDisplay().getHeight() - mTitleBarHeight - mBottomBarHeightLandscape;	        	
	        }
	        
	        mWidth = getWindowManager().getDefaultDisplay().getWidth();
	        
	        if (oldHeight == 0 || oldWidth == 0) {
	        	loadView(true);
	        }
        }
        else {
			finish();
        }
        
    }

    /**
     * Unsaved flights (row id null or -1) are looked up by departure airport, airline, flight
     * number and scheduled departure; a match adopts the stored row and its _id, so later edits
     * can be saved. Saved flights are reloaded by id and also get both airports' weather strings,
     * which only that path fills. Either way the mNew* fields are reset to the stored values, so
     * updateFlight sees no change until the user edits again.
     */
    private void populateFields() {
        if (null == mRowId || mRowId == -1) {
	    	if (null == mDbHelper) {
	            mDbHelper = new FlightViewDbHelper(this);
	            mDbHelper.open();
	    	}	       
	        Cursor flight = mDbHelper.fetchFlight(mFlight.mDepartAirport, mFlight.mAirline, mFlight.mFlightNumber, mFlight.mSchedDepart);
	        mDbHelper.close();
	        mDbHelper = null;
	        
	        if (null != flight) {
		        if (flight.getCount() > 0) {
			        mFlight = new UtilFlight(flight);
			        mRowId = flight.getLong(flight.getColumnIndexOrThrow("_id"));
		        }
	        	flight.close();
	        }
        }
        else {
	        if (null == mDbHelper) {
	            mDbHelper = new FlightViewDbHelper(this);
	            mDbHelper.open();
	        }
	        
	        Cursor flight = mDbHelper.fetchFlight(mRowId);
	        mDbHelper.close();
			mDbHelper = null;
        
		    if (null != flight) {
		    	if (flight.getCount() > 0) {
		        	mFlight = new UtilFlight(flight);
		        	if (null == mDbHelper) {
			            mDbHelper = new FlightViewDbHelper(this);
			            mDbHelper.open();
			        }

		        	mFlight.mDepartWeather = mDbHelper.fetchWeatherString(mFlight.mDepartAirport);
		        	mFlight.mArriveWeather = mDbHelper.fetchWeatherString(mFlight.mArriveAirport);

		            mDbHelper.close();
		            mDbHelper = null;
		    	}
		    	flight.close();
	    	}
    	}
        
        if (null != mFlight) {
			mNewNotes = mFlight.mNotes;
			mNewAlert = mFlight.mAlert;
			mNewCalendar = mFlight.mCalendar;
        }
    }

    /**
     * Rebuilds the whole screen from mFlight: the layout is inflated again, so every view
     * reference and listener is set anew on each call, then the header, bottom bar, the section
     * for mTab and, in the free build, the ad banner are filled. recycle=true also frees the
     * bitmap the old map view held; tab switches and refresh results pass false, leaving mMapBmp
     * usable so displayMap can show it again without a download.
     */
    private void loadView(boolean recycle) {
    	Util.displayControlMessages(this);

    	if (null != mFlight.mAirline && !mFlight.mAirline.equals("") && null != mFlight.mFlightNumber && !mFlight.mFlightNumber.equals("")) {
    		
    		// mMap still points at the previous layout's image view; the bitmap is detached from
    		// it before recycling so no view draws a recycled bitmap.
    		if (null != mMap) {
    			Log.i("SingleFlight","map already existed");
    			try {
    				BitmapDrawable bd = (BitmapDrawable) mMap.getDrawable();
    				if (null != bd) {
    					Bitmap bmp = bd.getBitmap();
    					mMap.setImageBitmap(null);
    					if (null != bmp && recycle) {
    						bmp.recycle();
    					}
    				}
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    				Log.i("SingleFlight","cleaning mMap bitmap caused previous exception");
    			}
    			mMap.setImageBitmap(null);
	    	}

            try {
            	setContentView(R.layout.single_flight);
            }
            catch (Exception e) {
            	e.printStackTrace();
				Log.i("SingleFlight","setting content view caused previous exception");
            }
            
            Log.i("SingleFlight","loadView()");

            View statusBarLayout = findViewById(R.id.statusbar);
            
            if (null != statusBarLayout) {
            
            	// Opens the airline contact screen; when no airline row is found, CallAirline
            	// starts without the name and phone extras.
            	statusBarLayout.setOnClickListener(new View.OnClickListener() {
	    	    	@Override
	    	    	public void onClick(View v) {
	    	    		Intent i = new Intent(mCtx, CallAirline.class);
	    	    		
				    	if (null == mDbHelper) {
				            mDbHelper = new FlightViewDbHelper(mCtx);
				            mDbHelper.open();
				    	}	       
	    	    		Cursor airline = mDbHelper.fetchAirline(mFlight.mAirline);
	
			            mDbHelper.close();
			    		mDbHelper = null;
			    		
			    		if (null != airline) { 
				    		if (airline.getCount() > 0) {	        
				    			String key = "fullname";
			    	        	i.putExtra(key, airline.getString(airline.getColumnIndexOrThrow(key)));
			    	        	key = "phonefree";
			    	        	i.putExtra(key, airline.getString(airline.getColumnIndexOrThrow(key)));
			    	        	key = "phoneother";
			    	        	i.putExtra(key, airline.getString(airline.getColumnIndexOrThrow(key)));
			    			}
			    		
			    			airline.close();
		    			}
				    	
		                startActivity(i);
	    	    	}        	
	    	    }
	    	    );
            
            }
            
            mAirlineText = (TextView) findViewById(R.id.airline);
            if (null == mDbHelper) {
                mDbHelper = new FlightViewDbHelper(this);
                mDbHelper.open();
            }	       
            mAirlineText.setText(mDbHelper.fetchAirlineName(mFlight.mAirline));
        	mDbHelper.close();
    		mDbHelper = null;
            mFlightNumberText = (TextView) findViewById(R.id.flightnumber);
            mFlightNumberText.setText(mFlight.mFlightNumber);
            mFlightStatusText = (TextView) findViewById(R.id.status);
            mFlightStatusText.setText(mFlight.mFlightStatus);
            // Status colour: code 1 is red, codes 0 and 2 white; any other code keeps the layout's
            // colour.
            switch (Util.getColorFromStatus(mFlight.mFlightStatus)) {
            case 0: 
    	    	mFlightStatusText.setTextColor(Color.WHITE);
    	    	break;
            case 1: 
    	    	mFlightStatusText.setTextColor(getResources().getColor(R.color.fv_red));
    	    	break;
            case 2: 
    	    	mFlightStatusText.setTextColor(Color.WHITE);
    	    	break;
            }

            
            // The in-flight block appears when altitude or speed is meaningful, where null, empty,
            // "0", "0 feet" and "0 mph" count as absent; each row inside then shows only for its
            // own value. With both absent the block stays as inflated.
            if ((null != mFlight.mAltitude && !mFlight.mAltitude.equals("") && !mFlight.mAltitude.equals("0") && !mFlight.mAltitude.equals("0 feet")) || 
				(null != mFlight.mSpeed && !mFlight.mSpeed.equals("") && !mFlight.mSpeed.equals("0") && !mFlight.mSpeed.equals("0 mph"))) {
            	View inflightView = findViewById(R.id.inflight);
            	inflightView.setVisibility(View.VISIBLE);
            	mAltitudeView = findViewById(R.id.altitudelayout);
            	if (null != mFlight.mAltitude && !mFlight.mAltitude.equals("") && !mFlight.mAltitude.equals("0") && !mFlight.mAltitude.equals("0 feet")) {
            		mAltitudeView.setVisibility(View.VISIBLE);
            	}
            	else {
            		mAltitudeView.setVisibility(View.GONE);
            	}
                mAltitudeText = (TextView) findViewById(R.id.altitude);
                mAltitudeText.setText(mFlight.mAltitude);
            	mSpeedView = findViewById(R.id.speedlayout);
            	if (null != mFlight.mSpeed && !mFlight.mSpeed.equals("") && !mFlight.mSpeed.equals("0") && !mFlight.mSpeed.equals("0 mph")) {
            		mSpeedView.setVisibility(View.VISIBLE);
            	}
            	else {
            		mSpeedView.setVisibility(View.GONE);
            	}
                mSpeedText = (TextView) findViewById(R.id.speed);
                mSpeedText.setText(mFlight.mSpeed);
            }

        	mUpdatingText = (TextView) findViewById(R.id.updating);
        	mUpdatingText.setVisibility(View.GONE);
        	mUpdatedLabelText = (TextView) findViewById(R.id.updatedlabel);
    	    if (mOffline) {
    	    	mUpdatedLabelText.setText("Offline: ");
    	    	mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
    	    }
    	    else {
    	    	mUpdatedLabelText.setText("Updated: ");
    	    	mUpdatedLabelText.setTextColor(getResources().getColor(R.color.white));
    	    }
            mUpdatedText = (TextView) findViewById(R.id.updated);
            // If parsing fails the updated time keeps its inflated text and only a stack trace is
            // printed.
            try {
                Date updatedDate = Flight.DATECOMPAREFORMAT.parse(mFlight.mUpdated);
                mUpdatedText.setText(Util.formatUpdatedBottomTime(updatedDate));
            } 
            catch (ParseException e) {
                e.printStackTrace();
            }
            
            // The chosen trip comes back through onActivityResult under ACTIVITY_TRIPCHOOSER and
            // is handed to addToTrip.
            mAddImage = (ImageView) findViewById(R.id.add_delete);

            mAddImage.setOnClickListener(new View.OnClickListener() {
    	    	@Override
    	    	public void onClick(View v) {
                    Intent i = new Intent(mCtx, TripChooser.class);
                    startActivityForResult(i, ACTIVITY_TRIPCHOOSER);
	    	    }        	
    	    }
            );

            mRefreshImage = (ImageView) findViewById(R.id.refresh);
            
            mRefreshImage.setOnClickListener(new View.OnClickListener() {
    	    	@Override
    	    	public void onClick(View v) {
    	    		// Pending edits are stored first, then a visible refresh starts; the updating
    	    		// label stays until the refresh handler rebuilds the view or the dialog is
    	    		// cancelled.
    	    		mUpdatingText.setVisibility(View.VISIBLE);
    	    		mUpdatedLabelText.setVisibility(View.GONE);
    	    		mUpdatedText.setVisibility(View.GONE);
    	    		updateFlight();
    	    		refreshFlight(false);
	    	    }
    	    }
    	    );
            
            ImageView shareImage = (ImageView) findViewById(R.id.share);
            
            shareImage.setOnClickListener(new View.OnClickListener() {
    	    	@Override
    	    	public void onClick(View v) {
                    Intent i = new Intent(mCtx, Share.class);
                    i = mFlight.populateIntent(i);
    		        startActivity(i);
	    	    }        	
    	    }
            );

            ScrollView scroller = (ScrollView) findViewById(R.id.scroller);
            TextView localTimeText = (TextView) findViewById(R.id.localtime);
    	    mDetailsText = (TextView) findViewById(R.id.details);
    	    mDetailsText.setOnClickListener(new View.OnClickListener() {
    	    	@Override
    	    	public void onClick(View v) {
    	    		//hide soft keyboard so user doesn't get stuck looking at soft keyboard
    	    		if (mTab == ACTIVITY_OPTIONS && mNotesText.isInputMethodTarget()) {
    	    			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	    			imm.hideSoftInputFromWindow(mNotesText.getWindowToken(), 0);
    	    	    }
    	    		//force notes to update database if they changed
    	    		updateFlight();
    	    		
    	    		mTab = ACTIVITY_TRIPCHOOSER;
    	    		// Switching tabs inflates the screen again through loadView(false), which
    	    		// keeps the map bitmap alive.
    	    		loadView(false);
	    	    }
    	    }
    	    );

    	    mMapText = (TextView) findViewById(R.id.map);
    	    mMapText.setOnClickListener(new View.OnClickListener() {
    	    	@Override
    	    	public void onClick(View v) {
    	    		//hide soft keyboard so user doesn't get stuck looking at soft keyboard
    	    		if (mTab == ACTIVITY_OPTIONS && mNotesText.isInputMethodTarget()) {
    	    			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	    			imm.hideSoftInputFromWindow(mNotesText.getWindowToken(), 0);
    	    	    }
    	    		//force notes to update database if they changed
    	    		updateFlight();

    	    		// Measures the map area just before switching: display height minus this
    	    		// label's parent (taken as the title bar) and the bottom bar. In the free
    	    		// build the portrait bar gets 52 dp more; the float result is truncated into
    	    		// the int, so density 1.5 adds 78 px. Example in portrait: 800 − 48 − (60 +
    	    		// 78) = 614. Both bar heights start from one measurement and only the one for
    	    		// the current rotation is subtracted.
    	    		mHeight = getWindowManager().getDefaultDisplay().getHeight();
    	    		mWidth = getWindowManager().getDefaultDisplay().getWidth();
    	    		
    	    		View titleBar = ((View)v.getParent());
    	    		if (null != titleBar) {
    	    			mTitleBarHeight = titleBar.getHeight();
        	    		mHeight -= mTitleBarHeight;  
    	    		}
    	    		
    	    		View bottomBar = findViewById(R.id.bottombar);
    	    		
    	    		mBottomBarHeightPortrait = bottomBar.getHeight();
    	    		if (Util.isFree(mCtx)) {
    	    			//reserve room for the ad banner in portrait
	    	    		DisplayMetrics dm = new DisplayMetrics();
	    	    		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	    		float density = dm.density;
	    	    		mBottomBarHeightPortrait += (52 * density) ;    	    				
    	    		}
    	    		
    	    		mBottomBarHeightLandscape = bottomBar.getHeight();
    	    		if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) {
	    	    		mHeight -= mBottomBarHeightPortrait;
    	    		}
    	    		else {
	    	    		mHeight -= mBottomBarHeightLandscape;    	    				
    	    		}
    	    		    	    			
    	    		mTab = ACTIVITY_DEFAULT;
    	    		loadView(false);
	    	    }
    	    }
    	    );

    	    View scroller_options = findViewById(R.id.scroller_options);
    	    mOptionsText = (TextView) findViewById(R.id.options);
    	    mOptionsText.setOnClickListener(new View.OnClickListener() {
    	    	@Override
    	    	public void onClick(View v) {
    	    		//force notes to update database if they changed
    	    		updateFlight();

    	    		mTab = ACTIVITY_OPTIONS;
    	    		loadView(false);
	    	    }
    	    }
    	    );
    	    
            // Restyles the three tab labels for the selected tab before the tab's content is
            // filled.
            setTabViews(mTab);
    	    
            // The request-code constants double as tab ids here.
            switch (mTab) {
            case ACTIVITY_TRIPCHOOSER:
            	scroller.setVisibility(View.VISIBLE);
            	localTimeText.setVisibility(View.VISIBLE);
            	scroller_options.setVisibility(View.GONE);

            	// Either codeshare part alone is enough; the airline name is followed by a space
            	// before the number.
            	if (null != mFlight.mCodeShareAirline || null != mFlight.mCodeShareFlightNumber) {
                	LinearLayout codeShareLayout = (LinearLayout) findViewById(R.id.codeshare);
                	codeShareLayout.setVisibility(View.VISIBLE);
                	
                	TextView operatedByText = (TextView) findViewById(R.id.operatedby);
                	StringBuilder sb = new StringBuilder();
                	if (null != mFlight.mCodeShareAirline) {
        	    		if (null == mDbHelper) {
    	                    mDbHelper = new FlightViewDbHelper(this);
    	                    mDbHelper.open();
    	            	}
    	                sb.append(mDbHelper.fetchAirlineName(mFlight.mCodeShareAirline)).append(" ");
    	                mDbHelper.close();
    	        		mDbHelper = null;
                	}
                	if (null != mFlight.mCodeShareFlightNumber) {
           	         	sb.append(mFlight.mCodeShareFlightNumber);
                	}
                	
           	        operatedByText.setText(sb.toString());
                }

                TextView departAirportText = null;
            	// Both airport row variants exist in the layout: elite builds show the clickable
            	// one that opens AirportOptions, others the plain one, and the unused variant is
            	// hidden.
            	if (Util.isElite(mCtx)) {
                 	View departAirportLayout = findViewById(R.id.elite_departairportlayout);
                 	departAirportLayout.setVisibility(View.VISIBLE);
                 	departAirportLayout.setOnClickListener(new View.OnClickListener() {
    			    	@Override
    			    	public void onClick(View v) {
    			    		airportOptions(mFlight.mDepartAirport);
    			    	}
    		    	});
                 	View departAirportLayout_gone = findViewById(R.id.departairportlayout);
                 	departAirportLayout_gone.setVisibility(View.GONE);
                 	departAirportText = (TextView) findViewById(R.id.elite_departairport);
            	}
            	else {
                 	View departAirportLayout = findViewById(R.id.departairportlayout);
                 	departAirportLayout.setVisibility(View.VISIBLE);
                 	View departAirportLayout_gone = findViewById(R.id.elite_departairportlayout);
                 	departAirportLayout_gone.setVisibility(View.GONE);
                 	departAirportText = (TextView) findViewById(R.id.departairport);
            	}
            	if (null == mDbHelper) {
                    mDbHelper = new FlightViewDbHelper(this);
                    mDbHelper.open();
            	}
            	departAirportText.setText(mDbHelper.fetchAirportName(mFlight.mDepartAirport));
                mDbHelper.close();
        		mDbHelper = null;
                    
                TextView schedDepartText = (TextView) findViewById(R.id.scheddepart);
            	schedDepartText.setText(mFlight.mSchedDepart);
                
                // Only a null data string hides the departure block; an empty string still shows
                // it.
                if (null == mFlight.mAllDepartData) {
                	LinearLayout departLayout = (LinearLayout) findViewById(R.id.departlayout);
                	departLayout.setVisibility(View.GONE);
                }
                else {
	            	mDepartLabelsText = (TextView) findViewById(R.id.departlabels);
	            	mDepartLabelsText.setText(mFlight.mAllDepartLabels);
	            	mDepartDataText = (TextView) findViewById(R.id.departdata);
	            	mDepartDataText.setText(mFlight.mAllDepartData);
                }
                
                TextView departTermGateLabel = (TextView) findViewById(R.id.departtermgatelabel);
    	    	mDepartTermGateText = (TextView) findViewById(R.id.departtermgate);
	    		mDepartTermGateText.setText(mFlight.mDepartTermGate);
	    		if (null != mFlight.mDepartTermGate && !mFlight.mDepartTermGate.equals("")) {
	    			departTermGateLabel.setVisibility(View.VISIBLE);
	    			mDepartTermGateText.setVisibility(View.VISIBLE);
	    		}
	    		else {
	    			departTermGateLabel.setVisibility(View.GONE);
	    			mDepartTermGateText.setVisibility(View.GONE);
	    		}
	    		
	    		View allDepartWeatherLayout = findViewById(R.id.alldepartweatherlayout);
                if (null == mFlight.mDepartWeather || mFlight.mDepartWeather.equals("")) {
                	allDepartWeatherLayout.setVisibility(View.GONE);
                }
                else {
                	allDepartWeatherLayout.setVisibility(View.VISIBLE);
                }
                
                // The weather row follows the same elite/plain choice as the airport rows; the
                // chosen variant is shown and the other hidden.
                View departWeatherLayout = null;
                View departWeatherLayout_gone = null;
                ImageView departWeatherIcon = null;
                TextView departWeatherText = null;
                if (Util.isElite(mCtx)) {
                	departWeatherLayout = findViewById(R.id.elite_departweatherlayout);
                	departWeatherLayout_gone = findViewById(R.id.departweatherlayout);
                	departWeatherIcon = (ImageView)findViewById(R.id.elite_departweathericon);
                	departWeatherText = (TextView)findViewById(R.id.elite_departweather);
                }
                else {
                	departWeatherLayout = findViewById(R.id.departweatherlayout);
                	departWeatherLayout_gone = findViewById(R.id.elite_departweatherlayout);
                	departWeatherIcon = (ImageView)findViewById(R.id.departweathericon);
                	departWeatherText = (TextView)findViewById(R.id.departweather);
                }
                
             	departWeatherLayout.setVisibility(View.VISIBLE);
             	departWeatherLayout_gone.setVisibility(View.GONE);
                // Uses request code ACTIVITY_DEFAULT, so onActivityResult only picks up the
                // returned offline flag.
                departWeatherLayout.setOnClickListener(new View.OnClickListener() {
            	    @Override
            	    public void onClick(View v) {
        	    		Intent i = new Intent(mCtx, CurrentWeather.class);
        	    		i.putExtra("code", mFlight.mDepartAirport);
        	    		i.putExtra("offline", mOffline);
        	    		startActivityForResult(i, ACTIVITY_DEFAULT);
            	    }        	
            	});    

                TextView departWeatherLabel = (TextView) findViewById(R.id.departweatherlabel);
                if (null != mFlight.mDepartWeather && !mFlight.mDepartWeather.equals("")) {
                	// The weather string is split on "|": the first field is the displayed text,
                	// the second a key into CurrentWeather.weatherIcons. For "A|B" the text is "A"
                	// and the icon is the one mapped to "B"; a missing mapping or -1 keeps the
                	// layout's default icon.
                	String[] departWeatherStrings = mFlight.mDepartWeather.split("\\|");       
                	if (departWeatherStrings.length > 0) {
                		departWeatherText.setText(departWeatherStrings[0]);
                		if (departWeatherStrings.length > 1) {
                			Integer iconResource = CurrentWeather.weatherIcons.get(departWeatherStrings[1]);
                    		if (null != iconResource && iconResource != -1) {
                                departWeatherIcon.setImageResource(iconResource);
                    		}
                		}
                	}
                	departWeatherLabel.setVisibility(View.VISIBLE);
                	departWeatherText.setVisibility(View.VISIBLE);
                }
                else {
                	departWeatherLabel.setVisibility(View.GONE);
                	departWeatherText.setVisibility(View.GONE);
                }
            	
                TextView arriveAirportText = null;
            	if (Util.isElite(mCtx)) {
                 	View arriveAirportLayout = findViewById(R.id.elite_arriveairportlayout);
                 	arriveAirportLayout.setVisibility(View.VISIBLE);
                 	arriveAirportLayout.setOnClickListener(new View.OnClickListener() {
                 		@Override
    			    	public void onClick(View v) {
    			    		airportOptions(mFlight.mArriveAirport);
    			    	}
    		    	});
                 	View arriveAirportLayout_gone = findViewById(R.id.arriveairportlayout);
                 	arriveAirportLayout_gone.setVisibility(View.GONE);
                 	arriveAirportText = (TextView) findViewById(R.id.elite_arriveairport);
            	}
            	else {
                 	View arriveAirportLayout = findViewById(R.id.arriveairportlayout);
                 	arriveAirportLayout.setVisibility(View.VISIBLE);
                 	View arriveAirportLayout_gone = findViewById(R.id.elite_arriveairportlayout);
                 	arriveAirportLayout_gone.setVisibility(View.GONE);
                 	arriveAirportText = (TextView) findViewById(R.id.arriveairport);
            	}
            	if (null == mDbHelper) {
                    mDbHelper = new FlightViewDbHelper(this);
                    mDbHelper.open();
            	}	    	
            	arriveAirportText.setText(mDbHelper.fetchAirportName(mFlight.mArriveAirport));
                mDbHelper.close();
        		mDbHelper = null;
                    
            	TextView schedArriveText = (TextView) findViewById(R.id.schedarrive);
                schedArriveText.setText(mFlight.mSchedArrive);

                // As for departure, only a null data string hides the arrival block.
                if (null == mFlight.mAllArriveData) {
                	LinearLayout arriveLayout = (LinearLayout) findViewById(R.id.arrivelayout);
                	arriveLayout.setVisibility(View.GONE);
                }
                else {
	                mArriveLabelsText = (TextView) findViewById(R.id.arrivelabels);
	                mArriveLabelsText.setText(mFlight.mAllArriveLabels);
	                mArriveDataText = (TextView) findViewById(R.id.arrivedata);
	                mArriveDataText.setText(mFlight.mAllArriveData);
                }

                if (null == mFlight.mRemaining) {
                	LinearLayout remainingLayout = (LinearLayout) findViewById(R.id.remaininglayout);
                	remainingLayout.setVisibility(View.GONE);
                }
                else {
	                TextView remainingText = (TextView) findViewById(R.id.remaining);
	                remainingText.setText(mFlight.mRemaining);
                }
                
                // The diverted block is shown for both Diverted and Recovered statuses; the
                // recovered block only for Recovered. A null status hides both.
                if (null == mFlight.mFlightStatus || (!mFlight.mFlightStatus.contains("Diverted") && !mFlight.mFlightStatus.contains("Recovered"))) {
                	LinearLayout divertedLayout = (LinearLayout) findViewById(R.id.diverted);
                	divertedLayout.setVisibility(View.GONE);
                }
                else {
                	// The divert airport row is made clickable only in elite builds and opens
                	// AirportOptions for the divert airport.
                	TextView divertedText = (TextView) findViewById(R.id.flightdiverted);
                	divertedText.setVisibility(View.VISIBLE);
                	mDivertAirportText = (TextView) findViewById(R.id.divertairport);
                	if (Util.isElite(mCtx)) {
                     	View divertAirportLayout = findViewById(R.id.divertairportlayout);
                     	divertAirportLayout.setOnClickListener(new View.OnClickListener() {
                     		@Override
        			    	public void onClick(View v) {
        			    		airportOptions(mFlight.mDivertAirport);
        			    	}
        		    	});
                	}
                	mDivertAirportText.setVisibility(View.VISIBLE);
	            	if (null == mDbHelper) {
	                    mDbHelper = new FlightViewDbHelper(this);
	                    mDbHelper.open();
	            	}	    	
                	mDivertAirportText.setText(mDbHelper.fetchAirportName(mFlight.mDivertAirport));
                    mDbHelper.close();
            		mDbHelper = null;
                    
                	mDivertLabelsText = (TextView) findViewById(R.id.divertlabels);
                	mDivertLabelsText.setText(mFlight.mAllDivertLabels);
                	mDivertDataText = (TextView) findViewById(R.id.divertdata);
                	mDivertDataText.setText(mFlight.mAllDivertData);
                }
                
                // A recovered flight also shows a second arrival row for the original destination,
                // clickable in elite builds like the first.
                if (null != mFlight.mFlightStatus && mFlight.mFlightStatus.contains("Recovered")) {
                	mRecoverAirportText = (TextView) findViewById(R.id.recoverairport);
                	if (Util.isElite(mCtx)) {
                     	View recoverAirportLayout = findViewById(R.id.recoverairportlayout);
                     	recoverAirportLayout.setOnClickListener(new View.OnClickListener() {
                     		@Override
        			    	public void onClick(View v) {
        			    		airportOptions(mFlight.mRecoverAirport);
        			    	}
        		    	});
                	}
                	mRecoverAirportText.setVisibility(View.VISIBLE);
	            	if (null == mDbHelper) {
	                    mDbHelper = new FlightViewDbHelper(this);
	                    mDbHelper.open();
	            	}	    	
                    mRecoverAirportText.setText(mDbHelper.fetchAirportName(mFlight.mRecoverAirport));
                    mDbHelper.close();
            		mDbHelper = null;
                    
                	mRecoverLabelsText = (TextView) findViewById(R.id.recoverlabels);
                	mRecoverLabelsText.setText(mFlight.mAllRecoverLabels);
                	mRecoverDataText = (TextView) findViewById(R.id.recoverdata);
                	mRecoverDataText.setText(mFlight.mAllRecoverData);

                	TextView arriveAirport2Text = (TextView) findViewById(R.id.arriveairport2);
                	if (Util.isElite(mCtx)) {
                     	View arriveAirport2Layout = findViewById(R.id.arriveairport2layout);
                     	arriveAirport2Layout.setOnClickListener(new View.OnClickListener() {
                     		@Override
        			    	public void onClick(View v) {
        			    		airportOptions(mFlight.mArriveAirport);
        			    	}
        		    	});
                	}
                	arriveAirport2Text.setVisibility(View.VISIBLE);
	            	if (null == mDbHelper) {
	                    mDbHelper = new FlightViewDbHelper(this);
	                    mDbHelper.open();
	            	}	    	
                	arriveAirport2Text.setText(mDbHelper.fetchAirportName(mFlight.mArriveAirport));
                    mDbHelper.close();
            		mDbHelper = null;
                    
                }
                else {
                	LinearLayout recoveredLayout = (LinearLayout) findViewById(R.id.recovered);
                	recoveredLayout.setVisibility(View.GONE);
                }
                    
        		// Gate and baggage rows each hide their label together with their value when the
        		// value is null or empty.
        		TextView arriveTermGateLabel = (TextView) findViewById(R.id.arrivetermgatelabel);
    	    	mArriveTermGateText = (TextView) findViewById(R.id.arrivetermgate);
    	    	mArriveTermGateText.setText(mFlight.mArriveTermGate);
    	    	if (null != mFlight.mArriveTermGate && !mFlight.mArriveTermGate.equals("")) {
    	    		arriveTermGateLabel.setVisibility(View.VISIBLE);
    	    		mArriveTermGateText.setVisibility(View.VISIBLE);
    	    	}
    	    	else {
    	    		arriveTermGateLabel.setVisibility(View.GONE);
    	    		mArriveTermGateText.setVisibility(View.GONE);
    	    	}

    	    	TextView baggageLabel = (TextView) findViewById(R.id.baggagelabel);
		        mBaggageText = (TextView) findViewById(R.id.baggage);
		        mBaggageText.setText(mFlight.mBaggage);	        
		    	if (null != mFlight.mBaggage && !mFlight.mBaggage.equals("")) {
		    		baggageLabel.setVisibility(View.VISIBLE);
		        	mBaggageText.setVisibility(View.VISIBLE);
		    	}
		    	else {
		    		baggageLabel.setVisibility(View.GONE);
		        	mBaggageText.setVisibility(View.GONE);
		    	}
                
                // Arrival weather follows the same layout choice and "text|icon key" parsing as
                // departure weather.
                View allArriveWeatherLayout = findViewById(R.id.allarriveweatherlayout);
                if (null == mFlight.mArriveWeather || mFlight.mArriveWeather.equals("")) {
                	allArriveWeatherLayout.setVisibility(View.GONE);
                }
                else {
                	allArriveWeatherLayout.setVisibility(View.VISIBLE);
                }
                
                View arriveWeatherLayout = null;
                View arriveWeatherLayout_gone = null;
                ImageView arriveWeatherIcon = null;
                TextView arriveWeatherText = null;
                if (Util.isElite(mCtx)) {
                	arriveWeatherLayout = findViewById(R.id.elite_arriveweatherlayout);
                	arriveWeatherLayout_gone = findViewById(R.id.arriveweatherlayout);
                	arriveWeatherIcon = (ImageView)findViewById(R.id.elite_arriveweathericon);
                	arriveWeatherText = (TextView)findViewById(R.id.elite_arriveweather);
                }
                else {
                	arriveWeatherLayout = findViewById(R.id.arriveweatherlayout);
                	arriveWeatherLayout_gone = findViewById(R.id.elite_arriveweatherlayout);
                	arriveWeatherIcon = (ImageView)findViewById(R.id.arriveweathericon);
                	arriveWeatherText = (TextView)findViewById(R.id.arriveweather);
                }
                
                arriveWeatherLayout.setVisibility(View.VISIBLE);
                arriveWeatherLayout_gone.setVisibility(View.GONE);
                arriveWeatherLayout.setOnClickListener(new View.OnClickListener() {
            	    @Override
            	    public void onClick(View v) {
        	    		Intent i = new Intent(mCtx, CurrentWeather.class);
        	    		i.putExtra("code", mFlight.mArriveAirport);
        	    		i.putExtra("offline", mOffline);
        	    		startActivityForResult(i, ACTIVITY_DEFAULT);
            	    }        	
            	});    

                TextView arriveWeatherLabel = (TextView) findViewById(R.id.arriveweatherlabel);
                if (null != mFlight.mArriveWeather && !mFlight.mArriveWeather.equals("")) {
                	String[] arriveWeatherStrings = mFlight.mArriveWeather.split("\\|");       
                	if (arriveWeatherStrings.length > 0) {
	                    arriveWeatherText.setText(arriveWeatherStrings[0]);
	                	if (arriveWeatherStrings.length > 1) {
	                		Integer iconResource = CurrentWeather.weatherIcons.get(arriveWeatherStrings[1]);
	                		if (null != iconResource && iconResource != -1) {
	                			arriveWeatherIcon.setImageResource(iconResource);
	                		}
	                	}
                	}
                    arriveWeatherLabel.setVisibility(View.VISIBLE);
                    arriveWeatherText.setVisibility(View.VISIBLE);
                }
                else {
                    arriveWeatherLabel.setVisibility(View.GONE);
                	arriveWeatherText.setVisibility(View.GONE);
                }
                
            	break;
                
            // displayMap first shows any cached bitmap or a placeholder; a download then starts
            // when there is a map URL and the app is online or a network check succeeds. Because
            // this runs on every rebuild, a refresh result arriving while the map tab is open also
            // starts a new download.
            case ACTIVITY_DEFAULT:
            	//map tab
            	Log.i("SingleFlight","map tab");
            	scroller.setVisibility(View.GONE);
                localTimeText.setVisibility(View.GONE);
                scroller_options.setVisibility(View.GONE);

                mMap = (ImageView) findViewById(R.id.mapimage);
                
                mNoMapText = (TextView) findViewById(R.id.nomap);
                mNoMapConnectivityImage = (ImageView) findViewById(R.id.nomapconnectivity);
                
                displayMap();

                if (null != mFlight && null != mFlight.mMapUrl && !mFlight.mMapUrl.equals("")) {
                	Log.i("SingleFlight","about to reload map");
                	if (!mOffline || Util.checkNetwork(mCtx)) {
	                	mNoMapText.setVisibility(View.GONE);
	                	mNoMapConnectivityImage.setVisibility(View.GONE);
                		reloadMap();
                	}
                }

            	break;
                
            case ACTIVITY_OPTIONS:
            	scroller.setVisibility(View.GONE);
            	localTimeText.setVisibility(View.GONE);
            	scroller_options.setVisibility(View.VISIBLE);
            	
                mNotesText = (TextView) findViewById(R.id.notes);
                // Each change stores the text in mNewNotes; nothing reaches the database until
                // updateFlight. The setText below fires this too, so mNewNotes takes the shown
                // text, which is empty when the stored notes are null.
                mNotesText.addTextChangedListener(new TextWatcher() {
                	@Override
                	public void onTextChanged(CharSequence s, int start, int before, int count) {
                		mNewNotes = s.toString();
                	}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
						
					}
                });
                
                mAlertToggle = (ToggleButton) findViewById(R.id.alerts);
                // The alert is stored as "1" or "0"; setChecked below fires this listener too
                // whenever the state actually changes.
                mAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mNewAlert = isChecked ? "1" : "0";
					}
				});
                        
                
                TextView pleaseSaveText = (TextView) findViewById(R.id.pleasesave);
                
            	// Notes and alert need a stored row, so an unsaved flight shows a please-save
            	// message and its controls are disabled.
            	if (null == mRowId || mRowId == -1 || null == mFlight) {
                	pleaseSaveText.setVisibility(View.VISIBLE);
                	pleaseSaveText.setText(R.string.pleasesave);
                	mNotesText.setEnabled(false);
                	mNotesText.setFocusable(false);
                	mAlertToggle.setClickable(false);
                }
            	else {
            		pleaseSaveText.setVisibility(View.GONE);
            		mNotesText.setText(mFlight.mNotes);
                	// A null stored alert counts as on: the toggle is checked and mNewAlert set to
                	// "1", so the next updateFlight writes "1" to the row.
                	if (null == mFlight.mAlert) {
                		mNewAlert = "1";
                		mAlertToggle.setChecked(true);
                	}
                	else if (mFlight.mAlert.equals("1")) {
                		mAlertToggle.setChecked(true);
                	}
                	else {
                		mAlertToggle.setChecked(false);
                	}
            	}
                
                break;
                
            }
            
            // Free build only. The default banner background is set on the map tab in portrait,
            // and the ad layout is created on every tab except the map tab in landscape. Existing
            // children of the ad container are removed first so rebuilds don't stack ad views.
            if (Util.isFree(mCtx)) { 
	            int orientation = getWindowManager().getDefaultDisplay().getOrientation();
	            mAdView = (ViewGroup)this.findViewById(R.id.ad);
	            
	            if (mTab == ACTIVITY_DEFAULT && orientation == Surface.ROTATION_0) {
	            	mAdView.setBackgroundResource(R.drawable.default_ad);
	            }
	            
	            if (mTab != ACTIVITY_DEFAULT || orientation == Surface.ROTATION_0) {
		            mAdWhirlLayout = new AdWhirlLayout(this, this.getString(R.string.adwhirl_key));
		            mAdWhirlLayout.setAdWhirlInterface(this);
		            mAdWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		            RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		            
		            mAdView.removeAllViews();
		            mAdView.addView(mAdWhirlLayout, adWhirlLayoutParams);
	            }
            }
        }
        else {
    			finish();
        }
    }
    
    /**
     * Chooses among the map image, the no-map text and the no-connectivity image. With a URL and a
     * cached bitmap, the map area is measured again and the bitmap shown only if it is not
     * recycled and matches that size exactly. With a URL but no bitmap, only offline mode changes
     * the views. Without a URL the no-map text shows.
     */
    void displayMap() {
    	Log.i("SingleFlight","Entering displayMap()");
    	if (null != mFlight.mMapUrl && !mFlight.mMapUrl.equals("")) {
        	Log.i("SingleFlight","mFlight.mMapUrl is " + mFlight.mMapUrl);
            mMap.setVisibility(View.VISIBLE);
        	mNoMapText.setVisibility(View.GONE);
        	mNoMapConnectivityImage.setVisibility(View.GONE);
        	if (null != mMapBmp) {
	        	Log.i("SingleFlight","mMapBmp is valid, dimensions are " + mMapBmp.getWidth() + " x " + mMapBmp.getHeight());

	        	Log.i("SingleFlight","expected dimensions are (mWidth x mHeight) " + mWidth + " x " + mHeight);
	        	
	        	//TODO: Make all these separate events instead of all happening haphazardly
	    		if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) {
	    	    	mWidth = getWindowManager().getDefaultDisplay().getWidth();
	    	        mHeight = getWindowManager().getDefaultDisplay().getHeight() - mTitleBarHeight - mBottomBarHeightPortrait;
	    	    }
	    	    else {
	    	    	mWidth = getWindowManager().getDefaultDisplay().getWidth();
	    	    	mHeight = getWindowManager().getDefaultDisplay().getHeight() - mTitleBarHeight - mBottomBarHeightLandscape;
	    	    }
	
	        	// After rotation the area changes, e.g. a 480 × 614 bitmap against an 800 × 300
	        	// area mismatches, and the no-connectivity image shows until a new download
	        	// arrives.
	        	if (null == mMapBmp || mMapBmp.isRecycled() || mHeight != mMapBmp.getHeight() || mWidth != mMapBmp.getWidth()) {
	        		if (mMapBmp.isRecycled()) Log.i("SingleFlight","bitmap is recycled"); else Log.i("SingleFlight","bitmap size mismatch");
	        		mMap.setVisibility(View.GONE);
	        		mNoMapConnectivityImage.setVisibility(View.VISIBLE);
	        		mNoMapText.setVisibility(View.GONE);   		
	        	}
	        	else {
	        		Log.i("SingleFlight","bitmap size match");

	        		mMap.setVisibility(View.VISIBLE);
	           		mNoMapText.setVisibility(View.GONE);
	            	mNoMapConnectivityImage.setVisibility(View.GONE);
	              	
	           		mMap.setImageBitmap(mMapBmp);
	           		mMap.setScaleType(ImageView.ScaleType.FIT_XY);
	        	}
        	}
        	else {
        		if (mOffline) {
	        		mMap.setVisibility(View.GONE);
	        		mNoMapText.setVisibility(View.GONE);       		
	        		mNoMapConnectivityImage.setVisibility(View.VISIBLE);
        		}
        	}
        }
    	else {
        	Log.i("SingleFlight","mFlight.mMapUrl is invalid.");
    		mMap.setVisibility(View.GONE);
    		mNoMapText.setVisibility(View.VISIBLE);
    		mNoMapConnectivityImage.setVisibility(View.GONE);
    	}
    }

    /**
     * silent=false shows the progress dialog and routes results to mRefreshHandler; silent=true,
     * used by the timer, goes to mRefreshSilentHandler, which suppresses the offline dialog. While
     * a query is still running no new one starts, and mProgress is dismissed by whichever handler
     * that query reports to.
     */
    private void refreshFlight(boolean silent) {
    	Handler handler = null;
    	if (!silent) {
    		createProgressRefresh();
    		handler = mRefreshHandler;
    	}
    	else {
    		handler = mRefreshSilentHandler;
    	}
		if (null == mFlightQuery || !mFlightQuery.isRunning()) {
			String query = Util.getQuery(mCtx, mFlight.mQuery);

		    mFlightQuery = new FlightQuery(mCtx, query, handler, mFlight.mSchedDepart);
		}
    }
    
    /**
     * Created while the activity is constructed on the UI thread, so timer ticks are handled
     * there.
     */
    private Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshFlight(true);
		}
    };

    private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshHandlerCommon(msg, false);
		}
    };

    private Handler mRefreshSilentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshHandlerCommon(msg, true);
		}
    };

    /**
     * Message 0 (or no message) means the query finished: a changed offline state is copied from
     * the query, returned to the caller as the activity result and, for a visible refresh going
     * offline, announced in a modal dialog. The first returned flight is merged into mFlight; zero
     * flights leave it unchanged. The dialog is then dismissed and the view rebuilt. Message 1
     * carries progress text in obj.
     */
    private void refreshHandlerCommon(Message msg, boolean silent) {
    	if (null == msg || msg.what == 0) {
    			if (mOffline != mFlightQuery.getOffline()) {
    				mOffline = mFlightQuery.getOffline();
    				if (mOffline && !silent) {
	    				Intent dlg = new Intent(mCtx, ModalDialog.class);
	    				dlg.putExtra("message", "No Internet access. Flight information may be outdated.");
	    				dlg.putExtra("button", "OK");
	    				startActivity(dlg);
    				}
    				Intent returnIntent = new Intent();
    				returnIntent.putExtra("offline", mOffline);
    				setResult(RESULT_OK, returnIntent);
    			}

    			FlightResults results = mFlightQuery.getResults();
    		    if (null != results) {
    		    	if (results.getNumFlights() > 0) {
    		    		Flight f = results.getFlight(0);
    		    		mFlight.updateFlight(f);
    		    	}
    			}

    		destroyProgress(mProgress);
    		
        	loadView(false);
        	    	
    	}
    	else if (msg.what == 1) {
    		String messageString = (String)msg.obj;
    		if (null != mProgress) {
    			mProgress.setMessage(messageString);
    		}
    	}	  
    }

	/**
	 * Zero dimensions mean the area isn't measured yet; onResume calls loadView again once it is.
	 * The old image is cleared before the thread starts, and a download already in progress is not
	 * duplicated.
	 */
	private void reloadMap() {
    	if (mHeight == 0 || mWidth == 0) {
    		Log.i("SingleFlight","Don't download a map with zero dimension");
    	}
    	else {
    		if (null == mThread || !mThread.isAlive()) {
    			mUpdatingText.setVisibility(View.VISIBLE);
            	mUpdatedLabelText.setVisibility(View.GONE);
            	mUpdatedText.setVisibility(View.GONE);
                createProgressMap();
        		Log.i("SingleFlight","starting thread");
        		mMap.setImageBitmap(null);
        		mThread = new Thread(this);
        		mThread.start();
    		}
    		else {
	            Log.i("SingleFlight", "Don't download a map since another thread is already doing it");
	        }
    	}
    }                

	/**
	 * Request code ACTIVITY_OPTIONS makes onActivityResult read AirportOptions' result codes 11 to
	 * 15.
	 */
	private void airportOptions(String airportCode) {
	    Intent i = new Intent(mCtx, AirportOptions.class);
	    i.putExtra("code", airportCode);
	    i.putExtra("offline", mOffline);
	    startActivityForResult(i, ACTIVITY_OPTIONS);
	}

	private void setTabViews(int tab) {
        //save padding and layout params so they can be restored after the background changes
		int[] detailsPadding = new int[4];
		int[] mapPadding = new int[4];
		int[] optionsPadding = new int[4];
		
		ViewGroup.LayoutParams detailsLP = mDetailsText.getLayoutParams();
		ViewGroup.LayoutParams mapLP = mMapText.getLayoutParams();
		ViewGroup.LayoutParams optionsLP = mOptionsText.getLayoutParams();
		
		detailsPadding[0] = mDetailsText.getPaddingLeft();
		detailsPadding[1] = mDetailsText.getPaddingTop();
		detailsPadding[2] = mDetailsText.getPaddingRight();
		detailsPadding[3] = mDetailsText.getPaddingBottom();

		mapPadding[0] = mMapText.getPaddingLeft();
		mapPadding[1] = mMapText.getPaddingTop();
		mapPadding[2] = mMapText.getPaddingRight();
		mapPadding[3] = mMapText.getPaddingBottom();
		
		optionsPadding[0] = mOptionsText.getPaddingLeft();
		optionsPadding[1] = mOptionsText.getPaddingTop();
		optionsPadding[2] = mOptionsText.getPaddingRight();
		optionsPadding[3] = mOptionsText.getPaddingBottom();
		
        // The selected tab gets the selected background for its position, the others the
        // deselected ones; a value outside 0–2 changes no background.
        switch(tab) {
        case ACTIVITY_TRIPCHOOSER:
			mDetailsText.setBackgroundResource(R.drawable.toggle_left_selected);
			mMapText.setBackgroundResource(R.drawable.toggle_middle_deselected);
			mOptionsText.setBackgroundResource(R.drawable.toggle_right_deselected);
           	break;
           	
        case ACTIVITY_DEFAULT:
			mDetailsText.setBackgroundResource(R.drawable.toggle_left_deselected);
			mMapText.setBackgroundResource(R.drawable.toggle_middle_selected);
			mOptionsText.setBackgroundResource(R.drawable.toggle_right_deselected);
			break;
			
        case ACTIVITY_OPTIONS:
        	mDetailsText.setBackgroundResource(R.drawable.toggle_left_deselected);
			mMapText.setBackgroundResource(R.drawable.toggle_middle_deselected);
			mOptionsText.setBackgroundResource(R.drawable.toggle_right_selected);
			break;
        }
        mDetailsText.setPadding(detailsPadding[0], detailsPadding[1], detailsPadding[2], detailsPadding[3]);
        mMapText.setPadding(mapPadding[0], mapPadding[1], mapPadding[2], mapPadding[3]);
        mOptionsText.setPadding(optionsPadding[0], optionsPadding[1], optionsPadding[2], optionsPadding[3]);
        
        mDetailsText.setLayoutParams(detailsLP);
        mMapText.setLayoutParams(mapLP);
        mOptionsText.setLayoutParams(optionsLP);
	}

	/**
	 * rowId is the trip row chosen in TripChooser, or -1 for a new trip named after the arrival
	 * airport's city and state. The flight's fields are added to the SingleTrip intent in both
	 * cases.
	 */
	private void addToTrip(long rowId) {

        Intent i = new Intent(mCtx, SingleTrip.class);
        
        if (rowId != -1) {	//adding flight to an existing trip
            i.putExtra("_id", rowId);
        }
        else {	//new trip as well as flight
	        if (null == mDbHelper) {
	            mDbHelper = new FlightViewDbHelper(mCtx);
	            mDbHelper.open();
	    	}	       	    	
	    	i.putExtra("name", mDbHelper.fetchAirportCityState(mFlight.mArriveAirport));	    	
	        mDbHelper.close();
    		mDbHelper = null;
        }

        i = mFlight.populateIntent(i);

        startActivity(i);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    super.onCreateOptionsMenu(menu);
	    MenuUtil.createMenu(mCtx, menu, -1, true);

	    return true;
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;

		// Item 104 opens the share screen with the full flight and the offline flag; other items
		// go to MenuUtil, then to the platform if neither handles them.
		if (item.getItemId() == 104) {
            Intent i = new Intent(this, Share.class);
            i = mFlight.populateIntent(i);
            i.putExtra("offline", mOffline);
	        startActivityForResult(i, ACTIVITY_DEFAULT);
			
			result = true;
		}
		else {
			result = MenuUtil.handleMenuItemSelected(this, featureId, item, mOffline, ACTIVITY_DEFAULT);
		}

    	if (!result) {
    		result = super.onMenuItemSelected(featureId, item);
    	}
    	
		return result;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Back stores pending edits before the default handling finishes the activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{ 
    		updateFlight();
    	}
		
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Writes notes, alert and calendar back to the row only when one differs from the loaded
     * flight; with no row id nothing is stored. mNewNotes, mNewAlert and mNewCalendar may be
     * null; a null value equals only a null value.
     */
    void updateFlight() {
        if (null != mRowId && (!TextUtils.equals(mNewNotes, mFlight.mNotes) || !TextUtils.equals(mNewAlert, mFlight.mAlert) || !TextUtils.equals(mNewCalendar, mFlight.mCalendar))) {
			mFlight.mNotes = mNewNotes;
        	mFlight.mAlert= mNewAlert;
        	mFlight.mCalendar = mNewCalendar;
			
			// The row id travels inside the values; no separate selection is passed to the helper.
			ContentValues content = new ContentValues();
			content.put("_id", mRowId);
			content.put("notes", mNewNotes);
			content.put("alert", mNewAlert);
			content.put("calendar", mNewCalendar);
		
			try
			{
				if (null == mDbHelper) {
					mDbHelper = new FlightViewDbHelper(this);
					mDbHelper.open();
				}
				mDbHelper.updateFlight(content);
			}
			catch (Exception e)
			{				
				e.printStackTrace();
			}
			finally
			{
				// The helper is closed even after a failed write. mFlight already holds the new
				// values by then, so the same edits are not written again unless they change.
				mDbHelper.close();
				mDbHelper = null;
			}
        }
    }

    /**
     * For stored rows, pending edits are written before saving. The tab, bar heights and offline
     * flag are saved alongside the flight fields under the keys onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", mTab);
        if (null != mRowId) {
        	outState.putLong("_id", mRowId); 	
        	updateFlight();        	
        }
        Bundle bundle = mFlight.populateBundle(outState);
        bundle.putInt("titlebarheight", mTitleBarHeight);
        bundle.putInt("bottombarheightlandscape", mBottomBarHeightLandscape);
        bundle.putInt("bottombarheightportrait", mBottomBarHeightPortrait);
        bundle.putBoolean("offline", mOffline);
    }

	/**
	 * Runs on the worker thread started by reloadMap. It measures the map area the same way as
	 * displayMap, builds the request from airline plus flight number, both airports, the size and
	 * a vertical offset, and decodes a successful response into mMapBmp. Any other status marks
	 * offline; an exception marks offline and shows the no-Internet dialog only on the first
	 * failure. mHandler then finishes up on the UI thread.
	 */
	@Override
	public void run() {
		Log.i("SingleFlight","thread started");
		try {
	        DefaultHttpClient httpclient = new DefaultHttpClient();

	        Log.i("SingleFlight", "map url (no params) = " + mFlight.mMapUrl);
            if (null != mFlight.mMapUrl) {
        		//TODO: Make all these separate events instead of all happening haphazardly
        		if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) {
        	    	mWidth = getWindowManager().getDefaultDisplay().getWidth();
        	    	mHeight = getWindowManager().getDefaultDisplay().getHeight() - mTitleBarHeight - mBottomBarHeightPortrait;
        	    }
        	    else {
        	    	mWidth = getWindowManager().getDefaultDisplay().getWidth();
        	    	mHeight = getWindowManager().getDefaultDisplay().getHeight() - mTitleBarHeight - mBottomBarHeightLandscape;
        	    }
        
        		DisplayMetrics dm = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(dm);
        		float density = dm.density;

		    	StringBuilder url = new StringBuilder(getString(R.string.flightmap_url));
		    	// Airline and flight number are joined, e.g. "AA" and "100" give acid=AA100.
		    	url.append("&acid=").append(mFlight.mAirline).append(mFlight.mFlightNumber);
		    	url.append("&depap=").append(mFlight.mDepartAirport);
		    	url.append("&arrap=").append(mFlight.mArriveAirport);
		    	url.append("&imgheight=").append(mHeight);
		    	url.append("&imgwidth=").append(mWidth);
		    	
		    	//vertical image offset depends on orientation and screen density
		    	if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) {
		    		url.append("&imgoffsety=").append((int)(68 * density));
		    	}
		    	else {
		    		url.append("&imgoffsety=").append((int)(50 * density));
		    	}
		    	
		    	String urlString = url.toString();
		    	
		    	// Densities below 1.5 are switched to the small-image endpoint by renaming it in
		    	// the URL.
		    	if (density < 1.5) {
		    		urlString = urlString.replaceAll("FlightViewCGI.exe", "FlightViewCGI_sm.exe");
		    	}
		    		
		    	Log.i("SingleFlight", "full url " + urlString);
	
		    	HttpGet httpget = new HttpGet(urlString);
		    	HttpResponse response;
	
		    	response = httpclient.execute(httpget);
		    	
				Log.i("SingleFlight", "response = " + response.getStatusLine().toString());
			
		    	HttpEntity entity = response.getEntity();
		    	
		    	// The whole status line is searched for "200"; e.g. "HTTP/1.1 404 Not Found" marks
		    	// offline.
		    	if (response.getStatusLine().toString().contains("200")) {		    		
		    		// The old bitmap is not recycled on this thread; mHandler detaches it from the
		    		// view and recycles it on the UI thread.
		    		if (null != mMapBmp) {
			    		Log.i("SingleFlight", "recycling mMapBmp");
		    			mRecycleBmp = mMapBmp;
			    		mMapBmp = null;
		    		}
		    		
		    		Log.i("SingleFlight", "before decode");		    		
			    	// An undecodable body leaves mMapBmp null while still marking online, so
			    	// displayMap shows nothing new.
			    	mMapBmp = BitmapFactory.decodeStream(entity.getContent());
			    	Log.i("SingleFlight", "after decode");		    		
			    	
					Log.i("SingleFlight", "new bitmap is " + mMapBmp);
					
					if (null != mMapBmp) {
						Log.i("SingleFlight", "mMapBmp dimension are " + mMapBmp.getWidth() + " x " + mMapBmp.getHeight());
					}
		    		
		    		mOffline = false;
		    	}		    	
		    	else {
		    		mOffline = true;
		    	}
            }
	    }
	    catch (Exception e) {
	    	Log.i("SingleFlight", String.valueOf(e.getMessage()));
	    	if (!mOffline) {
	    		mOffline = true;
	    		
				Intent dlg = new Intent(mCtx, ModalDialog.class);
				dlg.putExtra("message", "No Internet access. Flight information may be outdated.");
				dlg.putExtra("button", "OK");
				startActivity(dlg);
	    	}
	    }
		mHandler.sendEmptyMessage(0);		
	}

	/**
	 * Runs on the UI thread after each download attempt: recycles the replaced bitmap once
	 * detached from the view, reports the offline flag to the caller, restores the updated label
	 * with offline colouring and time, lets displayMap choose the view and closes the progress
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (null != mRecycleBmp) {
	    		mMap.setImageBitmap(null);
	    		mRecycleBmp.recycle();
			}
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);
			
	    	mUpdatingText.setVisibility(View.GONE);
        	mUpdatedLabelText.setVisibility(View.VISIBLE);
        	mUpdatedText.setVisibility(View.VISIBLE);
        	if (mOffline) {
    	    	mUpdatedLabelText.setText("Offline: ");
    	    	mUpdatedLabelText.setTextColor(getResources().getColor(R.color.fv_red));
    	    }
    	    else {
    	    	mUpdatedLabelText.setText("Updated: ");
    	    	mUpdatedLabelText.setTextColor(getResources().getColor(R.color.white));
    	    }
        	// Looked up again because loadView may have inflated a new layout while the download
        	// ran.
        	mUpdatedText = (TextView) findViewById(R.id.updated);
            try {
            	Date updatedDate = Flight.DATECOMPAREFORMAT.parse(mFlight.mUpdated);
                mUpdatedText.setText(Util.formatUpdatedBottomTime(updatedDate));
            } 
            catch (ParseException e) {
                e.printStackTrace();
            }

        	displayMap();
        	
			destroyProgress(mProgress);
		}
	};

	/**
	 * Any child returning an offline extra updates mOffline, which is passed on as this activity's
	 * result. TripChooser's OK with a row id adds the flight to that trip. From AirportOptions,
	 * result codes 11 and 12 open FIDS for the returned airport with direction 0 or 1, 13 current
	 * weather, 14 the seven-day forecast and 15 directions; other codes do nothing. Those screens
	 * use request code 1, so their results only pass through the offline step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		String code = "";
		long rowId = 0;
		
		if (null != intent && intent.hasExtra("offline")) {
			// The current value is the default, so an extra that is present but not a boolean
			// leaves mOffline as it was.
			mOffline = intent.getBooleanExtra("offline", mOffline);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("offline", mOffline);
			setResult(RESULT_OK, returnIntent);
		}
		
		switch (requestCode) {
			case ACTIVITY_TRIPCHOOSER:
				if (resultCode == RESULT_OK && null != intent && intent.hasExtra("_id")) {
			        Bundle extras = intent.getExtras();
			        rowId = extras.getLong("_id");
				
        			addToTrip(rowId);
			    }
				break;
			
			case ACTIVITY_OPTIONS:		//returning from AirportOptions
			    if (null != intent && intent.hasExtra("code")) {
			        Bundle extras = intent.getExtras();
			        code = extras.getString("code");
			        Intent i;
		    		switch(resultCode) {
		    		case 11:
		    			i = new Intent(this, FIDS.class);
		                i.putExtra("code", code);
		                i.putExtra("direction", 0);
		                i.putExtra("offline", mOffline);
		    	        startActivityForResult(i, 1);
		    			break;
		    	        
		    		case 12:
		    			i = new Intent(this, FIDS.class);
		                i.putExtra("code", code);
		                i.putExtra("direction", 1);
		                i.putExtra("offline", mOffline);
		    	        startActivityForResult(i, 1);
		    			break;
		    	        
		    		case 13:
		    			i = new Intent(this, CurrentWeather.class);
		    	        i.putExtra("code", code);
		    	        i.putExtra("offline", mOffline);
		    	        startActivityForResult(i, 1);
		    	        break;
		    	        
		    		case 14:
		    			i = new Intent(this, SevenDayForecast.class);
		    	        i.putExtra("code", code);
		    	        i.putExtra("offline", mOffline);
		    	        startActivityForResult(i, 1);
		    	        break;
		    	        
		    		case 15:
		    			i = new Intent(this, Directions.class);
		    	        i.putExtra("code", code);
		    	        i.putExtra("offline", mOffline);
		    	        startActivityForResult(i, 1);
		    	        break;
		    	        
		    		}
			    }			
		}
	}

    @Override
    protected void onDestroy() {
    	destroyProgress(mProgress);
    	if (null != mDbHelper) {
    		mDbHelper.close();
    		mDbHelper = null;
    	}
        super.onDestroy();
    }

    /**
     * Leaving the screen stops the periodic refresh and closes the dialog and any open helper;
     * onResume starts a new timer.
     */
    @Override
    protected void onPause() {
    	destroyProgress(mProgress);
    	destroyTimer();
    	if (null != mDbHelper) {
    		mDbHelper.close();
    		mDbHelper = null;
    	}
        super.onPause();
    }
    
   	@Override
    public void onConfigurationChanged(Configuration newConfig) {
   		Log.i("SingleFlight","onConfigurationChanged");
   		// A running download is interrupted on rotation because its size would no longer fit.
   		// onResume then re-measures and reloads the view.
   		if (mThread != null && mThread.isAlive()) {
           	Log.i("SingleFlight", "Stopping map update thread");
   			mThread.interrupt();
   			// displayMap re-evaluates the cached bitmap against the new display size before the
   			// view is rebuilt.
   			displayMap();
   		}
   		destroyProgress(mProgress);
   		// Rebuilds the layout for the new orientation and measures the map area again;
   		// createTimer's null check keeps the existing timer.
   		onResume();   		
        super.onConfigurationChanged(newConfig);
    }
   	
   	@Override
    public void adWhirlGeneric() {
		//intentionally left blank
    }

	/**
	 * Replaces whatever the ad container holds with an image ad view. mAdView is assigned only in
	 * loadView's free-build branch, so that must have run first.
	 */
	public void adsenseInterstitial() {
	    Log.i(this.getClass().getName(), "Adsense interstital");
	    
	    GoogleAdView adView = new GoogleAdView(this);
		AdSenseSpec adSenseSpec = new AdSenseSpec(this.getString(R.string.adsense_publisher))
	          .setCompanyName(this.getString(R.string.adsense_company))
	          .setAppName(this.getString(R.string.adsense_app))
	          .setKeywords(this.getString(R.string.adsense_keywords))
	          .setAdType(AdSenseSpec.AdType.IMAGE)
			  .setAdTestEnabled(false);
        
        RelativeLayout.LayoutParams adsenseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	if (null != adsenseLayoutParams) {
        	mAdView.removeAllViews();
        	mAdView.addView(adView, adsenseLayoutParams);
        	adView.showAds(adSenseSpec);
    	}    	
	}
	
	/**
	 * Dialog id 1 is the help dialog, whose Help object is built once and reused; other ids go to
	 * the platform.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
  	Dialog dialog;
  	
  	switch(id) { 
  	case 1:
  		if (null == mHelpMenu) {
  			mHelpMenu = new Help(this, ACTIVITY_DEFAULT);
  		}
      	dialog = mHelpMenu.createMenu(this.getString(R.string.help));
      	break;
      	
    default:
       	dialog = super.onCreateDialog(id);
 	}
 	return dialog;
        

  }	

}
