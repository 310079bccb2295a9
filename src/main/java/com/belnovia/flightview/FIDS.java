/*
 * Shows an airport's arrivals or departures board as a list that can be filtered, sorted,
 * refreshed and tapped for flight details. A download started by refreshFIDS reports to mHandler,
 * which turns the results into string maps in mList through populateFIDSList. A background
 * SortRunnable then filters and sorts mList and posts to mDisplayHandler, which binds the list to
 * the list view on the main thread. The airport code, direction and the two filters are shared by
 * all of these steps and saved across recreation, while the sort order is read from preferences at
 * each sort and header update. Child screens for options, sort and filter report back through
 * onActivityResult, and a timer alternates the status line while a filter is set.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class FIDS extends Activity implements AdWhirlLayout.AdWhirlInterface {

    /**
     * Static lookup from lowercase two-character airline code to the logo drawable shown in each
     * row. populateFIDSList lowercases the flight's airline code before the lookup and falls back
     * to airline_none when the code is absent or unmapped, so a new logo needs only an entry here
     * with a lowercase key.
     */
    public static final HashMap<String,Integer> airlineIcons = new HashMap<String,Integer>() {
        private static final long serialVersionUID = 4524736836105333528L;
        {
        put("1i",R.drawable.airline_1i);
        put("4c",R.drawable.airline_4c);
        put("4m",R.drawable.airline_4m);
        put("5t",R.drawable.airline_5t);
        put("5w",R.drawable.airline_5w);
        put("5x",R.drawable.airline_5x);
        put("5y",R.drawable.airline_5y);
        put("7h",R.drawable.airline_7h);
        put("9k",R.drawable.airline_9k);
        put("9l",R.drawable.airline_9l);
        put("9w",R.drawable.airline_9w);
        put("a0",R.drawable.airline_a0);
        put("aa",R.drawable.airline_aa);
        put("ab",R.drawable.airline_ab);
        put("ac",R.drawable.airline_ac);
        put("af",R.drawable.airline_af);
        put("ai",R.drawable.airline_ai);
        put("am",R.drawable.airline_am);
        put("ar",R.drawable.airline_ar);
        put("as",R.drawable.airline_as);
        put("at",R.drawable.airline_at);
        put("av",R.drawable.airline_av);
        put("ay",R.drawable.airline_ay);
        put("az",R.drawable.airline_az);
        put("b6",R.drawable.airline_b6);
        put("ba",R.drawable.airline_ba);
        put("bd",R.drawable.airline_bd);
        put("br",R.drawable.airline_br);
        put("bt",R.drawable.airline_bt);
        put("bw",R.drawable.airline_bw);
        put("ca",R.drawable.airline_ca);
        put("ci",R.drawable.airline_ci);
        put("cm",R.drawable.airline_cm);
        put("co",R.drawable.airline_co);
        put("cx",R.drawable.airline_cx);
        put("cz",R.drawable.airline_cz);
        put("dl",R.drawable.airline_dl);
        put("ec",R.drawable.airline_ec);
        put("ei",R.drawable.airline_ei);
        put("ek",R.drawable.airline_ek);
        put("em",R.drawable.airline_em);
        put("et",R.drawable.airline_et);
        put("ey",R.drawable.airline_ey);
        put("ez",R.drawable.airline_ez);
        put("f9",R.drawable.airline_f9);
        put("fi",R.drawable.airline_fi);
        put("fj",R.drawable.airline_fj);
        put("fl",R.drawable.airline_fl);
        put("fx",R.drawable.airline_fx);
        put("g4",R.drawable.airline_g4);
        put("gf",R.drawable.airline_gf);
        put("gj",R.drawable.airline_gj);
        put("gv",R.drawable.airline_gv);
        put("ha",R.drawable.airline_ha);
        put("hy",R.drawable.airline_hy);
        put("ib",R.drawable.airline_ib);
        put("ig",R.drawable.airline_ig);
        put("jj",R.drawable.airline_jj);
        put("jk",R.drawable.airline_jk);
        put("jl",R.drawable.airline_jl);
        put("jm",R.drawable.airline_jm);
        put("jv",R.drawable.airline_jv);
        put("ke",R.drawable.airline_ke);
        put("kl",R.drawable.airline_kl);
        put("km",R.drawable.airline_km);
        put("ku",R.drawable.airline_ku);
        put("kx",R.drawable.airline_kx);
        put("la",R.drawable.airline_la);
        put("lh",R.drawable.airline_lh);
        put("lo",R.drawable.airline_lo);
        put("lr",R.drawable.airline_lr);
        put("lt",R.drawable.airline_lt);
        put("lx",R.drawable.airline_lx);
        put("ly",R.drawable.airline_ly);
        put("ma",R.drawable.airline_ma);
        put("ms",R.drawable.airline_ms);
        put("mu",R.drawable.airline_mu);
        put("mx",R.drawable.airline_mx);
        put("na",R.drawable.airline_na);
        put("nh",R.drawable.airline_nh);
        put("nk",R.drawable.airline_nk);
        put("nw",R.drawable.airline_nw);
        put("nz",R.drawable.airline_nz);
        put("oa",R.drawable.airline_oa);
        put("oh",R.drawable.airline_oh);
        put("ok",R.drawable.airline_ok);
        put("os",R.drawable.airline_os);
        put("oz",R.drawable.airline_oz);
        put("pd",R.drawable.airline_pd);
        put("pk",R.drawable.airline_pk);
        put("qf",R.drawable.airline_qf);
        put("qr",R.drawable.airline_qr);
        put("rj",R.drawable.airline_rj);
        put("sa",R.drawable.airline_sa);
        put("se",R.drawable.airline_se);
        put("sk",R.drawable.airline_sk);
        put("sn",R.drawable.airline_sn);
        put("sq",R.drawable.airline_sq);
        put("su",R.drawable.airline_su);
        put("sv",R.drawable.airline_sv);
        put("sy",R.drawable.airline_sy);
        put("ta",R.drawable.airline_ta);
        put("tg",R.drawable.airline_tg);
        put("tk",R.drawable.airline_tk);
        put("tn",R.drawable.airline_tn);
        put("tp",R.drawable.airline_tp);
        put("ts",R.drawable.airline_ts);
        put("ua",R.drawable.airline_ua);
        put("uh",R.drawable.airline_uh);
        put("ul",R.drawable.airline_ul);
        put("us",R.drawable.airline_us);
        put("ux",R.drawable.airline_ux);
        put("va",R.drawable.airline_va);
        put("vn",R.drawable.airline_vn);
        put("vs",R.drawable.airline_vs);
        put("vv",R.drawable.airline_vv);
        put("vx",R.drawable.airline_vx);
        put("wg",R.drawable.airline_wg);
        put("wn",R.drawable.airline_wn);
        put("wp",R.drawable.airline_wp);
        put("ws",R.drawable.airline_ws);
        put("xe",R.drawable.airline_xe);
        put("xl",R.drawable.airline_xl);
        put("y2",R.drawable.airline_y2);
        put("yx",R.drawable.airline_yx);
        put("zk",R.drawable.airline_zk);
        }
    };

    private Help mHelpMenu = null;
    private FlightViewDbHelper mDbHelper = null;
    /**
     * Which board is shown, FIDS_ARRIVALS (0) or FIDS_DEPARTURES (1). Every branch below treats
     * any value other than FIDS_ARRIVALS as departures.
     */
    private int mDirection = 0;
    public static final int FIDS_ARRIVALS = 0;
    public static final int FIDS_DEPARTURES = 1;
    /**
     * The airport and airline filters hold exact codes, matched against the row keys fromtocode
     * and airline; null or empty means no restriction. They survive recreation through
     * onSaveInstanceState and are sent to and returned from the filter screen.
     */
    private String mAirportFilter = null;
    private String mAirlineFilter = null;
    private FlightQuery mQuery = null;
    /**
     * The raw download is kept alongside mList so the filters can be reapplied to the full set,
     * and so a tapped row can be mapped back to its Flight.
     */
    private FlightResults mFlightResults = null;
    private ProgressDialog mProgress = null;
    private TextView mUpdatingText = null;
    private TextView m_updatedText = null;
    private TextView m_updatelabelText = null;
    private TextView m_filteredText = null;
    /**
     * Result code the filter screen returns when the filter is cleared; onActivityResult handles
     * it next to RESULT_OK.
     */
    public static final int RESULT_OK_CLEAR = -2;

    private Context mCtx = null;
    /**
     * Boxed so that null can mean "not yet decided" in onCreate. After onCreate it is always true
     * or false, which onMenuItemSelected relies on when it unboxes the value.
     */
    private Boolean mOffline = null;
    /**
     * Non-null only while the filter banner timer is scheduled; createTimer and destroyTimer use
     * null as the "not running" marker.
     */
    private Timer m_timer = null;
    private String mAirportCode = null;
    private ViewGroup mAdView = null;
    private AdWhirlLayout adWhirlLayout = null;
    /**
     * Set when a download starts; the completion handler subtracts it from the current time to get
     * the elapsed minutes and seconds.
     */
    private Date m_start = null;
    /**
     * Row maps bound to the list view. populateFIDSList and the sort thread replace the list
     * rather than edit it in place. Null means nothing has been downloaded yet, which loadView
     * uses to choose between downloading and redisplaying.
     */
    private ArrayList<HashMap<String, String>> mList = null;

    /** Request codes for started activities. */
    private static final int ACTIVITY_DEFAULT = 0;
    private static final int ACTIVITY_OPTIONS = 1;
    private static final int ACTIVITY_SORT = 2;
    private static final int ACTIVITY_FILTER = 3;

    /**
     * Resolves offline mode, airport code, direction and filters from the launching intent and the
     * saved state, then opens the database helper and builds the view. For offline mode the saved
     * state is read after the extras and wins. For code and direction the extras are read last and
     * win. Without an airport code the activity finishes at once and no view is built.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mCtx = this;

        final Bundle extras = getIntent().getExtras();

        // determine whether in online or offline mode
        if (mOffline == null) {

            if (extras != null) {
                mOffline = extras.getBoolean("offline");
            }

            // A recreated activity restores the mode it had; Bundle.getBoolean yields false for a
            // missing key, so either source leaves a non-null value.
            if (savedInstanceState != null) {
                mOffline = savedInstanceState.getBoolean("offline");
            }

            // if still null, default to online mode
            if (mOffline == null) {
                mOffline = false;
            }
        }

        // check saved instance state
        if (savedInstanceState != null) {
            this.mAirportCode = savedInstanceState.getString("code");
            this.mDirection = savedInstanceState.getInt("direction");
            this.mAirportFilter = savedInstanceState.getString("airportfilter");
            this.mAirlineFilter = savedInstanceState.getString("airlinefilter");
        }

        // Supplied extras take priority
        if (extras != null) {
            this.mAirportCode = extras.getString("code");
            this.mDirection = extras.getInt("direction");
        }

        // if no airport code provided, finish the activity
        if (this.mAirportCode == null) {
            finish();
        }
        else {
            // This helper stays open for the activity's lifetime; loadView and populateFIDSList
            // open their own short-lived helpers for lookups.
            this.mDbHelper = new FlightViewDbHelper(this.mCtx);
            this.mDbHelper.open();

            // load view
            loadView();

        }
    }

    /**
     * Inflates the layout for the current orientation and wires the header buttons. It runs from
     * both onCreate and onConfigurationChanged, so everything it sets must tolerate being
     * repeated. At the end it downloads only when mList is null. Otherwise it redisplays the
     * existing list, unless the sort thread is still running, because that thread posts its own
     * display message when it finishes.
     */
    private void loadView() {
        // display control message if any
        Util.displayControlMessages(FIDS.this);

        // Landscape and portrait use different layouts, and mDisplayHandler checks the orientation
        // again to pick the matching row layout and keys.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.fids_landscape);
        }
        else {
            setContentView(R.layout.fids);
        }

        // set the direction label
        final TextView directionText = (TextView)findViewById(R.id.direction);

        // Hides any soft keyboard left open by the previous screen, using the new layout's window
        // token.
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(directionText.getWindowToken(), 0);


        if (this.mDirection == FIDS_ARRIVALS) {
            directionText.setText(R.string.arrivals);
        }
        else {
            directionText.setText(R.string.departures);
        }

        // get the menu image and set click listener
        final View menu = findViewById(R.id.menu);
        // Opens the airport options screen; its answer arrives in onActivityResult under
        // ACTIVITY_OPTIONS.
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent i = new Intent(FIDS.this.mCtx, AirportOptions.class);
                i.putExtra("code", FIDS.this.mAirportCode);
                i.putExtra("offline", FIDS.this.mOffline);
                startActivityForResult(i, ACTIVITY_OPTIONS);
            }
        });

        // retrieve the airport name and set it in the header
        final TextView titleText = (TextView)findViewById(R.id.airportname);
        // The airport name comes from the local database; a missing or empty name falls back to
        // showing the raw code.
        FlightViewDbHelper dbHelper = new FlightViewDbHelper(this.mCtx);
        dbHelper.open();

        final String airportCity = dbHelper.fetchAirportName(this.mAirportCode);
        dbHelper.close();
        if (airportCity != null && !airportCity.equals("")) {
            titleText.setText(airportCity);
        }
        else {
            titleText.setText(this.mAirportCode);
        }

        this.mUpdatingText = (TextView)findViewById(R.id.updating);
        this.mUpdatingText.setVisibility(View.GONE);

        this.m_filteredText = (TextView)findViewById(R.id.filtered);
        this.m_filteredText.setVisibility(View.GONE);

        this.m_updatelabelText = (TextView)findViewById(R.id.updatedlabel);
        this.m_updatedText = (TextView)findViewById(R.id.updated);
        // Shows the time the view was built as the last-updated stamp until a display or a cancel
        // replaces it.
        this.m_updatedText.setText(Util.formatUpdatedBottomTime(new Date()));

        // set the from/to header
        final TextView fromToText = (TextView)findViewById(R.id.fromtosort);
        if (this.mDirection == FIDS_ARRIVALS) {
            fromToText.setText(R.string.from_);
        }
        else {
            fromToText.setText(R.string.to_);
        }

        // get the refresh image and set click listener
        final View refresh = findViewById(R.id.refresh);
        // Switches the status line to "updating" immediately. refreshFIDS does the same but may
        // return early when a query is already running.
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                FIDS.this.mUpdatingText.setVisibility(View.VISIBLE);
                FIDS.this.m_updatelabelText.setVisibility(View.GONE);
                FIDS.this.m_updatedText.setVisibility(View.GONE);
                refreshFIDS();
            }
        });

        // get the sort image and set click listener
        final View sortImage = (ImageView)findViewById(R.id.sort);
        // Only the RESULT_OK code is used when the sort screen returns; the sort itself is read
        // from preferences by sortFIDS and displaySort.
        sortImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent i = new Intent(FIDS.this.mCtx, SortFIDS.class);
                i.putExtra("direction", FIDS.this.mDirection);
                startActivityForResult(i, ACTIVITY_SORT);
            }
        });

        // get the filter image and set click listener
        final View filterImage = (ImageView)findViewById(R.id.filter);
        // The current filters are passed in so the filter screen can show them; the new values
        // come back as the airport and airline extras.
        filterImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent i = new Intent(FIDS.this.mCtx, FilterFIDS.class);
                i.putExtra("direction", FIDS.this.mDirection);
                i.putExtra("airport", FIDS.this.mAirportFilter);
                i.putExtra("airline", FIDS.this.mAirlineFilter);
                startActivityForResult(i, ACTIVITY_FILTER);
            }
        });

        // display the ad view
        if (Util.isFree(mCtx)) {
            // Get the ad view placeholder
            this.mAdView = (ViewGroup)findViewById(R.id.ad);

            // Only when the layout has an ad placeholder. Any earlier view in it is removed before
            // the new layout is added, so reloading the view on rotation does not stack ads.
            if (this.mAdView != null) {
                this.adWhirlLayout = new AdWhirlLayout(this, getString(R.string.adwhirl_key));
                this.adWhirlLayout.setAdWhirlInterface(this);

                if(this.adWhirlLayout != null) {
                    this.adWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    final RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (adLayoutParams != null) {
                        this.mAdView.removeAllViews();
                        this.mAdView.addView(this.adWhirlLayout, adLayoutParams);
                    }
                }
            }
        }

        if (this.mList == null) {
            this.refreshFIDS();
        }
        else if (!this.m_sortRunnable.isRunning()) {
            // After a rotation this rebinds the existing list to the newly inflated layout without
            // downloading again.
            this.mDisplayHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Starts a download of the board unless one is already running, so repeated refresh taps do
     * not start parallel queries. The screen is kept on until the completion handler clears the
     * flag. The URL is the fidsxml_url resource with its DEVICE placeholder replaced, followed by
     * the app version, the airport and the direction. For airport code XYZ and departures it ends
     * in "&apt=XYZ&dir=Departures".
     */
    private void refreshFIDS() {
        // do not restart the query if in progress
        if ( this.mQuery != null && this.mQuery.isRunning()) {
            return;
        }

        FIDS.this.mUpdatingText.getRootView().setKeepScreenOn(true);

        // display the updating view
        this.mUpdatingText.setVisibility(View.VISIBLE);
        this.m_updatelabelText.setVisibility(View.GONE);
        this.m_updatedText.setVisibility(View.GONE);

        // create and show progress dialog
        initProgressDialog("Downloading flight data...");

        // create the URL based on direction
        final StringBuilder uriBuilder = new StringBuilder();
        String fidsxml = getString(R.string.fidsxml_url);
        fidsxml = fidsxml.replace("DEVICE", Util.getDeviceString());

        uriBuilder.append(fidsxml);
        uriBuilder.append(Util.getAppVersion(this));
        uriBuilder.append("&apt=").append(this.mAirportCode);
        uriBuilder.append("&dir=");

        if (this.mDirection == FIDS_ARRIVALS) {
            uriBuilder.append("Arrivals");
        }
        else {
            uriBuilder.append("Departures");
        }

        Log.i("FIDS",uriBuilder.toString());

        this.m_start = new Date();

        // The query is given mHandler, which receives progress text and the completion message.
        // m_start is set just before this, so the elapsed time is measured from here.
        this.mQuery = new FlightQuery(this, uriBuilder.toString(), this.mHandler);
    }

    /**
     * Receives messages from the query. what 1 carries a progress string in obj that replaces the
     * dialog message, and any other non-zero what is ignored. what 0 means the download ended, and
     * only then are the results read and the list rebuilt.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if( msg != null && msg.what != 0 ) {

                if(msg.what == 1) {
                    final String m = (String)msg.obj;

                    if( FIDS.this.mProgress != null ) {
                        FIDS.this.mProgress.setMessage(m);
                    }
                }
                return;
            }

            // The results may be null when nothing was retrieved; populateFIDSList turns that case
            // into an empty list.
            FIDS.this.mFlightResults = FIDS.this.mQuery.getResults();

            final StringBuilder sb = new StringBuilder();

            if (FIDS.this.mFlightResults != null) {
                // The count is pluralised for every value but 1, so 0 flights reads "0 flights".
                sb.append(FIDS.this.mFlightResults.getNumFlights()).append(" flight");
                if ( FIDS.this.mFlightResults.getNumFlights() != 1 ) {
                    sb.append("s");
                }
                sb.append(" in FIDS data");

                if( FIDS.this.m_start != null ) {
                    final Date end = new Date();
                    // Splits the elapsed milliseconds into whole minutes and seconds. For example,
                    // 75,500 ms gives 1 minute, leaves 15,500 ms, then gives 15 seconds, and the
                    // last 500 ms are dropped.
                    long cal = end.getTime() - FIDS.this.m_start.getTime();
                    final long minutes = cal/60000;
                    cal -= 60 * minutes * 1000;
                    final long seconds = cal/1000;
                    cal -= seconds * 1000;

                    sb.append("\n").append(minutes).append(" minute");
                    if ( minutes != 1 ) {
                        sb.append("s");
                    }

                    sb.append(", ");

                    sb.append(seconds).append(" second");
                    if ( seconds != 1 ) {
                        sb.append("s");
                    }
                }
            }
            else {
                sb.append("No flights found");
            }
            FIDS.this.mUpdatingText.getRootView().setKeepScreenOn(false);
            // The list is rebuilt here unfiltered and unsorted; the sort thread started below
            // applies the filters and the sort order and then triggers the display.
            populateFIDSList();

            dismissProgressDialog();

            // A second dialog follows the download one and stays up until mDisplayHandler
            // dismisses it.
            initProgressDialog("Sorting flights...");

            // spin up the sorting thread
            new Thread(FIDS.this.m_sortRunnable).start();
        }
    };

    /**
     * Populate the list of flights into the map from
     * the FlightResult object.
     */
    private void populateFIDSList() {

        // check for null
        if ( this.mFlightResults == null || this.mFlightResults.getNumFlights() <= 0 ) {
            // With no results the list becomes empty rather than null, so the sort thread and the
            // display handler can call size on it.
            this.mList = new ArrayList<HashMap<String,String>>();
            return;
        }

        // assuming we have flights, get the metadata info for displaying
        // the from/to port based on airport code
        FlightViewDbHelper dbHelper = new FlightViewDbHelper(this.mCtx);
        dbHelper.open();
        // A single query loads every code-to-city mapping up front, instead of one lookup per
        // flight.
        final HashMap<String,String> airportCities = dbHelper.fetchAirportCities();
        dbHelper.close();

        this.mList = new ArrayList<HashMap<String,String>>();

        // iterate thru all flights in the flight results and add them to the
        // list map object
        for (int i = 0; i < this.mFlightResults.getNumFlights(); ++i) {
            // Each row keeps "position", the index into mFlightResults, because filtering and
            // sorting drop and reorder rows; viewSingleResult uses it to find the Flight for a
            // tapped row.
            final Flight f = this.mFlightResults.getFlight(i);
            final HashMap<String, String> map = new HashMap<String, String>();

            // position
            map.put("position", Integer.toString(i));

            // airline logo
            Integer resource = null;

            if (f.getAirlineCode() != null) {
                resource = airlineIcons.get(f.getAirlineCode().toLowerCase());
            }

            if (resource == null) {
                resource = R.drawable.airline_none;
            }

            // The drawable id is stored as a string because the row maps hold only strings; the
            // view binder parses it back.
            map.put("airlinelogo", resource.toString());

            // flight number
            map.put("flight", f.getAirlineCode() + f.getFlightNumber());

            // airline
            map.put("airline", f.getAirlineCode());

            map.put("status", f.getFlightStatus());

            // Baggage is taken from the arrival side for both directions. A non-empty value gets a
            // "Baggage: " prefix, which the view binder uses to gray the text and to blank it on
            // the departures board.
            String baggage = f.getArrival().getBaggage();
            if( baggage != null && !baggage.equals("")) {
                baggage = "Baggage: " + baggage;
            }
            map.put("baggage_and_header", baggage);

            String code;
            String termGate;
            String sched;
            String update;

            // set the object values based on direction
            if (this.mDirection == FIDS_ARRIVALS) {
                // For arrivals the other airport is the departure airport, while the gate and the
                // times come from the arrival side; departures mirror this.
                code = f.getDeparture().getAirportCode();
                termGate = f.getArrival().getTerminalGate();
                sched = f.getSchedArrive();
                update = f.getArriveCompare();
            }
            else {
                code = f.getArrival().getAirportCode();
                termGate = f.getDeparture().getTerminalGate();
                sched = f.getSchedDepart();
                update = f.getDepartCompare();
            }

            // airport
            if (code != null) {
                map.put("fromtocode", code);

                // A city missing from the database falls back to the code, so the column is never
                // blank when a code exists. A row with no code gets neither key, so any airport
                // filter drops it.
                String city = airportCities.get(code);

                if ( city == null || city.equals("")) {
                    city = code;
                }

                map.put("fromto", city);
            }

            // terminal and gate
            map.put("termgate",termGate);
            // Portrait rows show this "Term-Gate: " prefixed value and landscape rows show the raw
            // termgate value; see mDisplayHandler.
            if( termGate != null && !termGate.equals("") ) {
                termGate = "Term-Gate: " + termGate;
            }

            map.put("termgate_and_header", termGate);

            // keep the time part for display and build a sortable timestamp
            if( sched != null ) {
                final SimpleDateFormat dtf = new SimpleDateFormat("h:mm a, MMM dd");
                final SimpleDateFormat dtf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The display keeps the text before the first comma, so "7:45 PM, Jan 05" shows as
                // "7:45 PM".
                String [] splits = sched.split(",");

                if (splits != null && splits.length > 0) {
                    map.put("sched", splits[0]);
                }

                try {
                    // The format carries no year, so the parsed date lands in 1970 and gets a year
                    // set below; getYear and setYear both count from 1900. When the device date is
                    // Dec 31, a Jan 1 time is placed in the next year so it sorts after the Dec 31
                    // times. No other date pair gets this treatment.
                    final Date date = dtf.parse(sched);
                    final Date now = new Date();

                    // the parsed date has no year; use the current one, or the next one
                    // for a Jan 1 flight seen on Dec 31
                    if ( date.getMonth() == 0 && date.getDate() == 1 && now.getMonth() == 11 && now.getDate() == 31) {
                        date.setYear(now.getYear()+1);
                    }
                    else {
                        date.setYear(now.getYear());
                    }

                    // "schedcompare" holds the sortable form. A parse failure leaves the key
                    // unset, so the row is compared as a missing value.
                    map.put("schedcompare", dtf2.format(date));
                }
                catch (final ParseException e) {
                    e.printStackTrace();
                }
            }

            if( update != null ) {
                // The raw update string is kept for sorting, and the displayed "update" is the
                // time of day reformatted from it; if parsing fails, only "update" is missing.
                map.put("updatecompare", update);

                final SimpleDateFormat tf = new SimpleDateFormat("h:mm a");
                try {
                    final Date date = Flight.DATECOMPAREFORMAT.parse(update);
                    map.put("update", tf.format(date));
                }
                catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            // push it onto the list
            this.mList.add(map);
        }
    }

    /**
     * The configuration change is handled in place, so the layout is reloaded while mList, the
     * filters and any running query stay as they are.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        loadView();
    }

    /**
     * Shows an indeterminate, cancellable dialog and stores it in mProgress; nothing is shown once
     * the activity is finishing. Cancelling the dialog closes it, restores the last-updated label
     * with the current time, and stops a running query.
     */
    private void initProgressDialog(final String message) {
        // if not finishing, display it
        if (!isFinishing()) {
            this.mProgress =
                ProgressDialog.show(this, "", message, true, true, new DialogInterface.OnCancelListener() {

                    public void onCancel(final DialogInterface arg0) {
                        if (FIDS.this.mProgress != null && FIDS.this.mProgress.isShowing()) {
                            try {
                                FIDS.this.mProgress.dismiss();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            FIDS.this.mProgress = null;
                        }

                        FIDS.this.mUpdatingText.setVisibility(View.GONE);
                        FIDS.this.m_updatelabelText.setVisibility(View.VISIBLE);
                        FIDS.this.m_updatedText.setVisibility(View.VISIBLE);

                        FIDS.this.m_updatedText.setText(Util.formatUpdatedBottomTime(new Date()));

                        // if the query is running, stop it
                        if (FIDS.this.mQuery != null && FIDS.this.mQuery.isRunning()) {
                            FIDS.this.mQuery.stop();
                        }
                    }
                });
        }
    }

    /**
     * Errors while dismissing are printed and ignored. mProgress is cleared so later calls do
     * nothing until a new dialog is shown.
     */
    private void dismissProgressDialog() {
        if (FIDS.this.mProgress != null && this.mProgress.isShowing()) {
            try {
                FIDS.this.mProgress.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.mProgress = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuUtil.createMenu(this.mCtx, menu, ACTIVITY_DEFAULT);
        return true;
    }

    /**
     * The shared menu handler receives the offline flag; items it does not handle go to the
     * default implementation.
     */
    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        boolean result = MenuUtil.handleMenuItemSelected(this, featureId, item,
                this.mOffline.booleanValue(), ACTIVITY_DEFAULT);

        if (!result) {
            result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }

    /**
     * Returns a new list of the rows that pass both filters and leaves the input unchanged. A null
     * or empty filter passes every row; otherwise the match is exact and case-sensitive against
     * fromtocode or airline. With airline filter AB and airport filter XYZ, only rows whose
     * airline is AB and whose other airport is XYZ remain. A row missing the key never matches a
     * filter that is set.
     */
    ArrayList<HashMap<String, String>> filterFIDS(ArrayList<HashMap<String, String>> list, String airport, String airline ) {
        ArrayList<HashMap<String, String>> res = new ArrayList<HashMap<String, String>>();

        Iterator<HashMap<String, String>> it = list.iterator();
        while (it.hasNext()) {
            boolean filtered = false;

            HashMap<String, String> flightHash = it.next();

            if (airport != null && !airport.equals("") && !airport.equals(flightHash.get("fromtocode"))) {
                filtered = true;
            }

            if (airline != null && !airline.equals("") && !airline.equals(flightHash.get("airline"))) {
                filtered = true;
            }

            if( !filtered ) {
                res.add(flightHash);
            }
        }

        return res;
    }

    /**
     * Resets every header to its plain label, then swaps in the up or down variant for the active
     * sort column only, so one header shows the direction after each display. The status header is
     * absent from some layouts, so it is null-checked.
     */
    protected void displaySort() {
        Util.FVPreferences prefs = Util.readPreferences(this.mCtx);

        TextView flightText = (TextView)this.findViewById(R.id.flightsort);
        flightText.setText(R.string.flight);

        TextView fromToText = (TextView)this.findViewById(R.id.fromtosort);
        if (this.mDirection == FIDS_ARRIVALS) {
            fromToText.setText(R.string.from_);
        }
        else {
            fromToText.setText(R.string.to_);
        }

        TextView schedText = (TextView)this.findViewById(R.id.schedsort);
        schedText.setText(R.string.sched);

        TextView updateText = (TextView)this.findViewById(R.id.updatesort);
        updateText.setText(R.string.update);

        TextView statusText = (TextView)this.findViewById(R.id.statussort);

        if (statusText != null) {
            statusText.setText(R.string.status);
        }

        // the low bits hold the sort column, the high bit marks descending order
        switch( prefs.mSortFIDS & 0x7fffffff ) {
        // For example, a stored value of 0x80000002 masks to column 2 with the high bit set, so
        // the sched header gets scheddown, while a stored 3 gives updateup.
        case 0:

            // ascending
            if ((prefs.mSortFIDS & 0x80000000) == 0) {
                flightText.setText(R.string.flightup);
            }
            // descending
            else {
                flightText.setText(R.string.flightdown);
            }
            break;

        case 1:

            // ascending
            if ((prefs.mSortFIDS & 0x80000000) == 0) {
                if (this.mDirection == FIDS_ARRIVALS) {
                    fromToText.setText(R.string.from_up);
                }
                else {
                    fromToText.setText(R.string.to_up);
                }
            }
            // descending
            else {
                if (this.mDirection == FIDS_ARRIVALS) {
                    fromToText.setText(R.string.from_down);
                }
                else {
                    fromToText.setText(R.string.to_down);
                }
            }
            break;

        case 2:

            // ascending
            if ((prefs.mSortFIDS & 0x80000000) == 0) {
                schedText.setText(R.string.schedup);
            }
            // descending
            else {
                schedText.setText(R.string.scheddown);
            }
            break;
        case 3:

            // ascending
            if ((prefs.mSortFIDS & 0x80000000) == 0) {
                updateText.setText(R.string.updateup);
            }
            // descending
            else {
                updateText.setText(R.string.updatedown);
            }
            break;
        case 4:

            if ( statusText != null ) {
                // ascending
                if ((prefs.mSortFIDS & 0x80000000) == 0) {
                    statusText.setText(R.string.statusup);
                }
                // descending
                else {
                    statusText.setText(R.string.statusdown);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sorts the given list in place using the stored preference and returns the same list object.
     */
    ArrayList<HashMap<String, String>> sortFIDS(ArrayList<HashMap<String, String>> list ) {
        final Util.FVPreferences prefs = Util.readPreferences(this.mCtx);
        final FIDSComparator cmp = new FIDSComparator(prefs.mSortFIDS);
        Collections.sort(list, cmp);

        return list;
    }

    /**
     * Maps the tapped row back to its Flight through the stored "position" and opens the
     * single-flight screen for it with requery set. Nothing happens when the position is beyond
     * mList or when mFlightResults is null.
     */
    void viewSingleResult( int position ) {
        Intent i = new Intent(this, SingleFlight.class);
        i.putExtra("offline", this.mOffline);
        i.putExtra("requery", true);

        if (this.mList != null && this.mList.size() > position) {
            int resultsPosition = Integer.parseInt(this.mList.get(position).get("position")); 

            if (this.mFlightResults != null) {
                Flight f = this.mFlightResults.getFlight(resultsPosition);
                UtilFlight flight = new UtilFlight(this.mCtx, f);
                i = flight.populateIntent(i);
                startActivityForResult(i, ACTIVITY_DEFAULT);
            }
        }
    }
    /**
     * Dismisses the dialog before pausing, so it does not stay attached to a window that is
     * leaving the screen.
     */
    @Override
    protected void onPause() {
        // if the progress dialog is showing, dismiss it
        if (this.mProgress != null && this.mProgress.isShowing()) {
            try {
                this.mProgress.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.mProgress = null;
        }

        super.onPause();
    }

    /**
     * Cancels the filter banner timer so its thread stops posting to m_timerHandler once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        destroyTimer();

        super.onDestroy();
    }

    /**
     * Only the inputs needed to rebuild the screen are saved. The downloaded list is not, so a
     * recreated activity downloads again.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("offline", this.mOffline);
        outState.putString("code", this.mAirportCode);
        outState.putInt("direction", this.mDirection);
        outState.putString("airportfilter", this.mAirportFilter);
        outState.putString("airlinefilter", this.mAirlineFilter);
    }

    /**
     * An "offline" extra from any child screen updates the mode and is passed on to this
     * activity's caller with RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check for offline
        if( data != null && data.hasExtra("offline")) {
            this.mOffline = data.getBooleanExtra("offline", false);
            final Intent returnIntent = new Intent();
            returnIntent.putExtra("offline", this.mOffline);
            setResult(RESULT_OK, returnIntent);
        }

        switch (requestCode) {
        case ACTIVITY_OPTIONS:
            if( data == null ) {
                return;
            }

            // Result codes 11 to 15 from the options screen choose the next screen for the
            // returned code. This activity finishes whenever a code comes back, even when the
            // result code matches none of these cases.
            if (data.hasExtra("code")) {
                final String airportCode = data.getExtras().getString("code");

                // start the activity chosen in the options
                switch (resultCode) {
                case 11:
                    // launch the FIDS activity with the specified airport code and arrivals
                    final Intent fidsOptionArrivals = new Intent(this.mCtx, FIDS.class);
                    fidsOptionArrivals.putExtra("code", airportCode);
                    fidsOptionArrivals.putExtra("direction", FIDS.FIDS_ARRIVALS);
                    fidsOptionArrivals.putExtra("offline", this.mOffline);
                    startActivityForResult(fidsOptionArrivals, ACTIVITY_DEFAULT);
                    break;
                case 12:
                    // launch the FIDS activity with the specified airport code and departures
                    final Intent fidsOptionDepartures = new Intent(this.mCtx, FIDS.class);
                    fidsOptionDepartures.putExtra("code", airportCode);
                    fidsOptionDepartures.putExtra("direction", FIDS.FIDS_DEPARTURES);
                    fidsOptionDepartures.putExtra("offline", this.mOffline);
                    startActivityForResult(fidsOptionDepartures, ACTIVITY_DEFAULT);
                    break;
                case 13:
                    // launch the CurrentWeather activity with the specified airport code
                    final Intent currentWeatherOption = new Intent(this.mCtx, CurrentWeather.class);
                    currentWeatherOption.putExtra("code", airportCode);
                    currentWeatherOption.putExtra("offline", this.mOffline);
                    startActivityForResult(currentWeatherOption, ACTIVITY_DEFAULT);
                    break;
                case 14:
                    // launch the SevenDayForecast activity with the specified airport code
                    final Intent forecastOption = new Intent(this.mCtx, SevenDayForecast.class);
                    forecastOption.putExtra("code", airportCode);
                    forecastOption.putExtra("offline", this.mOffline);
                    startActivityForResult(forecastOption, ACTIVITY_DEFAULT);
                    break;
                case 15:
                    // launch Directions activity with the specified airport code
                    final Intent directions = new Intent(this.mCtx, Directions.class);
                    directions.putExtra("code", airportCode);
                    directions.putExtra("offline", this.mOffline);
                    startActivityForResult(directions, ACTIVITY_DEFAULT);
                    break;
                default:
                    break;
                }

                // finish this activity
                finish();
            }
            break;
        case ACTIVITY_SORT:
            // Only the order changed, so the existing mList is resorted without being rebuilt.
            if (resultCode == RESULT_OK) {
                initProgressDialog("Sorting flights...");

                new Thread(FIDS.this.m_sortRunnable).start();
            }
            break;
        case ACTIVITY_FILTER:
            {
            // Read before the new values overwrite the fields, so the old and new filter states
            // can be compared.
            boolean isFilteredPrevious = isFiltered();

               if (resultCode != RESULT_OK && resultCode != RESULT_OK_CLEAR) {
                   break;
               }

               if( data.hasExtra("airport") ){
                   mAirportFilter = data.getStringExtra("airport");
               }

               if ( data.hasExtra("airline")) {
                   mAirlineFilter = data.getStringExtra("airline");
               }

               boolean isFilteredCurrent = isFiltered();

               // There is nothing to redo when no filter was set before or after.
               if (!isFilteredPrevious && !isFilteredCurrent) {
                   break;
               }

               // The list is rebuilt from mFlightResults first because earlier filtering removed
               // rows from mList. Applying a looser or cleared filter to that reduced list could
               // not bring those rows back.
               if (resultCode == RESULT_OK) {
                   initProgressDialog("Filtering flights...");

                   populateFIDSList();
               }
               else if (resultCode == RESULT_OK_CLEAR) { 
                   initProgressDialog("Clearing filter...");

                   populateFIDSList();
               }

               // spin up the sorting thread
               new Thread(FIDS.this.m_sortRunnable).start();
           }
        default:
            break;
        }

    }

    /**
     * Runs on the main thread after the sort thread or loadView posts to it. It binds mList to a
     * new adapter, updates the headers, the empty message and the status line, and dismisses the
     * progress dialog.
     */
    private Handler mDisplayHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            final TextView noFlightsText = (TextView)findViewById(R.id.nofids);

            String [] from;

            // get the from from the list depending on the orientation
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                from = new String[] {
                    "airlinelogo", "flight", "fromto", "sched", "update", "status", "termgate", "baggage_and_header"
                };
            }
            else {
                from = new String[] {
                    "airlinelogo", "flight", "fromto", "sched", "update", "status", "termgate_and_header", "baggage_and_header"
                };
            }

            // The from keys and the to ids pair up by index. The eighth key feeds R.id.baggage,
            // and the seventh feeds R.id.termgate, with the prefixed text in portrait and the raw
            // value in landscape.
            final int[] to = new int[] {
                R.id.airlinelogo, R.id.flight, R.id.fromto, R.id.sched, R.id.update, R.id.flightstatus, R.id.termgate, R.id.baggage
            };

            int rowLayoutResId = R.layout.fids_row;
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rowLayoutResId = R.layout.fids_row_landscape;
            }

            final SimpleAdapter adapter =
                new SimpleAdapter(FIDS.this.mCtx, FIDS.this.mList, rowLayoutResId, from, to);
            // Custom binding replaces the adapter's default; a key missing from a row arrives here
            // as empty text.
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                public boolean setViewValue(final View view, final Object data, final String textRepresentation) {
                    boolean errorCheck = false;

                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView)view;
                        // Image views receive the drawable id that populateFIDSList stored as a
                        // string.
                        int resource = Integer.parseInt(textRepresentation);

                        iv.setImageResource(resource);

                        errorCheck = true;
                    }
                    else if (view instanceof TextView) {
                        final TextView tv = (TextView)view;

                        // Statuses containing these phrases are shortened to the phrase alone, and
                        // baggage text is blanked on the departures board.
                        if (textRepresentation.contains("No Recent Info")) {
                            tv.setText("No Recent Info");
                        }
                        else if (textRepresentation.contains("No Takeoff Info")) {
                            tv.setText("No Takeoff Info");
                        }
                        else if (FIDS.this.mDirection == FIDS.FIDS_DEPARTURES && textRepresentation.contains("Baggage")) {
                            tv.setText("");
                        }
                        else {
                            tv.setText(textRepresentation);
                        }

                        // Util.getColorFromStatus picks the text color: 0 or 2 gives black, 1
                        // gives a fixed ARGB color, and other values leave the color unchanged.
                        // The gray override below runs afterwards, so prefixed baggage and
                        // terminal-gate text is always gray.
                        switch( Util.getColorFromStatus(textRepresentation)) {
                        case 0:
                        case 2:
                            tv.setTextColor(Color.BLACK);
                            break;
                        case 1:
                            tv.setTextColor(0xFFFC6C41);
                            break;
                        default:
                            break;
                        }

                        if( textRepresentation.contains("Baggage") || textRepresentation.contains("Term-Gate") ) {
                            tv.setTextColor(getResources().getColor(R.color.gray));
                        }

                        errorCheck = true;
                    }

                    // Returning true tells the adapter the view is handled. Image and text views
                    // both return true, so only other view types fall back to default binding.
                    return errorCheck;
                }
            });

            displaySort();

            final ListView listView =(ListView)FIDS.this.findViewById(R.id.list);
            listView.setAdapter(adapter);
            // The clicked position indexes the filtered and sorted mList, not mFlightResults;
            // viewSingleResult translates it.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                 long id) {

                    viewSingleResult(position);
                }

            });
            // An empty list shows a message that matches the cause: a filter is set, or there are
            // no arrivals or no departures.
            if( FIDS.this.mList == null || FIDS.this.mList.size() == 0 ) {

                if( isFiltered() ) {
                    noFlightsText.setText(FIDS.this.mCtx.getResources().getString(R.string.nofids_filter));
                }
                else if( FIDS.this.mDirection == FIDS_ARRIVALS ) {
                    noFlightsText.setText(FIDS.this.mCtx.getResources().getString(R.string.nofids_arrivals));
                }
                else {
                    noFlightsText.setText(FIDS.this.mCtx.getResources().getString(R.string.nofids_departures));
                }

                noFlightsText.setVisibility(View.VISIBLE);
            }
            else {
                noFlightsText.setVisibility(View.GONE);
            }

            FIDS.this.m_updatedText.setText(Util.formatUpdatedBottomTime(new Date()));

            // While a filter is set, the timer alternates the status line between the filter
            // banner and the update time. Otherwise the timer is stopped and the update time is
            // shown.
            if( isFiltered() ) {
                createTimer();
            }
            else {
                destroyTimer();

                FIDS.this.mUpdatingText.setVisibility(View.GONE);
                FIDS.this.m_updatelabelText.setVisibility(View.VISIBLE);
                FIDS.this.m_updatedText.setVisibility(View.VISIBLE);
                FIDS.this.m_filteredText.setVisibility(View.GONE);
            }

            dismissProgressDialog();
        }
    };


    /**
     * A single instance, so loadView can ask whether a sort is in progress.
     */
    private SortRunnable m_sortRunnable = new SortRunnable();

    /**
     * Filters and then sorts mList on a background thread, then posts an empty message to
     * mDisplayHandler, which does the view work on the main thread. m_running marks the span from
     * start to that post. An empty list skips both steps but still posts, so the dialog is
     * dismissed and the empty message shown.
     */
    protected class SortRunnable implements Runnable {
        protected boolean m_running = false;

        public boolean isRunning() {
            return m_running;
        }

        public void run() {

            this.m_running = true;
            if (FIDS.this.mList.size() > 0) {
                FIDS.this.mList = filterFIDS(FIDS.this.mList, FIDS.this.mAirportFilter, FIDS.this.mAirlineFilter);

                if (FIDS.this.mList.size() != 0) {
                    FIDS.this.mList = sortFIDS(FIDS.this.mList);
                }

            }
            this.m_running = false;
            FIDS.this.mDisplayHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Each timer tick flips the status line. If the filter banner is hidden, the tick shows it
     * with the active filters; otherwise it shows the update time again. Airline AB with airport
     * XYZ gives "Filtered by AB & XYZ", and airport XYZ alone gives "Filtered by XYZ airport".
     */
    private Handler m_timerHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            if (FIDS.this.m_filteredText.getVisibility() == View.GONE) {
                FIDS.this.mUpdatingText.setVisibility(View.GONE);
                FIDS.this.m_updatelabelText.setVisibility(View.GONE);
                FIDS.this.m_updatedText.setVisibility(View.GONE);
                FIDS.this.m_filteredText.setVisibility(View.VISIBLE);

                StringBuilder builder = new StringBuilder("Filtered by ");

                boolean airlineFiltered = FIDS.this.mAirlineFilter != null && !FIDS.this.mAirlineFilter.equals("");
                boolean airportFiltered = FIDS.this.mAirportFilter != null && !FIDS.this.mAirportFilter.equals("");

                if (airlineFiltered && airportFiltered) {
                    builder.append(FIDS.this.mAirlineFilter + " & " + FIDS.this.mAirportFilter);
                }
                else if (airlineFiltered && !airportFiltered) {
                    builder.append(FIDS.this.mAirlineFilter + " airline");
                }
                else if( !airlineFiltered && airportFiltered ) {
                    builder.append(FIDS.this.mAirportFilter + " airport");
                }

                FIDS.this.m_filteredText.setText(builder.toString());
            }
            else {
                FIDS.this.mUpdatingText.setVisibility(View.GONE);
                FIDS.this.m_updatelabelText.setVisibility(View.VISIBLE);
                FIDS.this.m_updatedText.setVisibility(View.VISIBLE);
                FIDS.this.m_filteredText.setVisibility(View.GONE);
            }
        } 
    };

    /**
     * Schedules the first tick 2 seconds after start and then one every 3 seconds. The timer
     * thread only sends a message, because views may be touched only on the main thread. A call
     * while the timer already exists does nothing.
     */
    private void createTimer() {

        if( m_timer == null ) {
            m_timer = new Timer();

            Log.i(this.getClass().getName(), "setting timer");

            m_timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Log.i(this.getClass().getName(), "refreshing via timer");
                    m_timerHandler.sendEmptyMessage(0);
                } 
            }, 2000, 3000);
        }
    }


    /**
     * Cancels the timer, drops its cancelled tasks and clears the field so createTimer can start a
     * new one; nothing happens when no timer exists.
     */
    private void destroyTimer() {

        if( m_timer != null ) {
            Log.i(this.getClass().getName(), "stopping timer");

            m_timer.cancel();
            m_timer.purge();
            m_timer = null;
        }
    }

    /**
     * True when either filter is non-null and non-empty.
     */
    protected boolean isFiltered() {
        boolean result = false;

        if (((mAirlineFilter != null && !mAirlineFilter.equals("")) ||
                (mAirportFilter != null && !mAirportFilter.equals("")))) {
            result = true;
        }

        return result;
    }

    /**
     * Replaces whatever is in the ad placeholder with a separate ad view configured from string
     * resources.
     */
    public void adsenseInterstitial() {
        Log.i(this.getClass().getName(), "Adsense interstital");
        GoogleAdView adView = new GoogleAdView(this);
        AdSenseSpec adSenseSpec = new AdSenseSpec(getString(R.string.adsense_publisher)).setCompanyName(getString(R.string.adsense_company))
                .setAppName(getString(R.string.adsense_app))
                .setKeywords(getString(R.string.adsense_keywords))
                .setAdType(AdSenseSpec.AdType.IMAGE)
                .setAdTestEnabled(false);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (adLayoutParams != null) {
            this.mAdView.removeAllViews();
            this.mAdView.addView(adView, adLayoutParams);
            adView.showAds(adSenseSpec);
        }
    }

    /**
     * Empty callback required by the ad layout interface this activity implements.
     */
    @Override
    public void adWhirlGeneric() {
    } 

    /**
     * Dialog id 1 is the help dialog, built from a Help object created once and then reused; other
     * ids go to the default implementation.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;

        if( id == 1 ) {
            if ( this.mHelpMenu == null ) {
                this.mHelpMenu = new Help(this, 1);
            }
            dialog = this.mHelpMenu.createMenu(getString(R.string.help));
        }
        else {
            dialog = super.onCreateDialog(id);
        }

        return dialog; 
    }

    /**
     * Orders rows by the stored sort preference: the low 31 bits choose the column key, and the
     * top bit chooses the direction.
     */
    private class FIDSComparator implements Comparator<HashMap<String, String>> {
        private int mSort;
        private String mKey;
        private int mSortColumn;
        private int mSortOrder;

        /**
         * For example, 0x80000003 gives key updatecompare, column 3 and descending order, while 1
         * gives fromto in ascending order. A column value above 4 leaves mKey null, so every row
         * reads null and all rows compare equal.
         */
        public FIDSComparator(final int sort) {
            mSort = sort;

            // the low bits hold the sort column
            switch (mSort & 0x7fffffff) {
            case 0:
                mKey = "flight";
                mSortColumn = 0;
                break;
            case 1:
                mKey = "fromto";
                mSortColumn = 1;
                break;
            case 2:
                mKey = "schedcompare";
                mSortColumn = 2;
                break;
            case 3:
                mKey = "updatecompare";
                mSortColumn = 3;
                break;
            case 4:
                mKey = "status";
                mSortColumn = 4;
                break;
            default:
                break;
            }

            // the high bit marks descending order
            switch (mSort & 0x80000000) {
            // The masked value can only be 0 or Integer.MIN_VALUE, so one of these two cases
            // always sets mSortOrder.
            case Integer.MIN_VALUE:
                mSortOrder = Integer.MIN_VALUE;
                break;
            case 0:
                mSortOrder = 0;
                break;
            default:
                break;
            }
        }

        /**
         * Date columns compare as parsed instants, negated for descending order. The initial -2
         * marks "no result yet". Date.compareTo returns only -1, 0 or 1, and negation keeps that
         * range, so a value below -1 means the date step was skipped, had a missing value or
         * failed to parse.
         */
        public int compare(final HashMap<String, String> aMap, final HashMap<String, String> bMap) {
            int result = -2;
            final String aStr = aMap.get(mKey);
            final String bStr = bMap.get(mKey);

            if ((mSortColumn == 2 ||
                    mSortColumn == 3) && aStr != null && bStr != null) {
                try {
                    final Date aDate = Flight.DATECOMPAREFORMAT.parse(aStr);
                    final Date bDate = Flight.DATECOMPAREFORMAT.parse(bStr);
                    result = aDate.compareTo(bDate);

                    if (mSortOrder == Integer.MIN_VALUE) {
                        result *= -1;
                    }

                    Log.i("COMPARE_DEBUG", "aStr=" + aStr + ",bStr=" + bStr + ", result=" + result);
                }
                catch (final ParseException e) {
                }
            }

            // Reached for non-date columns and when a date string fails to parse or is missing. A
            // missing key gives null strings here, which sort after present values in ascending
            // order.
            if (result < -1) {
                if (mSortOrder == 0) {
                    result = compareNullable(aStr, bStr);
                    Log.i("COMPARE_DEBUG", "ASC, aStr=" + aStr + ",bStr=" + bStr + ", result=" + result);
                }
                else if (mSortOrder == Integer.MIN_VALUE) {
                    // Descending order swaps the arguments, which also moves rows with a missing
                    // value to the front.
                    result = compareNullable(bStr, aStr);
                    Log.i("COMPARE_DEBUG", "DESC, bStr=" + bStr + ",aStr=" + aStr + ", result=" + result);
                }
            }

            return result;
        }

        /**
         * Orders null after any string and compares two present strings lexically by character
         * code, so letter case affects the order.
         */
        private int compareNullable(final String a, final String b) {
            if (a == null) {
                return b == null ? 0 : 1;
            }
            if (b == null) {
                return -1;
            }
            return a.compareTo(b);
        }

    }
}
