/*
 * Wraps one SQLite database holding reference airports and airlines, the user's trips and the
 * flights in them, current weather and day forecasts, downloaded messages and a single control
 * row. Airport and airline lists are replaced in a set order: current rows are copied to a backup
 * table, the control row's date field is set to "updating" so list readers switch to the backup,
 * the main table is rebuilt, and the new revision is written. Flights point to trips through a
 * text list of trip ids, and flight inserts, updates and deletions recompute the date labels of
 * the trips named there. Callers must call open() before any query and close() when done.
 */
package com.belnovia.flightview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.belnovia.controlxml.Airline;
import com.belnovia.controlxml.Airport;
import com.belnovia.controlxml.Message;
import com.belnovia.fvxml.Flight;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Methods that take an SQLiteDatabase argument run their main query on that handle but still read
 * the control row through mDb, so open() must have set mDb even when another handle is passed in.
 */
public class FlightViewDbHelper {
	
	private static final String TAG = "FlightViewDbHelper";

	// Database fields
	public static final String KEY_ROWID = "_id";
	/**
	 * Column names shared across tables: the same constant, for example KEY_UPDATED, KEY_LOCATION
	 * or KEY_NOTES, names a column in several schemas below. Changing a value alters every table
	 * that uses it for new installs, while existing databases keep the old column name unless
	 * onUpgrade rebuilds the table.
	 */
	public static final String KEY_CODE = "code";
	public static final String KEY_CITY = "city";
	public static final String KEY_STATE = "state";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LABEL = "label";
	public static final String KEY_FULLNAME = "fullname";
	public static final String KEY_SEARCHNAME = "searchname";
	public static final String KEY_LISTONLYLOOKUP = "listonlylookup";
	public static final String KEY_FIDS = "fids";
	public static final String KEY_FROM = "depart";
	public static final String KEY_TO = "arrive";
	public static final String KEY_AIRLINE = "airline";
	public static final String KEY_FLIGHTNUMBER = "flightnumber";
	public static final String KEY_CODESHAREAIRLINE = "codeshareairline";
	public static final String KEY_CODESHAREFLIGHTNUMBER = "codeshareflightnumber";
	public static final String KEY_STATUS = "status";
	public static final String KEY_ALTITUDE = "altitude";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_SCHEDDEPART = "scheddepart";
	public static final String KEY_DEPARTLABEL = "departlabel";
	public static final String KEY_ALLDEPARTLABELS = "alldepartlabels";
	public static final String KEY_DEPARTDATA = "departdata";
	public static final String KEY_ALLDEPARTDATA = "alldepartdata";
	public static final String KEY_DEPARTCOMPARE = "departcompare";
	public static final String KEY_DEPARTCOMPAREUTC = "departcompareutc";
	public static final String KEY_DEPARTALERTCOMPARE = "departalertcompare";
	public static final String KEY_DEPARTTERMGATE = "departtermgate";
	public static final String KEY_SCHEDARRIVE = "schedarrive";
	public static final String KEY_ARRIVELABEL = "arrivelabel";
	public static final String KEY_ALLARRIVELABELS = "allarrivalabels";
	public static final String KEY_ARRIVEDATA = "arrivedata";
	public static final String KEY_ALLARRIVEDATA = "allarrivedata";
	public static final String KEY_REMAINING = "remaining";
	public static final String KEY_ARRIVECOMPARE = "arrivecompare";
	public static final String KEY_ARRIVECOMPAREUTC = "arrivecompareutc";
	public static final String KEY_DIVERT = "divert";
	public static final String KEY_ALLDIVERTLABELS = "alldivertlabels";
	public static final String KEY_ALLDIVERTDATA = "alldivertdata";
	public static final String KEY_RECOVER = "recover";
	public static final String KEY_ALLRECOVERLABELS = "allrecoverlabels";
	public static final String KEY_ALLRECOVERDATA = "allrecoverdata";
	public static final String KEY_ARRIVETERMGATE = "arrivetermgate";
	public static final String KEY_BAGGAGE = "baggage";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_ALERT = "alert";
	public static final String KEY_CALENDAR = "calendar";
	public static final String KEY_MAPURL = "mapurl";
	public static final String KEY_QUERY = "query";
	public static final String KEY_UPDATED = "updated";
	public static final String KEY_NAME = "name";
	public static final String KEY_DATE = "date";
	public static final String KEY_STARTDATE = "startdate";
	public static final String KEY_ENDDATE = "enddate";
	public static final String KEY_PASSENGER = "passenger";
	public static final String KEY_CONFIRMATION = "confirmation";
	public static final String KEY_LASTCHECK = "lastcheck";
	public static final String KEY_CONTROLVERSION = "controlversion";
	public static final String KEY_AIRPORTDATE = "airportdate";
	public static final String KEY_AIRLINEDATE = "airlinedate";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_ACTIVE = "active";
	public static final String KEY_TRIP = "trip";
	public static final String KEY_PHONEFREE = "phonefree";
	public static final String KEY_PHONEOTHER = "phoneother";
	public static final String KEY_RANDOM = "random";
	public static final String KEY_ARRIVEWEATHER = "arriveweather";
	public static final String KEY_DEPARTWEATHER = "departweather";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_CONDITIONS = "conditions";
	public static final String KEY_CONDITIONSINDEX = "conditionsindex";
	public static final String KEY_CURRENTTEMP = "currenttemp";
	public static final String KEY_REALFEEL = "realfeel";
	public static final String KEY_WIND = "wind";
	public static final String KEY_HUMIDITY = "humidity";
	public static final String KEY_PRECIPITATION = "precipitation";
	public static final String KEY_PRESSURE = "pressure";
	public static final String KEY_VISIBILITY = "visibility";
	public static final String KEY_MESSAGEID = "messageid";
	public static final String KEY_MESSAGETYPE = "messagetype";
	public static final String KEY_MESSAGEPER = "messageper";
	public static final String KEY_MESSAGEMAX = "messagemax";
	public static final String KEY_MESSAGEACT = "messageact";
	public static final String KEY_MESSAGEACTLABEL = "messageactlabel";
	public static final String KEY_MESSAGEDISLABEL = "messagedislabel";
	public static final String KEY_MESSAGETITLE = "messagetitle";
	public static final String KEY_MESSAGECONTENT = "messagecontent";
	public static final String KEY_DAYNUM = "daynum";
	public static final String KEY_DAYLABEL = "daylabel";
	public static final String KEY_ICON = "icon";
	public static final String KEY_PHRASE = "phrase";
	public static final String KEY_HIGH = "high";
	public static final String KEY_REALFEELHIGH = "realfeelhigh";
	public static final String KEY_PRECIP = "precip";
	public static final String KEY_NIGHTICON = "nighticon";
	public static final String KEY_NIGHTPHRASE = "nightphrase";
	public static final String KEY_LOW = "low";
	public static final String KEY_REALFEELLOW = "realfeelhighlow";
	public static final String KEY_NIGHTPRECIP = "nightprecip";
	
	

	private static final String DATABASE_NAME = "data";
	/**
	 * onUpgrade runs one step for each oldVersion below 33, 34 and 35. Raising this number without
	 * adding a matching step means existing installs only get the log line on upgrade.
	 */
	private static final int DATABASE_VERSION = 35;
	/**
	 * Number of attempts in every retry loop in this class. Attempts follow each other at once
	 * with no pause, and a loop repeats only when the call throws; a returned failure code such as
	 * -1 from insert ends the loop on the first try.
	 */
	private static final int MAX_DB_RETRIES = 1000;
	private static final String DATABASE_AIRPORTS_TABLE = "airports";
	private static final String DATABASE_AIRLINES_TABLE = "airlines";
	private static final String DATABASE_TRIPS_TABLE = "trips";
	private static final String DATABASE_FLIGHTS_TABLE = "flights";
	private static final String DATABASE_CONTROL_TABLE = "control";
	private static final String DATABASE_WEATHER_TABLE = "weather";
	private static final String DATABASE_MESSAGES_TABLE = "messages";
	private static final String DATABASE_FORECAST_TABLE = "forecast";
	/**
	 * The backup tables hold a copy of the reference rows while the matching main table is dropped
	 * and refilled. List readers use them whenever the control row's date field reads "updating",
	 * and code lookups fall back to them when the main table has no match.
	 */
	private static final String DATABASE_BACKUP_AIRPORTS_TABLE = "backup_airports";
	private static final String DATABASE_BACKUP_AIRLINES_TABLE = "backup_airlines";
	/**
	 * startdate and enddate hold the trip's range as text in Flight.DATECOMPAREFORMAT, and date
	 * holds the short label made by newDateString. calculateTripDates keeps all three in line with
	 * the trip's flights.
	 */
	private static final String DATABASE_TRIPS_CREATE = "create table " + DATABASE_TRIPS_TABLE
		+ " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_NAME + " text not null, "
		+ KEY_DATE + " text, "
		+ KEY_STARTDATE + " text, "
		+ KEY_ENDDATE + " text, "
		+ KEY_PASSENGER + " text, "
		+ KEY_CONFIRMATION + " text, "
		+ KEY_NOTES + " text);";
	/**
	 * trip holds the text form of a list of trip row ids, converted with Util.tripStringToList and
	 * Util.tripListToString, so one flight row can belong to several trips. createFlight treats
	 * depart, airline, flightnumber and scheddepart as the flight's identity, though the schema
	 * has no unique constraint on them.
	 */
	private static final String DATABASE_FLIGHTS_CREATE = "create table " + DATABASE_FLIGHTS_TABLE
		+ " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_ACTIVE + " integer, "
		+ KEY_TRIP + " text, "
		+ KEY_FROM + " text not null, " 
		+ KEY_TO + " text not null, " 
		+ KEY_AIRLINE + " text not null, "
		+ KEY_FLIGHTNUMBER + " text not null, "
		+ KEY_CODESHAREAIRLINE + " text, "
		+ KEY_CODESHAREFLIGHTNUMBER + " text, "
		+ KEY_STATUS + " text not null, " 
		+ KEY_ALTITUDE + " text, "
		+ KEY_SPEED + " text, "
		+ KEY_SCHEDDEPART + " text not null, " 
		+ KEY_DEPARTLABEL + " text, "
		+ KEY_ALLDEPARTLABELS + " text, "
		+ KEY_DEPARTDATA + " text, " 
		+ KEY_ALLDEPARTDATA + " text, " 
		+ KEY_DEPARTCOMPARE + " text not null, "
		+ KEY_DEPARTCOMPAREUTC + " text not null, "
		+ KEY_DEPARTALERTCOMPARE + " text, "
		+ KEY_DEPARTTERMGATE + " text, "
		+ KEY_DEPARTWEATHER + " text, "
		+ KEY_SCHEDARRIVE + " text not null, " 
		+ KEY_ARRIVELABEL + " text not null, "
		+ KEY_ARRIVEWEATHER + " text, "
		+ KEY_ALLARRIVELABELS + " text, "
		+ KEY_ARRIVEDATA + " text not null, " 
		+ KEY_ALLARRIVEDATA + " text, "
		+ KEY_REMAINING + " text, "
		+ KEY_ARRIVECOMPARE + " text not null, " 
		+ KEY_ARRIVECOMPAREUTC + " text not null, "
		+ KEY_DIVERT + " text, "
		+ KEY_ALLDIVERTLABELS + " text, "
		+ KEY_ALLDIVERTDATA + " text, "
		+ KEY_RECOVER + " text, "
		+ KEY_ALLRECOVERLABELS + " text, "
		+ KEY_ALLRECOVERDATA + " text, "
		+ KEY_ARRIVETERMGATE + " text, "
		+ KEY_BAGGAGE + " text, "
		+ KEY_NOTES + " text, "
		+ KEY_ALERT + " integer, "
		+ KEY_CALENDAR + " integer, "
		+ KEY_MAPURL + " text, "
		+ KEY_QUERY + " text, "
		+ KEY_UPDATED + " text not null);";
	/**
	 * One row per location string. createWeather and updateWeather(UtilWeather) find rows by
	 * location rather than by id.
	 */
	private static final String DATABASE_WEATHER_CREATE = "create table " + DATABASE_WEATHER_TABLE
		+ " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_LOCATION + " text not null, "
		+ KEY_CONDITIONS + " text not null, "
		+ KEY_CONDITIONSINDEX + " text not null, "
		+ KEY_CURRENTTEMP + " text not null, "
		+ KEY_REALFEEL + " text not null, "
		+ KEY_WIND + " text not null, "
		+ KEY_HUMIDITY + " text not null, "
		+ KEY_PRECIPITATION + " text, "
		+ KEY_PRESSURE + " text not null, "
		+ KEY_VISIBILITY + " text not null, "
		+ KEY_UPDATED + " text not null);";
	/**
	 * messageid is stored with a version suffix that createMessage appends. messageper is a number
	 * of minutes between showings and messagemax decides eligibility: fetchMessageToShow skips any
	 * row where it is 0 or less.
	 */
	private static final String DATABASE_MESSAGES_CREATE = "create table " + DATABASE_MESSAGES_TABLE
		+ " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_MESSAGEID + " text not null, "
		+ KEY_MESSAGETYPE + " text not null, "
		+ KEY_MESSAGEPER + " int, "
		+ KEY_MESSAGEMAX + " int, "
		+ KEY_MESSAGEACT + " text not null, "
		+ KEY_MESSAGEACTLABEL + " text not null, "
		+ KEY_MESSAGEDISLABEL + " text not null, "
		+ KEY_MESSAGETITLE + " text, "
		+ KEY_MESSAGECONTENT + " text not null, "
		+ KEY_UPDATED + " text);";
	/**
	 * One row per location and day number. createWeatherForecast finds rows by both values, while
	 * updateWeather(UtilWeather) reuses a location's existing rows in the order the query returns
	 * them.
	 */
	private static final String DATABASE_FORECAST_CREATE = "create table " + DATABASE_FORECAST_TABLE
		+ " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_LOCATION + " text not null, "
		+ KEY_DAYNUM + " integer, "
		+ KEY_DAYLABEL + " text not null, "
		+ KEY_ICON + " text not null, "
		+ KEY_PHRASE + " text not null, "
		+ KEY_HIGH + " text not null, "
		+ KEY_REALFEELHIGH + " text not null, "
		+ KEY_PRECIP + " text not null, "
		+ KEY_NIGHTICON + " text not null, "
		+ KEY_NIGHTPHRASE + " text not null, "
		+ KEY_LOW + " text not null, "
		+ KEY_REALFEELLOW + " text not null, "
		+ KEY_NIGHTPRECIP + " text not null);";
	/**
	 * Holds a single row, inserted by onCreate; readers take the first row. airportdate and
	 * airlinedate hold either the current list revision or the text "updating" while a list is
	 * being rebuilt.
	 */
	private static final String DATABASE_CONTROL_CREATE = "create table " + DATABASE_CONTROL_TABLE
		+ " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_LASTCHECK + " text not null, "
		+ KEY_CONTROLVERSION + " text not null, "
		+ KEY_AIRPORTDATE + " text not null, "
		+ KEY_AIRLINEDATE + " text not null);";
	/**
	 * Shared by the main and backup airport tables so rows copy across key for key. city, label
	 * and fullname use collate nocase, so sorting by city ignores case; code uses the default
	 * binary comparison, so code lookups are case-sensitive and the lookup methods upper-case the
	 * code first.
	 */
	private static final String DATABASE_AIRPORTS_CREATE_FIELDS = " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_CODE + " text not null, "
		+ KEY_CITY + " text not null collate nocase, "
		+ KEY_STATE + " text not null, "
		+ KEY_COUNTRY + " text not null, "
		+ KEY_LABEL + " text not null collate nocase, "
		+ KEY_FULLNAME + " text not null collate nocase, "
		+ KEY_SEARCHNAME + " text not null, "
		+ KEY_LISTONLYLOOKUP + " integer, " 
		+ KEY_FIDS + " integer, " 
		+ KEY_LATITUDE + " text, "
		+ KEY_LONGITUDE + " text);";
	private static final String DATABASE_AIRPORTS_CREATE = "create table " + DATABASE_AIRPORTS_TABLE + DATABASE_AIRPORTS_CREATE_FIELDS;
	private static final String DATABASE_BACKUP_AIRPORTS_CREATE = "create table " + DATABASE_BACKUP_AIRPORTS_TABLE + DATABASE_AIRPORTS_CREATE_FIELDS;
	/**
	 * Shared by the main and backup airline tables. random holds the flag read by
	 * fetchRandomAirlineCode, where only rows with the value 1 are candidates.
	 */
	private static final String DATABASE_AIRLINES_CREATE_FIELDS = " (" + KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_CODE + " text not null, " 
		+ KEY_LABEL + " text not null collate nocase, "
		+ KEY_FULLNAME + " text not null  collate nocase, "
		+ KEY_SEARCHNAME + " text not null, "
		+ KEY_RANDOM + " integer, "
		+ KEY_PHONEFREE + " text, "
		+ KEY_PHONEOTHER + " text);";
	private static final String DATABASE_AIRLINES_CREATE = "create table " + DATABASE_AIRLINES_TABLE + DATABASE_AIRLINES_CREATE_FIELDS;
	private static final String DATABASE_BACKUP_AIRLINES_CREATE = "create table " + DATABASE_BACKUP_AIRLINES_TABLE + DATABASE_AIRLINES_CREATE_FIELDS;
	/**
	 * Context from the constructor, used to build the open helper, stop and start AlerterService,
	 * refresh the widget, write Util log entries and read the app version.
	 */
	private final Context mCtx;

    /**
     * Creates the database on the first getWritableDatabase call and seeds it with default
     * control, airline and airport rows, so lookups work before any list has been downloaded.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
         	// The control, airline and airport tables must exist before the default rows below go
         	// into them; the remaining tables start empty.
         	db.execSQL(DATABASE_CONTROL_CREATE);
           	db.execSQL(DATABASE_AIRLINES_CREATE);
        	db.execSQL(DATABASE_AIRPORTS_CREATE);
        	// DefaultControl.getControl() supplies the values of the one control row that every
        	// control reader depends on.
        	db.insert(DATABASE_CONTROL_TABLE, null, DefaultControl.getControl());
        	// mDb is not yet assigned while onCreate runs inside getWritableDatabase, which is why
        	// these static inserters take the db argument instead.
        	FlightViewDbHelper.insertAirlines(db, DefaultAirlines.getAirlines());
        	FlightViewDbHelper.insertAirports(db, DefaultAirports.getAirports());
        	db.execSQL(DATABASE_TRIPS_CREATE);
       		db.execSQL(DATABASE_FLIGHTS_CREATE);
        	db.execSQL(DATABASE_WEATHER_CREATE);
        	db.execSQL(DATABASE_MESSAGES_CREATE);
        	db.execSQL(DATABASE_FORECAST_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
            // Steps are cumulative and run in order: an install at version 32 creates messages,
            // then forecast, then rebuilds airports, while one at version 34 only rebuilds
            // airports.
            if (oldVersion < 33) {
            	db.execSQL(DATABASE_MESSAGES_CREATE);
            }
            if (oldVersion < 34) {
            	db.execSQL(DATABASE_FORECAST_CREATE);
            }
            if (oldVersion < 35) {
             	// Dropping and re-seeding the airport table replaces any downloaded list and
             	// resets every fids flag to 0. The airport revision in the control row is left as
             	// it was.
             	db.execSQL("DROP TABLE IF EXISTS airports");
            	db.execSQL(DATABASE_AIRPORTS_CREATE);
            	FlightViewDbHelper.insertAirports(db, DefaultAirports.getAirports());
            }
        }
    }

    /**
     * Both are set by open(). Every method without a db argument uses mDb, so they cannot work
     * until open() has obtained a database.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor
     */
    public FlightViewDbHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the database.
     */
    public FlightViewDbHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        int count;
        // Tries up to MAX_DB_RETRIES times and stops at the first handle obtained. If every
        // attempt throws, mDb keeps its earlier value, null on a new instance, and the method
        // still returns this without raising an error.
        for (count = MAX_DB_RETRIES; count > 0; count--) {
            try {
            	mDb = mDbHelper.getWritableDatabase();
            	break;
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return this;
    }
    
    /**
     * Close the database
     */
    public void close() {
        // Closing the helper closes the database it handed out; mDb still refers to that closed
        // handle afterwards.
        mDbHelper.close();
    }
    
    /**
     * get the current airline database revision
     */
    public String fetchAirlineRevision() {
    	// Returns "" when the control table is empty or the query throws, otherwise the
    	// airlinedate of the first row. That value is "updating" while updateAirlines is
    	// rebuilding the table.
    	String rev = "";
    	Cursor cursor = null;
    	try {
        	cursor = mDb.query(true, DATABASE_CONTROL_TABLE, new String[] {KEY_AIRLINEDATE}, null, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		rev = cursor.getString(cursor.getColumnIndexOrThrow(KEY_AIRLINEDATE));
        	}
        	cursor.close();
        }
    	return rev;
    }
    
    /**
     * get a list of all airline searchnames
     */
    public List<Map<String,String>> fetchAllAirlineSearchnamesList(SQLiteDatabase db) {
    	// Stays null until a row is read, so callers get null instead of an empty list when there
    	// are no airlines or the query fails.
    	List<Map<String,String>> res = null;
    	Cursor control = null;
    	String airlineDate = null;
    	try {
        	// The control row decides which table to read. While updateAirlines has airlinedate
        	// set to "updating", the main table may be dropped or only partly filled, so the
        	// backup copy is read instead.
        	control = fetchControl();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (control != null) {
        	airlineDate = control.getString(control.getColumnIndexOrThrow(KEY_AIRLINEDATE));
        	control.close();
        }
		String tableName = DATABASE_AIRLINES_TABLE;
		if ( (airlineDate != null) && airlineDate.equals("updating") ) {
			tableName = DATABASE_BACKUP_AIRLINES_TABLE;
		}
    	Cursor airlines = null;
    	try {
    		airlines = db.query(tableName, new String[] {KEY_SEARCHNAME}, null, null, null, null, KEY_LABEL + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	if (airlines != null) {
    		// Only the searchname column is selected, so each map has the single key searchname.
    		// For example, code XY with label Example Air gives {searchname=XY - Example Air}, and
    		// the list is sorted by label without regard to case.
    		String[] columnNames = airlines.getColumnNames();
        	while(airlines.moveToNext()) {
        		Map<String,String> airport = new HashMap<String,String>();
        		for (int i = 0; i < columnNames.length; i++) {
        			airport.put(columnNames[i], airlines.getString(i));
        		}
        		if (res == null) {
        			res = new ArrayList<Map<String,String>>();
        		}
        		res.add(airport);
        	}
        	airlines.close();
        }
    	return res;
    }

    /**
     * get a list of all airline searchnames
     */
    public List<Map<String,String>> fetchAllAirlineSearchnamesList() {
    	// Runs the same lookup against mDb.
    	return fetchAllAirlineSearchnamesList(mDb);
    }
    
    /**
     * Return a Cursor over the list of all airlines in the database
     * 
     * @return Cursor over all rows
     */
    public Cursor fetchAllAirlines(SQLiteDatabase db) {
    	// Returns null if the query throws. Otherwise the cursor is not moved, so it sits before
    	// the first row, and the caller must close it.
    	Cursor res = null;
    	Cursor control = null;
    	String airlineDate = null;
    	try {
        	control = fetchControl();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (control != null) {
        	airlineDate = control.getString(control.getColumnIndexOrThrow(KEY_AIRLINEDATE));
        	control.close();
        }
		// Same table choice as fetchAllAirlineSearchnamesList: the backup table while airlinedate
		// reads "updating", the main table otherwise.
		String tableName = DATABASE_AIRLINES_TABLE;
		if ( (airlineDate != null) && airlineDate.equals("updating") ) {
			tableName = DATABASE_BACKUP_AIRLINES_TABLE;
		}
        try {
	        res = db.query(tableName, 
	        	new String[] {KEY_ROWID, KEY_CODE, KEY_LABEL, KEY_RANDOM, KEY_PHONEFREE, KEY_PHONEOTHER,
	        	KEY_FULLNAME, KEY_SEARCHNAME}, 
		        null, null, 
		        null, null, KEY_LABEL + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Reads through mDb; the order is by label, which the schema compares without regard to case.
     */
    public Cursor fetchAllAirlines() {
    	return fetchAllAirlines(mDb);
    }

    /**
     * Return a Cursor positioned at the airline and phones that matches the given rowId
     * 
     * @param rowId id of airline to retrieve
     * @return Cursor positioned to matching airline and phones, if found
     * @throws SQLException if airline could not be found/retrieved
     */
    public Cursor fetchAirline(long rowId) throws SQLException {

        // Reads only the main airlines table. The cursor is moved to its first row, which puts it
        // past the end when no row matches, so callers check getCount before reading fields.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_AIRLINES_TABLE, new String[] {KEY_ROWID,KEY_CODE, KEY_LABEL, KEY_RANDOM, KEY_PHONEFREE, KEY_PHONEOTHER,
	                		KEY_FULLNAME, KEY_SEARCHNAME}, KEY_ROWID
	                        + "=" + rowId, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;

    }
    
    /**
     * Looks the code up in the main table and falls back to the backup table only when that query
     * throws or finds nothing, so a code dropped by the latest list update can still be found
     * while the backup exists. A null code returns null.
     */
    public Cursor fetchAirline(String code) throws SQLException {
        Cursor cursor = null;
    	if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				// Each single quote is doubled, the SQL way to write a quote inside a '...'
				// literal, and i steps past the inserted quote so it is not doubled again. For
				// example, O'X becomes O''X.
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			// Upper-cased because the code column compares case-sensitively; a code stored in
			// lower case would not match.
			code = code.toUpperCase();

	        try {
		        cursor =
		                mDb.query(true, DATABASE_AIRLINES_TABLE, new String[] {KEY_ROWID,KEY_CODE, KEY_LABEL, KEY_RANDOM, KEY_PHONEFREE, KEY_PHONEOTHER,
		                		KEY_FULLNAME, KEY_SEARCHNAME}, KEY_CODE
		                        + "='" + code + "'", null, null, null, null, null);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			// getCount() < 1 also covers a main-table query that ran but matched nothing, not just
			// one that threw.
			if ( (cursor == null) || (cursor.getCount() < 1) ) {
		        try {
			        cursor =
			                mDb.query(true, DATABASE_BACKUP_AIRLINES_TABLE, new String[] {KEY_ROWID,KEY_CODE, KEY_LABEL, KEY_RANDOM, KEY_PHONEFREE, KEY_PHONEOTHER,
			                		KEY_FULLNAME, KEY_SEARCHNAME}, KEY_CODE
			                        + "='" + code + "'", null, null, null, null, null);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
			}
        }
        // Positioned on the first row so the single-field readers such as fetchAirlineName(Cursor)
        // can read at once; with no match the cursor is past the end.
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Return the airline's full name 
     * 
     * @param cursor positioned at matching airline
     * @return the airline's full name 
     */
    public String fetchAirlineName(Cursor cursor) throws SQLException {
        // Reads the current row, so the cursor must already be positioned on one. fullname has the
        // form label (code), as built by insertAirlines.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FULLNAME));
        return name;
    }
    
    /**
     * Return the airline's full name
     * 
     * @param code 3-digit code of airline to retrieve
     * @return the airline's full name 
     * @throws SQLException if airline could not be found/retrieved
     */
    public String fetchAirlineName(String code) throws SQLException {
		// Starts as the code itself, so an unknown code or a failed query returns the input
		// unchanged, for example ZZ gives ZZ; a null code returns null.
		String res = code;
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				// Same quote doubling and upper-casing as in fetchAirline(String); the result is
				// what gets passed to that method.
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			// fetchAirline may return a cursor from either the main or the backup table; the name
			// is read from whichever one matched.
			Cursor cursor = fetchAirline(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirlineName(cursor);
				}
				// This method obtained the cursor, so it closes it before returning the name.
				cursor.close();
			}
		}
		return res;
    }
    
    /**
     * Return the airline's search name 
     * 
     * @param cursor positioned at matching airline
     * @return the airline's search name 
     */
    public String fetchAirlineSearchName(Cursor cursor) throws SQLException {
        // searchname has the form code - label, as built by insertAirlines.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SEARCHNAME));
        return name;
    }
    
    /**
     * Return the airline's search name
     * 
     * @param code 3-digit code of airline to retrieve
     * @return the airline's search name 
     * @throws SQLException if airline could not be found/retrieved
     */
    public String fetchAirlineSearchName(String code) throws SQLException {
		// Same result rules as fetchAirlineName(String): the code itself when nothing is found and
		// null for a null code.
		String res = code;
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirline(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirlineSearchName(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }
    
    /**
     * Return an airline's 3-digit code
     * 
     * @param cursor positioned to matching airline
     * @return the airline's code 
     * @throws SQLException if airline could not be found/retrieved
     */
    public String fetchAirlineCode(Cursor cursor) throws SQLException {
        // Reads the current row, so the cursor must already be positioned.
        return cursor.getString(cursor.getColumnIndexOrThrow(KEY_CODE));
    }

    /**
     * Return a random airline's 3-digit code
     * 
     * @return the airline's code, or null if none found
     * @throws SQLException if airline could not be found/retrieved
     */
    public String fetchRandomAirlineCode() throws SQLException {
   		// Returns null when no airline is flagged for random use or the query throws.
   		Cursor cursor = null;
   		String code = null;
    	Cursor control = null;
    	String airlineDate = null;
    	try {
        	control = fetchControl();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (control != null) {
         	airlineDate = control.getString(control.getColumnIndexOrThrow(KEY_AIRLINEDATE));
        	control.close();
        }
		String tableName = DATABASE_AIRLINES_TABLE;
		if ( (airlineDate != null) && airlineDate.equals("updating") ) {
			tableName = DATABASE_BACKUP_AIRLINES_TABLE;
		}
        // Only rows whose random column equals 1 are candidates; the column has integer affinity,
        // so SQLite converts the text '1' before comparing.
        try {
	        cursor =
	                mDb.query(true, tableName, new String[] {KEY_CODE}, KEY_RANDOM
	                        + "='1'", null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		if ( (cursor != null) && (cursor.getCount() > 0) ) {
        	Random rand = new Random();
            // nextInt(n) returns 0 to n-1, always a valid cursor position. With 12 candidate rows,
            // each of positions 0 to 11 is equally likely.
            int row = rand.nextInt(cursor.getCount());
            cursor.moveToPosition(row);
			code = fetchAirlineCode(cursor);
	        cursor.close();
        }
        return code;
    }
    
    /**
     * update the airlines array
     * 
     * @param airlines new airlines list
     */
    public void updateAirlines(String airlineRevision, Vector<Airline> airlines) {
    	// A null list changes nothing. An empty list still runs every step and leaves the main
    	// table empty under the new revision.
    	if ( airlines != null ) {
        	//backup old
        	mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_BACKUP_AIRLINES_TABLE);
        	// The previous backup was dropped just above, so only one older list is kept, and the
        	// table is recreated from the shared field list.
        	mDb.execSQL(DATABASE_BACKUP_AIRLINES_CREATE);
        	//copy the current airlines into the backup table
	    	ContentValues initialValues = new ContentValues();
			// Copies each current airline into the backup. The control row has not yet been set to
			// "updating" by this call, so fetchAllAirlines reads the main table here. The
			// ContentValues object is reused, but each row replaces the same seven keys, so
			// nothing carries over between rows. Row ids are not copied, so backup rows get new
			// ids.
			Cursor airlinesCursor = fetchAllAirlines();
			if (airlinesCursor != null) {
				if (airlinesCursor.getCount() > 0) {
					while(airlinesCursor.moveToNext()) {
						// Every column except _id is copied, keeping the derived fullname and
						// searchname exactly as stored.
						initialValues.put(KEY_LABEL, airlinesCursor.getString(airlinesCursor.getColumnIndexOrThrow(KEY_LABEL)));
						initialValues.put(KEY_CODE, airlinesCursor.getString(airlinesCursor.getColumnIndexOrThrow(KEY_CODE)));
						initialValues.put(KEY_FULLNAME, airlinesCursor.getString(airlinesCursor.getColumnIndexOrThrow(KEY_FULLNAME)));
						initialValues.put(KEY_SEARCHNAME, airlinesCursor.getString(airlinesCursor.getColumnIndexOrThrow(KEY_SEARCHNAME)));
						initialValues.put(KEY_RANDOM, airlinesCursor.getInt(airlinesCursor.getColumnIndexOrThrow(KEY_RANDOM)));
						initialValues.put(KEY_PHONEFREE, airlinesCursor.getString(airlinesCursor.getColumnIndexOrThrow(KEY_PHONEFREE)));
						initialValues.put(KEY_PHONEOTHER, airlinesCursor.getString(airlinesCursor.getColumnIndexOrThrow(KEY_PHONEOTHER)));
						mDb.insert(DATABASE_BACKUP_AIRLINES_TABLE, null, initialValues);
					}
				}
				airlinesCursor.close();
			}        	
	    	// Set only after the backup is filled, so readers never switch to an empty backup.
	    	// From here until the revision is written below, list readers use the backup table.
	    	updateControl(KEY_AIRLINEDATE,"updating");
	    	//rebuild the main table from the new list
        	mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_AIRLINES_TABLE);
        	// The main table was dropped just above and is created again empty before the new list
        	// is inserted.
        	mDb.execSQL(DATABASE_AIRLINES_CREATE);
        	insertAirlines(mDb, airlines);
        	// Writing the real revision ends the "updating" state. If the process stops before
        	// this line, list readers keep using the backup table.
        	updateControl(KEY_AIRLINEDATE, airlineRevision);
    	}
    }

    /**
     * add a list of airlines to the airlines table
     * 
     * @param db the database
     * @param airlines airlines to insert
     */
    private static void insertAirlines(SQLiteDatabase db, Vector<Airline> airlines) {
		// One ContentValues object is reused, with the same seven keys replaced for each airline.
		ContentValues initialValues = new ContentValues();
		for (Airline airline : airlines) {
		    initialValues.put(KEY_LABEL, airline.getLabel());
		    initialValues.put(KEY_CODE, airline.getCode());
		    // fullname and searchname are built from label and code. Code XY with label Example
		    // Air gives fullname Example Air (XY) and searchname XY - Example Air.
		    initialValues.put(KEY_FULLNAME, airline.getLabel() + " (" + airline.getCode() + ")");
		    initialValues.put(KEY_SEARCHNAME, airline.getCode() + " - " + airline.getLabel());
		    initialValues.put(KEY_RANDOM, airline.getUseForRandom());
		    initialValues.put(KEY_PHONEFREE, airline.getPhoneFree());
		    initialValues.put(KEY_PHONEOTHER, airline.getPhoneOther());
            // Retries only when insert throws. A -1 return is logged and still ends the loop, so
            // that airline is skipped.
            int count;
            for (count = MAX_DB_RETRIES; count > 0; count--) {
                try {
                    long res = db.insert(DATABASE_AIRLINES_TABLE, null, initialValues);
                    if (res < 0) {
                    	Log.i(TAG, "insert returned " + res);
                    }
    				break;
                } catch (Exception e) {
                	e.printStackTrace();
                	Log.i(TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
                }
    		}
		}
    }

    /**
     * get the current airport database revision
     */
    public String fetchAirportRevision() {
    	// Returns "" when the control table is empty or the query throws, otherwise the
    	// airportdate of the first row, which reads "updating" during updateAirports.
    	String rev = "";
    	Cursor cursor = null;
    	try {
        	cursor = mDb.query(true, DATABASE_CONTROL_TABLE, new String[] {KEY_AIRPORTDATE}, null, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		rev = cursor.getString(cursor.getColumnIndexOrThrow(KEY_AIRPORTDATE));
        	}
        	cursor.close();
        }
    	return rev;
    }
    
    /**
     * get a list of all airport searchnames
     */
    public List<Map<String,String>> fetchAllAirportSearchnamesList(SQLiteDatabase db) {
    	// Works like the airline version but keys off airportdate and sorts by city without regard
    	// to case. Each map holds only the searchname key, and the result is null when there are
    	// no rows.
    	List<Map<String,String>> res = null;
    	Cursor control = null;
    	String airportDate = null;
    	try {
        	// While airportdate reads "updating", updateAirports may be dropping or refilling the
        	// main table, so the backup table is chosen.
        	control = fetchControl();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (control != null) {
        	airportDate = control.getString(control.getColumnIndexOrThrow(KEY_AIRPORTDATE));
        	control.close();
        }
		String tableName = DATABASE_AIRPORTS_TABLE;
		if ( (airportDate != null) && airportDate.equals("updating") ) {
			tableName = DATABASE_BACKUP_AIRPORTS_TABLE;
		}
    	Cursor airports = null;
    	try {
    		// Sorting by city uses the column's nocase collation, so a city stored in lower case
    		// sorts among those with capitals.
    		airports = db.query(tableName, new String[] {KEY_SEARCHNAME}, null, null, null, null, KEY_CITY + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	if (airports != null) {
    		String[] columnNames = airports.getColumnNames();
        	while(airports.moveToNext()) {
        		Map<String,String> airport = new HashMap<String,String>();
        		for (int i = 0; i < columnNames.length; i++) {
        			airport.put(columnNames[i], airports.getString(i));
        		}
        		if (res == null) {
        			res = new ArrayList<Map<String,String>>();
        		}
        		res.add(airport);
        	}
        	airports.close();
        }
    	return res;
    }

    /**
     * get a list of all airport searchnames
     */
    public List<Map<String,String>> fetchAllAirportSearchnamesList() {
    	return fetchAllAirportSearchnamesList(mDb);
    }
    
    /**
     * Return a Cursor over the list of all airports in the database
     * 
     * @return Cursor over all rows
     */
    public Cursor fetchAllAirports(SQLiteDatabase db) {
    	// Returns null if the query throws. Otherwise the cursor sits before its first row, is
    	// ordered by city without regard to case, and must be closed by the caller.
    	Cursor res = null;
    	Cursor control = null;
    	String airportDate = null;
    	try {
        	// The airport date in the control row selects the backup table while a list update is
        	// in progress.
        	control = fetchControl();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (control != null) {
        	airportDate = control.getString(control.getColumnIndexOrThrow(KEY_AIRPORTDATE));
        	control.close();
        }
		String tableName = DATABASE_AIRPORTS_TABLE;
		if ( (airportDate != null) && airportDate.equals("updating") ) {
			tableName = DATABASE_BACKUP_AIRPORTS_TABLE;
		}
        try {
	        res = db.query(tableName, 
	        	new String[] {KEY_ROWID, KEY_CODE, KEY_CITY, KEY_STATE, KEY_COUNTRY, KEY_LABEL, KEY_LISTONLYLOOKUP, KEY_FIDS,
	        	KEY_LATITUDE, KEY_LONGITUDE, KEY_FULLNAME, KEY_SEARCHNAME}, 
		        null, null, 
		        null, null, KEY_CITY + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Runs the same query against mDb.
     */
    public Cursor fetchAllAirports() {
    	return fetchAllAirports(mDb);
    }

    /**
     * Return a Cursor over the list of major airports in the database
     * 
     * @return Cursor over all rows
     */
    public Cursor fetchMajorAirports(SQLiteDatabase db) {
    	// Same table choice and ordering as fetchAllAirports, limited to rows whose listonlylookup
    	// equals 1.
    	Cursor res = null;
    	Cursor control = null;
    	String airportDate = null;
    	try {
        	control = fetchControl();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (control != null) {
        	airportDate = control.getString(control.getColumnIndexOrThrow(KEY_AIRPORTDATE));
        	control.close();
        }
		String tableName = DATABASE_AIRPORTS_TABLE;
		if ( (airportDate != null) && airportDate.equals("updating") ) {
			tableName = DATABASE_BACKUP_AIRPORTS_TABLE;
		}
        try {
	        // Rows with listonlylookup 0 or null are excluded.
	        res = db.query(tableName, 
	        	new String[] {KEY_ROWID, KEY_CODE, KEY_CITY, KEY_STATE, KEY_COUNTRY, KEY_LABEL, KEY_LISTONLYLOOKUP, KEY_FIDS,
	        	KEY_LATITUDE, KEY_LONGITUDE, KEY_FULLNAME, KEY_SEARCHNAME}, 
		        KEY_LISTONLYLOOKUP + "=1", null, 
		        null, null, KEY_CITY + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Runs the same query against mDb.
     */
    public Cursor fetchMajorAirports() {
    	return fetchMajorAirports(mDb);
    }

    /**
     * Return a Cursor positioned at the airport that matches the given rowId
     * 
     * @param rowId id of airport to retrieve
     * @return Cursor positioned to matching airport, if found
     * @throws SQLException if airport could not be found/retrieved
     */
    public Cursor fetchAirport(long rowId) throws SQLException {

        // Reads only the main airports table. The cursor is moved to its first row, which is past
        // the end when there is no match.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_AIRPORTS_TABLE, new String[] {KEY_ROWID,KEY_CODE, KEY_CITY, KEY_STATE, KEY_COUNTRY, KEY_LISTONLYLOOKUP, KEY_FIDS, KEY_LABEL,
	                		KEY_LATITUDE, KEY_LONGITUDE, KEY_FULLNAME, KEY_SEARCHNAME}, KEY_ROWID
	                        + "=" + rowId, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;

    }
    
    /**
     * Looks the code up in the main table first and falls back to the backup table when that query
     * throws or matches nothing. A null code returns null.
     */
    public Cursor fetchAirport(String code) throws SQLException {
        Cursor cursor = null;
        if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				// Quotes are doubled so the code can sit inside a '...' literal, and i skips the
				// inserted quote; O'X becomes O''X.
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

	        try {
		        cursor =
		                mDb.query(true, DATABASE_AIRPORTS_TABLE, new String[] {KEY_ROWID,KEY_CODE, KEY_CITY, KEY_STATE, KEY_COUNTRY, KEY_LABEL, KEY_LISTONLYLOOKUP, KEY_FIDS,
		                		KEY_LATITUDE, KEY_LONGITUDE, KEY_FULLNAME, KEY_SEARCHNAME}, KEY_CODE
		                        + "='" + code + "'", null, null, null, null, null);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			// Falls back to the backup table both when the main query threw (cursor is null) and
			// when it returned no rows.
			if ( (cursor == null) || (cursor.getCount() < 1) ) {
		        try {
			        cursor =
			                mDb.query(true, DATABASE_BACKUP_AIRPORTS_TABLE, new String[] {KEY_ROWID,KEY_CODE, KEY_CITY, KEY_STATE, KEY_COUNTRY, KEY_LABEL, KEY_LISTONLYLOOKUP, KEY_FIDS,
			                		KEY_LATITUDE, KEY_LONGITUDE, KEY_FULLNAME, KEY_SEARCHNAME}, KEY_CODE
			                        + "='" + code + "'", null, null, null, null, null);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
			}
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Return the airport's full name 
     * 
     * @param cursor positioned at matching airport
     * @return the airport's full name
     */
    public String fetchAirportName(Cursor cursor) throws SQLException {
        // fullname has the form city, state[, country] [(label)] (code), as built by
        // insertAirports.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FULLNAME));
       	return name;
    }
    
    /**
     * Return the airport's full name 
     * 
     * @param code 3-digit code of airport to retrieve
     * @return the airport's full name
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportName(String code) throws SQLException {
		// Returns the code itself when no airport matches and null for a null code.
		String res = code;
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportName(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }
    
    /**
     * Return the airport's lat long 
     * 
     * @param cursor positioned at airport
     * @return the airport's lat long 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportLatLong(Cursor cursor) throws SQLException {
    	// Joins the two text columns with a comma, so latitude 40.1 and longitude -75.2 give
    	// 40.1,-75.2. A null column is concatenated as the text null.
    	String latitude = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LATITUDE));
    	String longitude = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LONGITUDE));
    	String res = latitude + "," + longitude;
    	return res;
    }
    
    /**
     * Return the airport's lat long 
     * 
     * @param code 3-digit code of airport to retrieve
     * @return the airport's lat long 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportLatLong(String code) throws SQLException {
		// Unlike the name lookups, this returns "" rather than the code when the code is null or
		// unknown.
		String res = "";
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportLatLong(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }
    
    /**
     * Return the airport's search name
     * 
     * @param cursor positioned at matching airport
     * @return the airport's search name 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportSearchName(Cursor cursor) throws SQLException {
        // searchname has the form code - city, state[, country] [(label)], as built by
        // insertAirports.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SEARCHNAME));
       	return name;
    }
    
    /**
     * Return the airport's search name
     * 
     * @param code 3-digit code of airport to retrieve
     * @return the airport's search name 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportSearchName(String code) throws SQLException {
		// Returns "" for a null or unknown code.
		String res = "";
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportSearchName(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }
    
    /**
     * Return the airport's label 
     * 
     * @param cursor positioned at airport
     * @return the airport's label 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportLabel(Cursor cursor) throws SQLException {
        // Reads the label column from the current row, so the cursor must already be positioned.
        String label = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LABEL));
       	return label;
    }
    
    /**
     * Return the airport's label 
     * 
     * @param code 3-digit code of airport to retrieve
     * @return the airport's label 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportLabel(String code) throws SQLException {
		// A null or empty code gives "".
		String res = "";
		if ( (code != null) && (!code.equals("")) ) {
			// res is set before escaping, so an unknown code is returned as the caller passed it,
			// including its original case and quotes.
			res = code;
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportLabel(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }

    /**
     * Return the airport's city (just city, no state/country)
     * 
     * @param cursor positioned to matching airport
     * @return the airport's location city 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportCity(Cursor cursor) throws SQLException {
        // Reads only the city column from the current row, which must already be positioned.
        return cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY));
    }

    /**
     * Return the weather location string for the airport
     * 
     * @param code airport code
     * @return the airport's weather location string
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportWeatherLocation(String code) throws SQLException {
        // Starts from the city-and-state string and swaps a fixed set of exact strings for other
        // location strings. Any other value passes through unchanged, including the raw code that
        // fetchAirportCityState returns for an unknown airport; a null code gives null.
        String res = fetchAirportCityState(code);
        if (res != null) {
	        // Matching is exact and case-sensitive, so an entry applies only when the stored city,
	        // state and country produce precisely that text.
	        if (res.equals("Hong Kong, China")) {
	        	res = "Hong Kong, Hong Kong";
	        } else if (res.equals("Los Angeles, CA")) {
	        	res = "Los Angeles, CA, US";
	        } else if (res.equals("San Francisco, CA")) {
	        	res = "San Francisco, CA, US";
	        } else if (res.equals("Baltimore, MD")) {
	        	res = "21201";
	        } else if (res.equals("Raleigh Durham, NC")){
	        	res = "Raleigh, NC";
	        } else if (res.equals("Akron-Canton, OH")) {
	        	res = "Akron, OH";
	        } else if (res.equals("Arcata/Eureka, CA")) {
	        	res = "Arcata, CA";
	        } else if (res.equals("Beaumont/Port Arthur, TX")) {
	        	res = "Beaumont, TX";
	        } else if (res.equals("Bloomington/Normal, IL")) {
	        	res = "Bloomington, IL";
	        } else if (res.equals("Champaign/Urbana, IL")) {
	        	res = "Champaign, IL";
	        } else if (res.equals("Chicago/Rockford, IL")) {
	        	res = "Chicago, IL";
	        } else if (res.equals("Columbus/W Point/Starkville, MS")) {
	        	res = "Columbus, MS";
	        } else if (res.equals("Elmira/Corning, NY")) {
	        	res = "Elmira, NY";
	        } else if (res.equals("Fort Hood/Killeen, TX")) {
	        	res = "Fort Hood, TX";
	        } else if (res.equals("Ft. Collins/Loveland, CO")) {
	        	res = "Loveland, CO";
	        } else if (res.equals("Harlingen/S Padre Island, TX")) {
	        	res = "Harlingen, TX";
	        } else if (res.equals("Hattiesburg/Laurel, MS")) {
	        	res = "Hattiesburg, MS";
	        } else if (res.equals("Pullman/Moscow,Id, WA")) {
	        	res = "Pullman, WA";
	        } else if (res.equals("Sault Ste Marie, MI")) {
	        	res = "Sault Sainte Marie, MI";
	        } else if (res.equals("Staunton/Waynesboro/Harrisonburg, VA")) {
	        	res = "Staunton, VA";
	        } else if (res.equals("Tri Cities, TN/VA")) {
	        	res = "Johnson City, TN";
	        } else if (res.equals("Wilkes-Barre/Scranton, PA")) {
	        	res = "Scranton, PA";
	        }
        }
    	return res;
    }
    
    /**
     * Return the airport's city (just city, no state/country)
     * 
     * @param code 3-digit code of airport to retrieve
     * @return the airport's location city 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportCity(String code) throws SQLException {
		// Returns the code itself when the airport is unknown and null for a null code.
		String res = code;
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportCity(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }

    /**
     * Return the airport's city & state/country
     * 
     * @param cursor positioned to matching airport
     * @return the airport's location 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportCityState(Cursor cursor) throws SQLException {
    	// The state is added when it is not empty. The country is added only when it is not empty
    	// and is neither US nor Canada. For example, Springfield with state IL and country US
    	// gives Springfield, IL, while a city with no state and country France gives City, France.
    	StringBuilder sb = new StringBuilder();
    	sb.append(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY)));
    	String state = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE));
    	if ( (state != null) && (!state.equals("")) ) {
    		sb.append(", ").append(state);
    	}
    	// The same country rule is used when insertAirports builds searchname and fullname, so
    	// these strings stay consistent with the stored names.
    	String country = cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY)); 
    	if ( (country != null) && (!country.equals("")) && !( (country.equals("US") || country.equals("Canada")) )) {
    		sb.append(", ").append(country);
    	}
        return sb.toString();
    }
    
    /**
     * Return the airport's city & state/country
     * 
     * @param code 3-digit code of airport to retrieve
     * @return the airport's location 
     * @throws SQLException if airport could not be found/retrieved
     */
    public String fetchAirportCityState(String code) throws SQLException {
		// Returns the code itself when no airport matches and null for a null code;
		// fetchAirportWeatherLocation relies on both cases.
		String res = code;
		if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportCityState(cursor);
				}
				cursor.close();
			}
		}
		return res;
    }

    /**
     * Only the value 1 counts as true. The 0 written by insertAirports, or any other value, gives
     * false.
     */
    public boolean fetchAirportFIDS(Cursor cursor) throws SQLException {
        int fids = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_FIDS));
        return (fids == 1);
    }
    
    /**
     * Returns false for a null or unknown code.
     */
    public boolean fetchAirportFIDS(String code) throws SQLException {
    	boolean res = false;
    	if (code != null) {
			//escape single quote characters to prevent injection of bad stuff
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '\'') {
					code = new StringBuffer(code).insert(i, "'").toString();
					i++;
				}
			}

			code = code.toUpperCase();

			Cursor cursor = fetchAirport(code);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					res = fetchAirportFIDS(cursor);
				}
				cursor.close();
			}
    	}
		return res;
    }
    
    /**
     * content must carry KEY_ROWID. A row id of 0 or less skips the update and returns false. The
     * update always targets the main airports table, retries only on exceptions, and returns true
     * when at least one row changed.
     */
    public boolean updateAirport(ContentValues content) {
    	long rowId = content.getAsLong(KEY_ROWID);
    	boolean res = false;
    	if (rowId > 0) {
            int count;
            for (count = MAX_DB_RETRIES; count > 0; count--) {
                try {
                    res = (mDb.update(DATABASE_AIRPORTS_TABLE, content, KEY_ROWID + "=" + rowId, null) > 0);
        			break;
                } catch (Exception e) {
                	e.printStackTrace();
        			Util.log(mCtx, TAG, "Could not update database: " + e.getMessage() + ", " + count + " remaining");
                }
			}
    	}
    	return res;
    }
    
    /**
     * Sets fids to 1 for each listed airport code that is found. Unknown codes and airports
     * already at 1 cause no write, and a null array does nothing.
     */
    public void updateFIDS(String [] codes) {
		if (codes != null) {
			int idIndex = -1;
			int fidIndex = -1;
			for (int i = 0; i < codes.length; i++) {
				Cursor airport = fetchAirport(codes[i]);
				if (airport != null) {
					if (airport.getCount() > 0) {
						if (idIndex == -1) {
							idIndex = airport.getColumnIndexOrThrow(KEY_ROWID);
						}
						// The column index is taken from the first cursor found and reused, since
						// both airport tables return the same column list from fetchAirport.
						if (fidIndex == -1) {
							fidIndex = airport.getColumnIndexOrThrow(KEY_FIDS);
						}
						int fids = airport.getInt(fidIndex);
						// Writes only when the stored flag differs, so repeating a code list does
						// not cause repeated updates.
						if (fids != 1) {
							//update actual airport database to show this airport has fids
							ContentValues content = new ContentValues();
							content.put(KEY_ROWID, airport.getLong(airport.getColumnIndexOrThrow(KEY_ROWID)));
							content.put(KEY_FIDS, 1);
							updateAirport(content);
						}
					}
					airport.close();
				}
			}
		}
    }
    
    /**
     * get a HashMap of all airports with full names and ids of all destination cities
     * 
     * @return HashMap with key=code, val=name of all destination cities
     */
    public HashMap<String,String> fetchAirportCities() throws SQLException {
    	// Maps each code to City (CODE), for example ABC to Springfield (ABC). Rows with a null
    	// code or city are left out, and a later row with the same code replaces an earlier one.
    	// Returns null when there are no airports or the query fails.
    	HashMap<String,String> res = null;
		Cursor airports = fetchAllAirports();
		if (airports != null) {
			if (airports.getCount() > 0) {
		    	res = new HashMap<String,String>();
				airports.moveToFirst();
				int codeColumn = airports.getColumnIndexOrThrow(KEY_CODE);
				int cityColumn = airports.getColumnIndexOrThrow(KEY_CITY);
				
				while (!airports.isAfterLast()) {
					String code = airports.getString(codeColumn);
					String city = airports.getString(cityColumn);
					if ( (code != null) && (city != null) ) {
						res.put(code, city + " (" + code + ")");
					}
					airports.moveToNext();
				}
			}
			airports.close();
		}
		return res;
    }

    /**
     * update the airports array
     * 
     * @param airports new airports list
     */
    public void updateAirports(String airportRevision, Vector<Airport> airports) {
    	// Follows the same backup, mark, rebuild and revision steps as updateAirlines, using the
    	// airport tables and airportdate. A null list changes nothing, and an empty list leaves
    	// the main table empty.
    	if ( airports != null ) {
    		//backup old
        	mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_BACKUP_AIRPORTS_TABLE);
        	// The old backup was dropped just above; it is recreated from the shared airport field
        	// list so rows copy column for column.
        	mDb.execSQL(DATABASE_BACKUP_AIRPORTS_CREATE);
        	//copy the current airports into the backup table
	    	ContentValues initialValues = new ContentValues();
			// Reads the main table, since this call has not yet set airportdate to "updating".
			// Every column except _id is copied, including the current fids flags.
			Cursor airportsCursor = fetchAllAirports();
			if (airportsCursor != null) {
				if (airportsCursor.getCount() > 0) {
					while(airportsCursor.moveToNext()) {
						initialValues.put(KEY_LABEL, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_LABEL)));
						initialValues.put(KEY_CODE, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_CODE)));
						initialValues.put(KEY_CITY, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_CITY)));
						initialValues.put(KEY_STATE, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_STATE)));
						initialValues.put(KEY_COUNTRY, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_COUNTRY)));
						initialValues.put(KEY_FULLNAME, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_FULLNAME)));
						initialValues.put(KEY_SEARCHNAME, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_SEARCHNAME)));
						// Read as text; the column's integer affinity turns numeric text back into
						// an integer when stored.
						initialValues.put(KEY_LISTONLYLOOKUP, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_LISTONLYLOOKUP)));
						initialValues.put(KEY_FIDS, airportsCursor.getInt(airportsCursor.getColumnIndexOrThrow(KEY_FIDS)));
						initialValues.put(KEY_LATITUDE, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_LATITUDE)));
						initialValues.put(KEY_LONGITUDE, airportsCursor.getString(airportsCursor.getColumnIndexOrThrow(KEY_LONGITUDE)));
			            // Unlike the airline backup copy, each backup insert here is retried when
			            // it throws; a -1 return is logged and the loop ends.
			            int count;
			            for (count = MAX_DB_RETRIES; count > 0; count--) {
			                try {
			                    long res = mDb.insert(DATABASE_BACKUP_AIRPORTS_TABLE, null, initialValues);
			                    if (res < 0) {
			                    	Log.i(TAG, "insert returned " + res);
			                    }
			    				break;
			                } catch (Exception e) {
			                	e.printStackTrace();
			                	Util.log(mCtx, TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
			                }
						}
					}
				}
				airportsCursor.close();
			}        	
	    	// Marked only after the backup is complete, so readers switch to a filled table.
	    	updateControl(KEY_AIRPORTDATE,"updating");
	    	//rebuild the main table from the new list
        	mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_AIRPORTS_TABLE);
        	// The main table was dropped just above and is recreated empty here.
        	mDb.execSQL(DATABASE_AIRPORTS_CREATE);
        	// insertAirports writes fids as 0 for every airport, so flags set by updateFIDS remain
        	// only in the backup copy after this.
        	insertAirports(mDb, airports);
        	// Storing the new revision ends the "updating" state and switches readers back to the
        	// main table.
        	updateControl(KEY_AIRPORTDATE, airportRevision);
    	}
    }

    /**
     * add a list of airports to the airports table
     * 
     * @param db the database
     * @param airports airports to insert
     */
    private static void insertAirports(SQLiteDatabase db, Vector<Airport> airports) {
		// One ContentValues object is reused; every key is set again for each airport, so no value
		// carries over.
		ContentValues initialValues = new ContentValues();
		for (Airport airport : airports) {
			String code = airport.getCode();
			initialValues.put(KEY_CODE, code);
			String city = airport.getLocationCity();
			initialValues.put(KEY_CITY, city);
			String state = airport.getLocationState();
			initialValues.put(KEY_STATE, state);
			String country = airport.getLocationCountry();
			initialValues.put(KEY_COUNTRY, country);
			String label = airport.getLabelBrief();
			initialValues.put(KEY_LABEL, label);
			// searchname is code - city, then state and country under the same rules as
			// fetchAirportCityState, then (label) if the label is not empty. Code ABC, city
			// Springfield, state IL, country US and label Municipal give ABC - Springfield, IL
			// (Municipal).
			StringBuilder sb = new StringBuilder();
			sb.append(code).append(" - ").append(airport.getLocationCity());
	    	if ( (state != null) && (!state.equals("")) ) {
	    		sb.append(", ").append(state);
	    	}
	    	if ( (country != null) && (!country.equals("")) && !( (country.equals("US") || country.equals("Canada")) )) {
	    		sb.append(", ").append(country);
	    	}
			if ( (label != null) && (!label.equals("")) ) {
		    	sb.append(" (").append(label).append(")");
		    }
			initialValues.put(KEY_SEARCHNAME, sb.toString());
			// fullname uses the same parts without the leading code and ends with (code), so the
			// example above gives Springfield, IL (Municipal) (ABC).
			sb = new StringBuilder();
			sb.append(airport.getLocationCity());
	    	if ( (state != null) && (!state.equals("")) ) {
	    		sb.append(", ").append(state);
	    	}
	    	if ( (country != null) && (!country.equals("")) && !( (country.equals("US") || country.equals("Canada")) )) {
	    		sb.append(", ").append(country);
	    	}
			if ( (label != null) && (!label.equals("")) ) {
		    	sb.append(" (").append(label).append(")");
		    }
	    	sb.append(" (").append(code).append(")");
			initialValues.put(KEY_FULLNAME, sb.toString());
			initialValues.put(KEY_LISTONLYLOOKUP, airport.getListOnlyLookup());
			// Every airport starts with fids 0; only updateFIDS or updateAirport changes it later.
			initialValues.put(KEY_FIDS, 0);
			initialValues.put(KEY_LATITUDE, airport.getLatitude());
			initialValues.put(KEY_LONGITUDE, airport.getLongitude());
            int count;
            // insertOrThrow makes a failing insert throw, so it is retried up to MAX_DB_RETRIES
            // times, each failure logged with the remaining count.
            for (count = MAX_DB_RETRIES; count > 0; count--) {
                try {
                    long res = db.insertOrThrow(DATABASE_AIRPORTS_TABLE, null, initialValues);
                    if (res < 0) {
                    	Log.i(TAG, "insert returned " + res);
                    }
    				break;
                } catch (Exception e) {
                	e.printStackTrace();
                	Log.i(TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
                }
    		}
		}
    }
    
    /**
     * Create a new trip using the field information provided. If the trip is
     * successfully created return the new rowId for that trip, otherwise return
     * a -1 to indicate failure.
     * 
     * @param content content values for the new trip
     * @return rowId or -1 if failed
     */
    public long createTrip(ContentValues content) {
        // Returns the new row id or -1. insert returns -1 without throwing on failure, for example
        // when content lacks the required name, and that -1 is returned at once without a retry.
        // content is modified: it receives the new id.
        long rowId = -1;
	    int count;
	    for (count = MAX_DB_RETRIES; count > 0; count--) {
	        try {
	            rowId = mDb.insert(DATABASE_TRIPS_TABLE, null, content);
	            // Once the row exists, updateTrip computes its date label from content's dates and
	            // any flights already tied to the new id.
	            if (rowId > 0) {
					content.put(KEY_ROWID, rowId);
					updateTrip(content);
	            }
	            return rowId;
	        } catch (Exception e) {
	        	e.printStackTrace();
			    Util.log(mCtx, TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
	        }
		}
        return -1;
    }
    
    /**
     * Update the trip using the details provided
     * 
     * @param content values to use to update trip
     * @return true if the trip was successfully updated, false otherwise
     */
    public boolean updateTrip(ContentValues content) {
    	// content must carry KEY_ROWID; a row id of 0 or less changes nothing and returns false. A
    	// start or end date that fails to parse with Flight.DATECOMPAREFORMAT is treated as
    	// absent.
    	long rowId = content.getAsLong(KEY_ROWID);
    	boolean res = false;
    	if (rowId > 0) {
    		Date startDate = null;
    		if (content.containsKey(KEY_STARTDATE)) {
        		String startDateString = content.getAsString(KEY_STARTDATE);
        		try {
        			startDate = Flight.DATECOMPAREFORMAT.parse(startDateString);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
    		}
    		Date endDate = null;
    		if (content.containsKey(KEY_ENDDATE)) {
        		String endDateString = content.getAsString(KEY_ENDDATE);
        		try {
         			endDate = Flight.DATECOMPAREFORMAT.parse(endDateString);
         		} catch (Exception e) {
        			e.printStackTrace();
        		}
    		}
    		// If either date is supplied, the stored range is ignored and the label comes from the
    		// supplied dates widened by the trip's flights; otherwise the stored range is the
    		// starting point.
    		boolean useStoredDates = true;
    		if ( (startDate != null) || (endDate != null) ) {
    			useStoredDates = false;
    		}
    		try {
    			// update=false makes calculateTripDates only return values, so it does not call
    			// updateTrip again; any failure there leaves the label unchanged.
    			HashMap<String,String> newDates = calculateTripDates(rowId, startDate, endDate, useStoredDates, false);
    			if (newDates != null) {
    				// Only the label is copied into content. The computed start and end are not
    				// written here, so startdate and enddate are stored as content gives them.
    				content.put(KEY_DATE, newDates.get(KEY_DATE));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            int count;
            // Retries only when update throws; the result is true when at least one row changed.
            for (count = MAX_DB_RETRIES; count > 0; count--) {
                try {
                    res = (mDb.update(DATABASE_TRIPS_TABLE, content, KEY_ROWID + "=" + rowId, null) > 0);
        			break;
                } catch (Exception e) {
                	e.printStackTrace();
        			Util.log(mCtx, TAG, "Could not update database: " + e.getMessage() + ", " + count + " remaining");
                }
			}
    	}
    	return res;
    }
    
    /**
     * Delete the trip with the given rowId
     * 
     * @param rowId id of trip to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteTrip(long rowId) {
    	// Flights are detached first: deleteFlight removes this trip from each flight that lists
    	// it and deletes the flight when no trip remains. A failure on one flight is logged and
    	// the rest still run.
    	List<Map<String, String>> flights = fetchFlightsInTrip(rowId);
    	if (flights != null) {
    		for (int i = 0; i < flights.size(); i++) {
    			Map<String, String> flight = flights.get(i);
    			long flightRowId = Long.parseLong(flight.get(KEY_ROWID));
    			try {
    				deleteFlight(flightRowId, rowId);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
        int count;
        // Returns true when the trip row existed and was deleted; only exceptions cause a retry.
        for (count = MAX_DB_RETRIES; count > 0; count--) {
            try {
                return mDb.delete(DATABASE_TRIPS_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
            } catch (Exception e) {
                e.printStackTrace();
                Util.log(mCtx, TAG, "Could not delete from database: " + e.getMessage() + ", " + count + " remaining");
            }
        }
        return false;
    }
    
    /**
     * get number of trips
     */
    public long fetchNumTrips(SQLiteDatabase db) {
    	// Counts trip rows through a compiled count(*) statement; a null db gives 0.
    	long count = 0;
    	if (db != null) {
	    	SQLiteStatement statement;
	        statement = db.compileStatement("SELECT count(*) FROM " + FlightViewDbHelper.DATABASE_TRIPS_TABLE);
	        count = statement.simpleQueryForLong();
    	}
    	return count;
    }
    
    /**
     * get number of trips
     */
    public long fetchNumTrips() {
    	return fetchNumTrips(mDb);
    }
    
    /**
     * Return a Cursor over the list of all trips in the database
     * 
     * @return Cursor over all trips
     */
    public Cursor fetchAllTrips(SQLiteDatabase db) {
    	// Returns null if the query throws. Rows are sorted by name with SQLite's default binary
    	// comparison, since the name column has no nocase collation, so names starting in upper
    	// case come before those in lower case.
    	Cursor res = null;
        try {
	        res = db.query(DATABASE_TRIPS_TABLE, new String[] {KEY_ROWID, KEY_NAME, KEY_DATE, KEY_STARTDATE, KEY_ENDDATE, KEY_PASSENGER, KEY_CONFIRMATION, KEY_NOTES}, 
	        		null, null, null, null, KEY_NAME + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }

    /**
     * Return a Cursor over the list of all trips in the database
     * 
     * @return Cursor over all trips
     */
    public Cursor fetchAllTrips() {
    	return fetchAllTrips(mDb);
    }

    /**
     * Recomputes and stores the range of each trip id in the list, starting from the stored dates.
     * A null list does nothing, and an id that is not a number throws NumberFormatException.
     */
    private void calculateTripDates(List<String> tripList) throws IllegalArgumentException, ParseException {
		if (tripList != null) {
			for (int i = 0; i < tripList.size(); i++) {
				long rowId = Long.parseLong(tripList.get(i));
				calculateTripDates(rowId, null, null, true, true);
			}
		}
    }
    
    /**
     * Returns startdate, enddate and date for trip rowId. The range starts from the given dates,
     * is widened by the stored dates when useStoredDates is set, and then by every flight in the
     * trip: the earliest departcompare and the latest arrivecompare. When update is set, only the
     * new label is written through updateTrip, whose own call back here uses update=false.
     */
    public HashMap<String,String> calculateTripDates(long rowId, Date p_startDate, Date p_endDate, boolean useStoredDates, boolean update) throws IllegalArgumentException, ParseException {
    	HashMap<String,String> res = new HashMap<String,String>();
		Date startDate = p_startDate;
		Date endDate = p_endDate;
		// The trip row is read through fetchTrip and closed here; a missing trip simply
		// contributes no stored dates.
		if (useStoredDates) {
			Cursor tripCursor = fetchTrip(rowId);
			if (tripCursor != null) {
				if (tripCursor.getCount() > 0) {
					String storedStartDateString = tripCursor.getString(tripCursor.getColumnIndexOrThrow(KEY_STARTDATE));
					if (storedStartDateString != null) {
						Date storedStartDate = Flight.DATECOMPAREFORMAT.parse(storedStartDateString);
						// Stored dates can only widen the range: a stored start later than the
						// given start, or a stored end earlier than the given end, is ignored.
						if ( (startDate == null) || (storedStartDate.before(startDate)) ) {
							startDate = storedStartDate;
						}
					}
					String storedEndDateString = tripCursor.getString(tripCursor.getColumnIndexOrThrow(KEY_ENDDATE));
					if (storedEndDateString != null) {
						Date storedEndDate = Flight.DATECOMPAREFORMAT.parse(storedEndDateString);
						if ( (endDate == null) || (storedEndDate.after(endDate)) ) {
							endDate = storedEndDate;
						}
					}
				}
				tripCursor.close();
			}
		}
		// Flights come from fetchFlightsInTrip, which returns null rather than an empty list when
		// the trip has none.
		List<Map<String, String>> flights = fetchFlightsInTrip(rowId);
		if (flights != null) {
			for (int i = 0; i < flights.size(); i++) {
				Map<String, String> flight = flights.get(i);
				// A flight whose compare strings do not parse makes the whole method throw
				// ParseException, leaving the trip untouched.
				Date curStartDate = Flight.DATECOMPAREFORMAT.parse(flight.get(KEY_DEPARTCOMPARE));
				if ( (startDate == null) || (curStartDate.compareTo(startDate) < 0) ) {
					startDate = curStartDate;
				}
				Date curEndDate = Flight.DATECOMPAREFORMAT.parse(flight.get(KEY_ARRIVECOMPARE));
				if ( (endDate == null) || (curEndDate.compareTo(endDate) > 0) ) {
					endDate = curEndDate;
				}
			}
		}
		ContentValues content = new ContentValues();
	    content.put(KEY_ROWID, rowId);
	    // With no start from any source, both ends become the same current moment, so a trip with
	    // no flights and no stored dates gets today's single-day label.
	    if (startDate == null) {
	    	startDate = new Date();
	    	endDate = startDate;
	    }
	    // Clearing the time of day lets newDateString compare calendar days. The Date objects are
	    // changed in place, including any that the caller passed in as p_startDate or p_endDate.
	    startDate.setHours(0);
	    startDate.setMinutes(0);
	    startDate.setSeconds(0);
	    res.put(KEY_STARTDATE, Flight.DATECOMPAREFORMAT.format(startDate));
	    endDate.setHours(0);
	    endDate.setMinutes(0);
	    endDate.setSeconds(0);
	    res.put(KEY_ENDDATE, Flight.DATECOMPAREFORMAT.format(endDate));
		String newDate = newDateString(startDate, endDate);
	    content.put(KEY_DATE, newDate);
	    res.put(KEY_DATE, newDate);
	    // Only content's KEY_DATE label and row id are written; startdate and enddate are returned
	    // to the caller but not stored.
	    if (update) {
	    	updateTrip(content);
	    }
	    return res;
    }
    
	/**
	 * Builds "M D" when start and end are equal, otherwise "M D - M D", where M is
	 * Util.getMonthAbbrev of the zero-based Date.getMonth() and D is the day of the month. A start
	 * on the 5th and an end on the 8th give the abbreviation, " 5 - ", the abbreviation and " 8".
	 */
	String newDateString(Date startDate, Date endDate) {
    	StringBuilder sb = new StringBuilder();
    	// The dates must be exactly equal for the short form, which calculateTripDates makes
    	// likely by clearing the time of day first.
    	if (startDate.compareTo(endDate) == 0) {
    		sb.append(Util.getMonthAbbrev(startDate.getMonth())).append(" ").append(startDate.getDate());
    	} else {
    		sb.append(Util.getMonthAbbrev(startDate.getMonth())).append(" ").append(startDate.getDate());
    		sb.append(" - ");
    		sb.append(Util.getMonthAbbrev(endDate.getMonth())).append(" ").append(endDate.getDate());
    	}
    	return sb.toString();
    }

    /**
     * Return a Cursor positioned at the trip that matches the given rowId
     * 
     * @param rowId id of trip to retrieve
     * @return Cursor positioned to matching trip, if found
     * @throws SQLException if trip could not be found/retrieved
     */
    public Cursor fetchTrip(long rowId) throws SQLException {

        // The cursor is moved to its first row, which is past the end when no trip has this id;
        // callers check getCount.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_TRIPS_TABLE, new String[] {KEY_ROWID, KEY_NAME, KEY_DATE, KEY_STARTDATE, KEY_ENDDATE, KEY_PASSENGER, KEY_CONFIRMATION, KEY_NOTES}, KEY_ROWID
	                        + "=" + rowId, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Returns the smallest "Trip n" with n starting at 1 that no trip uses; with Trip 1 and Trip 3
     * present it gives Trip 2. If the query throws, the default Trip 1 is returned without
     * checking.
     */
    public String fetchNewTripName() {
    	String tripName = "Trip 1";
    	Cursor trips = null;
        try {
	    	trips =
	    		mDb.query(DATABASE_TRIPS_TABLE, new String[] {KEY_NAME}, null, null, null, null,
	    				KEY_NAME + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (trips != null) {
			HashSet<String> tripNames = new HashSet<String>();
			
			trips.moveToFirst();
			while (!trips.isAfterLast()) {
				tripNames.add(trips.getString(trips.getColumnIndexOrThrow(KEY_NAME)));
				trips.moveToNext();
			}
			trips.close();
			String tripPrefix = "Trip ";
			int tripNum = 1;
			StringBuilder sb = new StringBuilder(tripPrefix);
			sb.append(tripNum);
			// Comparison is exact and case-sensitive, so a trip named "trip 1" does not block
			// "Trip 1".
			while (tripNames.contains(sb.toString())) {
				tripNum++;
				sb = new StringBuilder(tripPrefix);
				sb.append(tripNum);
			}
			tripName = sb.toString();
        }
        return tripName;
    }
    
    /**
     * determine which trips contain the provided flight
     * 
     * @param rowId row id of the flight
     * @return a List the trips that contain this flight
     */
    private List<String> getContainingTrip(long rowId) {
    	// Returns the trip ids listed on flight rowId through Util.tripStringToList, or null when
    	// the flight row does not exist.
    	List<String> res = null;
		Cursor flight = fetchFlight(rowId);
		if (flight != null) {
			if (flight.getCount() > 0) {
				String tripString = flight.getString(flight.getColumnIndexOrThrow(KEY_TRIP));
				res = Util.tripStringToList(tripString);
			}
			flight.close();
		}
    	return res;
    }
    
    /**
     * Create a new flight using the field information provided, or add the trip
     * to a matching existing flight. Return the rowId of that flight, otherwise
     * return a -1 to indicate failure.
     * 
     * @param content values to be used in flight creation
     * @return rowId, or -1 if failed
     */
    public long createFlight(ContentValues content) throws IllegalArgumentException, ParseException {
        // Looks for a flight with the same departure airport, airline, flight number and scheduled
        // departure. If one is found, its id is reused and the trip from content is added to its
        // trip list when it is not already there; otherwise content is inserted as a new row.
        long rowId = -1;
		//check for existence
		Cursor flight = fetchFlight(content.getAsString(KEY_FROM), content.getAsString(KEY_AIRLINE), content.getAsString(KEY_FLIGHTNUMBER), content.getAsString(KEY_SCHEDDEPART));
		// When the lookup itself fails, the cursor is null and the code falls through to an
		// insert.
		if (flight != null) {
			if (flight.getCount() > 0) {
				flight.moveToFirst();
				rowId = flight.getLong(flight.getColumnIndexOrThrow(KEY_ROWID));
				String tripString = flight.getString(flight.getColumnIndexOrThrow(KEY_TRIP));
				List<String> tripList = Util.tripStringToList(tripString);
				String newTrip = content.getAsString(KEY_TRIP);
				// Membership is compared as strings, so content's trip must be in the same text
				// form that Util.tripStringToList produces.
				if (!tripList.contains(newTrip)) {
					ContentValues updateContent = new ContentValues();
					tripList.add(newTrip);
					tripString = Util.tripListToString(tripList);
			        updateContent.put(KEY_ROWID, rowId);
			        updateContent.put(KEY_TRIP, tripString);
			        updateFlight(updateContent);
				}
			}
			flight.close();
		}
		// rowId still -1 means no match. A plain insert returns -1 without throwing when a
		// required column is missing, and then no trip dates are recomputed and no service restart
		// happens.
		if (rowId == -1) {
			rowId = mDb.insert(DATABASE_FLIGHTS_TABLE, null, content);
			if (rowId > 0) {
		        // The trip list is read back from the stored row, so every trip named in content's
		        // trip field gets its dates recomputed.
		        List<String> tripList = getContainingTrip(rowId);
		        calculateTripDates(tripList);
			}
		}
		//restart alert service so it picks up this new flight
		if (rowId > 0) {
		    // Stopping then starting AlerterService makes it run again with the current flight
		    // rows. This also happens when the flight already existed, even if no trip was added.
		    Intent service = new Intent(mCtx, AlerterService.class);
		    Log.i(TAG,"flight created/updated, restarting service");
	        mCtx.stopService(service);
	        mCtx.startService(service);
	        //update widget
			Widget.updateWidgetAllFlights(mCtx, this);
	    }
        return rowId;
    }
    
    /**
     * Sets active to 0 and, unless the stored status is Landed, Arrived or Cancelled, changes the
     * status to Past Flight. A missing flight still gets the update call, which then changes no
     * row.
     */
    public void deactivateFlight(long rowId) {
    	ContentValues update = new ContentValues();
    	update.put(KEY_ROWID, rowId);
    	update.put(KEY_ACTIVE, 0);
    	Cursor flight = fetchFlight(rowId);
    	if (flight != null) {
    		if (flight.getCount() == 1) {
    			String status = flight.getString(flight.getColumnIndexOrThrow(KEY_STATUS));
    			// Compared exactly, so any other spelling or case of these three statuses is
    			// replaced by Past Flight.
    			if ( (!status.equals("Landed")) && (!status.equals("Arrived")) && (!status.equals("Cancelled")) ) {
	    			update.put(KEY_STATUS, "Past Flight");
    			}
    		}
    		flight.close();
    	}
    	// Exceptions from the update or from the trip date recalculation it triggers are logged
    	// and dropped.
    	try {
	    	updateFlight(update);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Update the flight using the details provided. The row to be updated is
     * specified using the rowId
     * 
     * @return true if the flight was successfully updated, false otherwise
     */
    public boolean updateFlight(long rowId, Flight f) throws IllegalArgumentException, ParseException {
    	// A rowId of -1 means unknown: the row is found by departure airport code, airline code,
    	// flight number and scheduled departure, and false is returned when none matches.
    	if (rowId == -1) {
    		Cursor flight = fetchFlight(f.getDeparture().getAirportCode(), f.getAirlineCode(), f.getFlightNumber(), f.getSchedDepart());
    		if (flight != null) {
    			if (flight.getCount() > 0) {
    				rowId = flight.getLong(flight.getColumnIndexOrThrow(KEY_ROWID));
    			}
    			flight.close();
    		}
    		if (rowId == -1) {
        		return false;
    		}
    	}
    	// Overwrites the status, timing, gate, weather, baggage and map fields from f. trip,
    	// depart, arrive, airline, flightnumber, departalertcompare, notes, alert, calendar and
    	// query keep their stored values.
    	ContentValues update = new ContentValues();
    	update.put(KEY_ROWID, rowId);
    	update.put(KEY_ACTIVE, f.getActive());
		update.put(KEY_STATUS, f.getFlightStatus());
		update.put(KEY_ALTITUDE, f.getAltitude());
		update.put(KEY_CODESHAREAIRLINE, f.getCodeShareAirline());
		update.put(KEY_CODESHAREFLIGHTNUMBER, f.getCodeShareFlightNumber());
		update.put(KEY_SPEED, f.getSpeed());
		update.put(KEY_SCHEDDEPART, f.getSchedDepart());
		update.put(KEY_DEPARTLABEL, f.getDepartLabel());
		update.put(KEY_ALLDEPARTLABELS, f.getAllDepartLabels());
		update.put(KEY_DEPARTDATA, f.getDepartData());
		update.put(KEY_ALLDEPARTDATA, f.getAllDepartData());
		update.put(KEY_DEPARTCOMPARE, f.getDepartCompare());
		update.put(KEY_DEPARTCOMPAREUTC, f.getDepartCompareUtc());
		update.put(KEY_DEPARTTERMGATE, f.getDeparture().getTerminalGate());
		update.put(KEY_DEPARTWEATHER, f.getDepartWeather());
		update.put(KEY_SCHEDARRIVE, f.getSchedArrive());
		update.put(KEY_ARRIVELABEL, f.getArriveLabel());
		update.put(KEY_ALLARRIVELABELS, f.getAllArriveLabels());
		update.put(KEY_ARRIVEDATA, f.getArriveData());
		update.put(KEY_ALLARRIVEDATA, f.getAllArriveData());
		update.put(KEY_REMAINING, f.getTimeRemaining());
		update.put(KEY_ARRIVECOMPARE, f.getArriveCompare());
		update.put(KEY_ARRIVECOMPAREUTC, f.getArriveCompareUtc());
		update.put(KEY_DIVERT, f.getDivertAirport());
		update.put(KEY_ALLDIVERTLABELS, f.getAllDivertLabels());
		update.put(KEY_ALLDIVERTDATA, f.getAllDivertData());
		update.put(KEY_RECOVER, f.getRecoverAirport());
		update.put(KEY_ALLRECOVERLABELS, f.getAllRecoverLabels());
		update.put(KEY_ALLRECOVERDATA, f.getAllRecoverData());
		update.put(KEY_ARRIVETERMGATE, f.getArrival().getTerminalGate());
		update.put(KEY_ARRIVEWEATHER, f.getArriveWeather());
		update.put(KEY_BAGGAGE, f.getArrival().getBaggage());
		update.put(KEY_MAPURL, f.getMapUrl());
		update.put(KEY_UPDATED, f.getUpdated());
    	return updateFlight(update);
    }

    /**
     * Update the flight using the details provided. The row to be updated is
     * specified using the rowId and corresponding values in the content variable
     * 
     * @param content values to be used to update flight
     * @return true if the flight was successfully updated, false otherwise
     */
    public boolean updateFlight(ContentValues content) throws IllegalArgumentException, ParseException {
    	// Returns true only when a row changed. Recalculation of the flight's trips and the widget
    	// refresh run even when the row id is 0 or less; for such ids getContainingTrip finds no
    	// row and the recalculation does nothing.
    	long res = 0;
    	long rowId = content.getAsLong(KEY_ROWID);
    	// content must carry KEY_ROWID; getAsLong's result is unboxed into a long here.
    	if (rowId > 0) {
	    	res = mDb.update(DATABASE_FLIGHTS_TABLE, content, KEY_ROWID + "=" + rowId, null);
    	}
        // Trip membership is read after the update, so a rewritten trip field is already in
        // effect. Trips removed from that field are not recalculated here; deleteFlight
        // recalculates the list it read before its own update.
        List<String> tripList = getContainingTrip(rowId);
        calculateTripDates(tripList);
		//update widget
		Widget.updateWidgetAllFlights(mCtx, this);
        return (res > 0);
    }

    /**
     * remove the provided trip from the provided flight
     * if the flight has no trips left, the flight will be removed
     * 
     * @param rowId id of flight to remove trip from
     * @param tripRowId id of trip to remove from flight
     * @return true if removed trip, false otherwise
     */
    public boolean deleteFlight(long rowId, long tripRowId) throws IllegalArgumentException, ParseException {
    	// Removes one trip from the flight's trip list and returns true when it was there. If the
    	// trip is not listed or the flight is missing, nothing changes and false is returned.
    	boolean res = false;
    	// Captured before any change, so the trip being removed is also recalculated, now without
    	// this flight.
    	List<String> beforeTripList = getContainingTrip(rowId);
		Cursor flight = fetchFlight(rowId);
		if ( (flight != null) && (flight.getCount() > 0) ) {
			String tripString = flight.getString(flight.getColumnIndexOrThrow(KEY_TRIP));
			List<String> tripList = Util.tripStringToList(tripString);
			String tripToRemove = Long.toString(tripRowId);
			// The id is matched as a decimal string, the form created by Long.toString.
			if (tripList.contains(tripToRemove)) {
				tripList.remove(tripToRemove);
				// Removing the last trip deletes the flight row; otherwise only its trip field is
				// rewritten, through updateFlight, which also recalculates the remaining trips.
				if (tripList.size() == 0) {
			    	res = (mDb.delete(DATABASE_FLIGHTS_TABLE, KEY_ROWID + "=" + rowId, null) > 0);
				} else {
					ContentValues updateContent = new ContentValues();
					String newTripString = Util.tripListToString(tripList);
			        updateContent.put(KEY_ROWID, rowId);
			        updateContent.put(KEY_TRIP, newTripString);
			        updateFlight(updateContent);
			        res = true;
				}		        
		        // Recalculates every trip from before the change, including the removed one, so
		        // its range no longer counts this flight.
		        calculateTripDates(beforeTripList);
				//restart alert service so it picks up this deleted flight
			    Intent service = new Intent(mCtx, AlerterService.class);
			    Log.i(TAG,"flight deleted, restarting service");
		        mCtx.stopService(service);
		        mCtx.startService(service);
		        //update widget
				Widget.updateWidgetAllFlights(mCtx, this);
			}
		}
        return res;
    }

    /**
     * Return a Cursor over the list of all flights in the database
     * 
     * @return Cursor over all flights
     */
    public Cursor fetchAllFlights(SQLiteDatabase db) {
    	// Returns null if the query throws. Rows are sorted ascending by the departcompare text,
    	// and fetchFlightWidgetNum depends on that row order.
    	Cursor res = null;
        try {
	        res = db.query(DATABASE_FLIGHTS_TABLE, new String[] {KEY_ROWID, KEY_ACTIVE, KEY_TRIP, KEY_FROM, KEY_TO, KEY_AIRLINE, KEY_FLIGHTNUMBER, 
	        		KEY_CODESHAREAIRLINE, KEY_CODESHAREFLIGHTNUMBER, KEY_STATUS, KEY_ALTITUDE,
	        		KEY_SPEED, KEY_SCHEDDEPART, KEY_DEPARTLABEL, KEY_ALLDEPARTLABELS, KEY_DEPARTDATA, KEY_ALLDEPARTDATA, 
	        		KEY_DEPARTCOMPARE, KEY_DEPARTCOMPAREUTC, KEY_DEPARTALERTCOMPARE, KEY_DEPARTTERMGATE, KEY_DEPARTWEATHER,
	        		KEY_SCHEDARRIVE, KEY_ARRIVELABEL, KEY_ALLARRIVELABELS, KEY_ARRIVEDATA, KEY_ALLARRIVEDATA, 
	        		KEY_REMAINING, KEY_ARRIVECOMPARE, KEY_ARRIVECOMPAREUTC, KEY_ARRIVEWEATHER,
	        		KEY_DIVERT, KEY_ALLDIVERTLABELS, KEY_ALLDIVERTDATA, KEY_RECOVER, KEY_ALLRECOVERLABELS, KEY_ALLRECOVERDATA, 
	        		KEY_ARRIVETERMGATE, KEY_BAGGAGE, KEY_NOTES, KEY_ALERT, KEY_CALENDAR, KEY_MAPURL, KEY_QUERY, KEY_UPDATED}, 
	        	null, null, null, null, KEY_DEPARTCOMPARE + " asc");
        } catch (Exception e) {
         	e.printStackTrace();
        }
        return res;
    }

    /**
     * Return a Cursor over the list of all flights in the database
     * 
     * @return Cursor over all flights
     */
    public Cursor fetchAllFlights() {
    	return fetchAllFlights(mDb);
    }

    /**
     * Return a Cursor over the list of all flights in the database sorted by arrival date
     * 
     * @return Cursor over all flights sorted by arrival date
     */
    public Cursor fetchAllFlightsByArrival(SQLiteDatabase db) {
    	// Same columns as fetchAllFlights, but sorted ascending by the arrivecompare text.
    	Cursor res = null;
        try {
	        res = db.query(DATABASE_FLIGHTS_TABLE, new String[] {KEY_ROWID, KEY_ACTIVE, KEY_TRIP, KEY_FROM, KEY_TO, KEY_AIRLINE, KEY_FLIGHTNUMBER, 
	        		KEY_CODESHAREAIRLINE, KEY_CODESHAREFLIGHTNUMBER, KEY_STATUS, KEY_ALTITUDE,
	        		KEY_SPEED, KEY_SCHEDDEPART, KEY_DEPARTLABEL, KEY_ALLDEPARTLABELS, KEY_DEPARTDATA, KEY_ALLDEPARTDATA, 
	        		KEY_DEPARTCOMPARE, KEY_DEPARTCOMPAREUTC, KEY_DEPARTALERTCOMPARE, KEY_DEPARTTERMGATE, KEY_DEPARTWEATHER,
	        		KEY_SCHEDARRIVE, KEY_ARRIVELABEL, KEY_ALLARRIVELABELS, KEY_ARRIVEDATA, KEY_ALLARRIVEDATA, 
	        		KEY_REMAINING, KEY_ARRIVECOMPARE, KEY_ARRIVECOMPAREUTC, KEY_ARRIVEWEATHER,
	        		KEY_DIVERT, KEY_ALLDIVERTLABELS, KEY_ALLDIVERTDATA, KEY_RECOVER, KEY_ALLRECOVERLABELS, KEY_ALLRECOVERDATA, 
	        		KEY_ARRIVETERMGATE, KEY_BAGGAGE, KEY_NOTES, KEY_ALERT, KEY_CALENDAR, KEY_MAPURL, KEY_QUERY, KEY_UPDATED}, 
	        	null, null, null, null, KEY_ARRIVECOMPARE + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }

    /**
     * Return a Cursor over the list of all flights in the database sorted by arrival date
     * 
     * @return Cursor over all flights sorted by arrival date
     */
    public Cursor fetchAllFlightsByArrival() {
    	return fetchAllFlightsByArrival(mDb);
    }

    /**
     * Return a list of flights maps for a given trip index
     * 
     * @param rowId trip index
     * @return flights map
     */
    public List<Map<String, String>> fetchFlightsInTrip(long rowId) {
		// Scans every flight and keeps those whose trip list contains rowId as a decimal string,
		// in departcompare order; each match becomes a map from column name to string value.
		// Returns null rather than an empty list when nothing matches. calculateTripDates reads
		// departcompare and arrivecompare from these maps, and deleteTrip reads _id.
		List<Map<String, String>> res = null;
    	Cursor flights = fetchAllFlights();
		if (flights != null) {
			if (flights.getCount() > 0) {
				flights.moveToFirst();
				while (!flights.isAfterLast()) {
					String tripString = flights.getString(flights.getColumnIndexOrThrow(KEY_TRIP));
					List<String> tripList = Util.tripStringToList(tripString);
					// The trip field is parsed for every row, so this costs a full table scan per
					// call.
					if (tripList.contains(Long.toString(rowId))) {
						Map<String, String> flightInTrip = new HashMap<String, String>();
						// All values are stored as strings; _id and active are read as numbers and
						// converted back with Long.toString and Integer.toString.
						String key = KEY_ROWID;
				    	flightInTrip.put(key, Long.toString(flights.getLong(flights.getColumnIndexOrThrow(key))));
						key = KEY_ACTIVE;
				    	flightInTrip.put(key, Integer.toString(flights.getInt(flights.getColumnIndexOrThrow(key))));
						key = KEY_TRIP;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_FROM;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_TO;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_AIRLINE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_FLIGHTNUMBER;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_CODESHAREAIRLINE;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_CODESHAREFLIGHTNUMBER;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_STATUS;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_ALTITUDE;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_SPEED;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_SCHEDDEPART;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_DEPARTLABEL;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_ALLDEPARTLABELS;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_DEPARTDATA;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_ALLDEPARTDATA;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_DEPARTCOMPARE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
				    	key = KEY_DEPARTCOMPAREUTC;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
			    		key = KEY_DEPARTALERTCOMPARE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
				    	key = KEY_DEPARTTERMGATE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
				    	key = KEY_DEPARTWEATHER;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
				    	key = KEY_SCHEDARRIVE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
						key = KEY_ARRIVELABEL;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_ALLARRIVELABELS;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_ARRIVEDATA;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_ALLARRIVEDATA;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_REMAINING;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_ARRIVECOMPARE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
				    	key = KEY_ARRIVECOMPAREUTC;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
				    	key = KEY_ARRIVEWEATHER;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_DIVERT;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
			    		key = KEY_ALLDIVERTLABELS;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_ALLDIVERTDATA;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_RECOVER;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
			    		key = KEY_ALLRECOVERLABELS;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key))); 
			    		key = KEY_ALLRECOVERDATA;
			    		flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_ARRIVETERMGATE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_BAGGAGE;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_NOTES;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_ALERT;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_CALENDAR;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
			    		key = KEY_MAPURL;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_QUERY;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						key = KEY_UPDATED;
				    	flightInTrip.put(key, flights.getString(flights.getColumnIndexOrThrow(key)));
						if (res == null) {
							res = new ArrayList<Map<String, String>>();
						}
						res.add(flightInTrip);
					}
					flights.moveToNext();
				}
			}
			flights.close();
		}
		return res;
	}
    
    /**
     * Return a Cursor positioned at the flight that matches the given rowId
     * 
     * @param rowId id of flight to retrieve
     * @return Cursor positioned to matching flight, if found
     * @throws SQLException if flight could not be found/retrieved
     */
    public Cursor fetchFlight(long rowId) throws SQLException {

        // The column list has no _id, so callers read other fields from this cursor and keep the
        // id they already hold. The cursor is moved to its first row, which is past the end when
        // nothing matches.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_FLIGHTS_TABLE, new String[] {KEY_ACTIVE, KEY_TRIP, KEY_FROM,
	                		KEY_TO, KEY_AIRLINE, KEY_FLIGHTNUMBER, 
	                		KEY_CODESHAREAIRLINE, KEY_CODESHAREFLIGHTNUMBER, KEY_STATUS, KEY_ALTITUDE, KEY_SPEED, 
	                		KEY_SCHEDDEPART, KEY_DEPARTLABEL, KEY_ALLDEPARTLABELS, KEY_DEPARTDATA, KEY_ALLDEPARTDATA,
	                		KEY_DEPARTCOMPARE, KEY_DEPARTCOMPAREUTC, KEY_DEPARTALERTCOMPARE, KEY_DEPARTTERMGATE, KEY_DEPARTWEATHER,
	                		KEY_SCHEDARRIVE, KEY_ARRIVELABEL, KEY_ALLARRIVELABELS, KEY_ARRIVEDATA, KEY_ALLARRIVEDATA,
	                		KEY_REMAINING, KEY_ARRIVECOMPARE, KEY_ARRIVECOMPAREUTC, KEY_ARRIVEWEATHER,
	                		KEY_DIVERT, KEY_ALLDIVERTLABELS, KEY_ALLDIVERTDATA, KEY_RECOVER, KEY_ALLRECOVERLABELS, KEY_ALLRECOVERDATA, 
	                		KEY_ARRIVETERMGATE, KEY_BAGGAGE, KEY_NOTES,
	                		KEY_ALERT, KEY_CALENDAR, KEY_MAPURL, KEY_QUERY, KEY_UPDATED}, KEY_ROWID
	                        + "=" + rowId, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Return a Cursor positioned at the flight that matches the given values
     * 
     * @param from departure airport
     * @param airline airline code
     * @param flightNumber flight number
     * @param schedDepart scheduled departure
     * @return Cursor positioned to matching flight, if found
     * @throws SQLException if flight could not be found/retrieved
     */
    public Cursor fetchFlight(String from, String airline, String flightNumber, String schedDepart) throws SQLException {

		// Matches the four identity fields exactly through bound ? arguments, so no quote doubling
		// is needed. String.valueOf turns a null argument into the text null, which matches only a
		// column holding that text.
		StringBuilder sb = new StringBuilder();
		sb.append("(").append(KEY_FROM).append("=?) AND ");
		sb.append("(").append(KEY_AIRLINE).append("=?) AND ");
		sb.append("(").append(KEY_FLIGHTNUMBER).append("=?) AND ");
		sb.append("(").append(KEY_SCHEDDEPART).append("=?)");
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_FLIGHTS_TABLE, new String[] {KEY_ACTIVE,KEY_ROWID, KEY_TRIP,
	                		KEY_FROM, KEY_TO, KEY_AIRLINE, KEY_FLIGHTNUMBER,
	                		KEY_CODESHAREAIRLINE, KEY_CODESHAREFLIGHTNUMBER, KEY_STATUS, KEY_ALTITUDE, KEY_SPEED, 
	                		KEY_SCHEDDEPART, KEY_DEPARTLABEL, KEY_ALLDEPARTLABELS, KEY_DEPARTDATA, KEY_ALLDEPARTDATA,
	                		KEY_DEPARTCOMPARE, KEY_DEPARTCOMPAREUTC, KEY_DEPARTALERTCOMPARE, KEY_DEPARTTERMGATE, KEY_DEPARTWEATHER,
	                		KEY_SCHEDARRIVE, KEY_ARRIVELABEL, KEY_ALLARRIVELABELS, KEY_ARRIVEDATA, KEY_ALLARRIVEDATA,
	                		KEY_REMAINING, KEY_ARRIVECOMPARE, KEY_ARRIVECOMPAREUTC, KEY_ARRIVEWEATHER, KEY_DIVERT, KEY_ALLDIVERTLABELS, KEY_ALLDIVERTDATA, 
	                		KEY_RECOVER, KEY_ALLRECOVERLABELS, KEY_ALLRECOVERDATA, 
	                		KEY_ARRIVETERMGATE, KEY_BAGGAGE, KEY_MAPURL, KEY_NOTES,
	                		KEY_ALERT, KEY_CALENDAR, KEY_QUERY, KEY_UPDATED}, sb.toString(),
	                		new String[] {String.valueOf(from), String.valueOf(airline), String.valueOf(flightNumber), String.valueOf(schedDepart)},
	                		null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * field is used both as the selected column and to read it back, so it must be a real column
     * of the flights table. Returns null when the flight does not exist or the query throws.
     */
    public String fetchFlightField(long rowId, String field) throws SQLException {
    	String res = null;
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_FLIGHTS_TABLE, new String[] {field}, KEY_ROWID + "=" + rowId, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
        		res = cursor.getString(cursor.getColumnIndexOrThrow(field));
        	}
        	cursor.close();
        }
    	return res;
    }
    
    /**
     * Returns f's position, 1 or 2, in a two-flight window of the departure-ordered flight list,
     * or another value (-1, 0 or above 2) when f lies outside that window or is not matched. Rows
     * are matched on f's arrivecompareutc time; when several rows share that time, the last one
     * wins.
     */
    public int fetchFlightWidgetNum(UtilFlight f) {
    	int res = -1;
    	int indexOfFirstAfterNow = -1;
    	int indexMatch = -1;
    	Date now = new Date();
    	Date thisDate = new Date();
    	Date flightDate;
		try {
			// If f's own arrival time cannot be parsed, -1 is returned before any query runs.
			flightDate = Flight.DATECOMPAREFORMAT.parse(f.mArriveCompareUtc);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return res;
		}
        Cursor flights = fetchAllFlights();
		if (flights != null) {
			// index is 1-based. After the loop it equals the row count plus one, so index - 1 is
			// the last row and index == 2 means a single flight.
			int index = 1;
			if (flights.getCount() > 0) {
				flights.moveToFirst();
				while (!flights.isAfterLast()) {
					try {
						thisDate = Flight.DATECOMPAREFORMAT.parse(flights.getString(flights.getColumnIndexOrThrow(KEY_ARRIVECOMPAREUTC)));
						// Rows come in departure order, so this records the first row by departure
						// whose arrival is still ahead. A row whose date fails to parse is skipped
						// but still takes an index.
						if ( (indexOfFirstAfterNow == -1) && (thisDate.after(now)) ){
							indexOfFirstAfterNow = index;
						}
						// Compared as Date values, so the text form does not have to match
						// exactly, only the moment it parses to.
						if (thisDate.equals(flightDate)) {
							indexMatch = index;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					index++;
					flights.moveToNext();
				}
				// With no flight still to arrive, the window is the last two rows: the last row
				// gives 2 (or 1 when it is the only row), the one before it gives 1, and any other
				// row gives -1.
				if (indexOfFirstAfterNow == -1) {
					if (indexMatch == index - 1) {
						if (index == 2) {
							res = 1;
						} else {
							res = 2;
						}
					} else if (indexMatch == index - 2) {
						res = 1;
					}
				} else {
					// With an upcoming flight at position F, the window is F and F+1: with F=3 of
					// 5 rows, row 3 gives 1 and row 4 gives 2. When F is the last row, the window
					// shifts back to F-1 and F: with F=5 of 5, row 4 gives 1 and row 5 gives 2. A
					// single row returns its match index, 1 or -1.
					if (index == 2) {
						res = indexMatch;
					} else if (indexOfFirstAfterNow == index - 1) {
						res = indexMatch - indexOfFirstAfterNow + 2;
					} else { 
						res = indexMatch - indexOfFirstAfterNow + 1;
					}
				}
			}
			flights.close();
		}
		return res;
     }
    
    /**
     * Return a Cursor pointing at the control for the application, which 
     * consists of the last check time, control version and airline & airport revisions
     *
     * @return Cursor positioned to control for the application
     * @throws SQLException if there is no control information found
     */
    public Cursor fetchControl() throws SQLException {

        // Returns the control cursor moved to its first row, or null if the query throws; callers
        // close it. The query selects all four data fields plus _id, which updateControl uses to
        // target its update.
        Cursor cursor = null;
        try {
        	cursor =
		        mDb.query(true, DATABASE_CONTROL_TABLE, new String[] {KEY_ROWID, KEY_LASTCHECK, KEY_CONTROLVERSION, 
		        		KEY_AIRLINEDATE, KEY_AIRPORTDATE}, null, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Update a control field using the input values
     * 
     * @param field field to update
     * @param data new data
     */
    public boolean updateControl(String field, String data) {
    	// Updates one column of the first control row, found by its row id. Returns false when the
    	// table is empty, the query fails, or every update attempt throws.
    	Cursor control = fetchControl();
    	if (control != null) {
    		if (control.getCount() > 0) {
    			long rowId = control.getLong(control.getColumnIndexOrThrow(KEY_ROWID));
    			control.close();
		        ContentValues args = new ContentValues();
		        args.put(field, data);
	            int count;
	            // The control cursor was closed just above, before the update, so no read cursor
	            // stays open during the write.
	            for (count = MAX_DB_RETRIES; count > 0; count--) {
	                try {
	        	        int res = mDb.update(DATABASE_CONTROL_TABLE, args, KEY_ROWID + "=" + rowId, null);
	        	        return (res > 0);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                	Util.log(mCtx, TAG, "Could not update database: " + e.getMessage() + ", " + count + " remaining");
	                }
    			}
	            return false;
    		}
    		control.close();
    	}
    	return false;
    }

    /**
     * Create a message using the data provided
     * 
     * @param content content values used for creation
     * @return rowId, or -1 if failed
     */
    public long createMessage(ContentValues content) throws IllegalArgumentException, ParseException {
        // Inserts a downloaded message unless one with the same id already exists under the
        // current app version; returns the new row id, or -1 when skipped or when every insert
        // attempt fails. content is modified: its messageid gains the version suffix.
        long rowId = -1;
		String messageId = content.getAsString(KEY_MESSAGEID);
		// The stored id is the given id plus "_" plus the app version text, so the same message id
		// sent under a newer version is inserted as a new row.
		String messageIdSuffix = messageId + "_" + Util.getAppVersion(mCtx);
		content.put(KEY_MESSAGEID, messageIdSuffix);
		//check for existence
		Cursor message = fetchMessage(messageIdSuffix);
		// An existing row is left as it is, including its updated time, and -1 is returned.
		if (message != null) {
			if (message.getCount() > 0) {
				message.close();
				return rowId;
			}
			message.close();
		}
		if (rowId == -1) {
		    int count;
		    // insertOrThrow makes a failed insert throw, so it is retried; when all attempts fail,
		    // rowId stays -1.
		    for (count = MAX_DB_RETRIES; count > 0; count--) {
		        try {
		            rowId = mDb.insertOrThrow(DATABASE_MESSAGES_TABLE, null, content);
		        	break;
		        } catch (Exception e) {
		        	e.printStackTrace();
		    		Util.log(mCtx, TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
		        }
    		}
		}
        return rowId;
    }

    /**
     * Return a Cursor over the list of all messages in the database
     * 
     * @return Cursor over all messages
     */
    public Cursor fetchAllMessages(SQLiteDatabase db) {
    	// Returns null if the query throws. Rows are ordered by messageid text, and
    	// fetchMessageToShow takes the first eligible message in that order.
    	Cursor res = null;
        try {
	        res = db.query(DATABASE_MESSAGES_TABLE, new String[] {KEY_ROWID, KEY_MESSAGEID, KEY_MESSAGETYPE, KEY_MESSAGEPER, KEY_MESSAGEMAX, 
	        		KEY_MESSAGEACT, KEY_MESSAGEACTLABEL, KEY_MESSAGEDISLABEL, KEY_MESSAGETITLE, KEY_MESSAGECONTENT, KEY_UPDATED}, 
	        	null, null, null, null, KEY_MESSAGEID + " asc");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }

    /**
     * Return a Cursor over the list of all messages in the database
     * 
     * @return Cursor over all messages
     */
    public Cursor fetchAllMessages() {
    	return fetchAllMessages(mDb);
    }
    
    /**
     * fetch a Message object from a cursor
     * 
     * @param messageCursor
     * @return Message populated from cursor
     */
    public Message fetchMessage(Cursor messageCursor) {
    	// Builds a Message from the cursor's current row; the cursor must already be positioned
    	// and is left open. Columns are found with getColumnIndex, so the cursor needs all ten
    	// fields, as fetchAllMessages and fetchMessage(String) provide. A null cursor gives null.
    	Message res = null;
    	if (messageCursor != null) {
	    	String id = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGEID));
	    	String type = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGETYPE));
	    	int per = messageCursor.getInt(messageCursor.getColumnIndex(KEY_MESSAGEPER));
	    	int max = messageCursor.getInt(messageCursor.getColumnIndex(KEY_MESSAGEMAX));
	    	String act = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGEACT));
	    	String actLabel = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGEACTLABEL));
	    	String disLabel = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGEDISLABEL));
	    	String title = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGETITLE));
	    	String content = messageCursor.getString(messageCursor.getColumnIndex(KEY_MESSAGECONTENT));
	    	String updated = messageCursor.getString(messageCursor.getColumnIndex(KEY_UPDATED));
	    	res = new Message(id, type, per, max, act, actLabel, disLabel, title, content, updated);
    	}
    	return res;
    }
    
    /**
     * Return a Cursor positioned at the message that matches the given message id
     * 
     * @param messageId id of message to retrieve
     * @return Cursor positioned to matching message, if found
     * @throws SQLException if message could not be found/retrieved
     */
    public Cursor fetchMessage(String messageId) throws SQLException {

        // messageId must include the version suffix that createMessage stores. Any exception is
        // swallowed and reported as null.
        Cursor cursor = null;

        try {
	        cursor = mDb.query(true, DATABASE_MESSAGES_TABLE, new String[] {KEY_ROWID, KEY_MESSAGEID, KEY_MESSAGETYPE, KEY_MESSAGEPER, KEY_MESSAGEMAX, 
	        		KEY_MESSAGEACT, KEY_MESSAGEACTLABEL, KEY_MESSAGEDISLABEL, KEY_MESSAGETITLE, KEY_MESSAGECONTENT, KEY_UPDATED}, 
	        		KEY_MESSAGEID + "=?", new String[] {String.valueOf(messageId)}, null, null, null, null);
	        if (cursor != null) {
	        	cursor.moveToFirst();
	        }
        }
        catch (Exception e) {
        	cursor = null;
        }

        return cursor;
    }

    /**
     * fetch Message from message cursor if it is 
     * older than messagePer minutes since it was last shown to the user
     */
    public Message fetchMessageToShow() throws ParseException {
    	// Picks the first eligible message in messageid order and records it as shown. A message
    	// is chosen at once when it has never been shown, when its updated time cannot be parsed,
    	// or when per minutes have passed since that time.
    	Message res = null;
   		Cursor messageCursor = fetchAllMessages();
   		if (messageCursor != null) {
   			if (messageCursor.getCount() > 0) {
   				messageCursor.moveToFirst();
   				while (!messageCursor.isAfterLast()) {
	   				//if shown max number of times, skip it
			    	int max = messageCursor.getInt(messageCursor.getColumnIndexOrThrow(KEY_MESSAGEMAX));
			    	// A max of 0 or less makes the message ineligible.
			    	if (max <= 0) {
			    		messageCursor.moveToNext();
			    		continue;
			    	}
			    	String messageId = messageCursor.getString(messageCursor.getColumnIndexOrThrow(KEY_MESSAGEID));
			    	if ( (messageId != null) && (!messageId.equals("")) ) {
				    	// Splitting on "_" separates the stored id from the appended version. A
				    	// message whose second part differs from the running app version is
				    	// skipped; an id with no underscore has nothing to compare and stays
				    	// eligible.
				    	String[] splits = messageId.split("_");
				    	if ( (splits.length > 1) && (splits[1] != null) && (!splits[1].equals(Util.getAppVersion(mCtx))) ) {
				    		messageCursor.moveToNext();
				    		continue;
				    	}
			    	}
	    			String updatedString = messageCursor.getString(messageCursor.getColumnIndexOrThrow(KEY_UPDATED));
	    			// An empty or null updated time is treated as never shown, so the message is
	    			// taken at once.
	    			if ((updatedString == null) || (updatedString.equals("")) ) {
	    				res = fetchMessage(messageCursor);
	    				messageCursor.close();
	    				break;
	    			}
	    			try {
	    				Date updated = Flight.DATECOMPAREFORMAT.parse(updatedString);
	    				if (updated == null) {
		    				res = fetchMessage(messageCursor);
		    				messageCursor.close();
		    				break;
	    				}
				    	int per = messageCursor.getInt(messageCursor.getColumnIndexOrThrow(KEY_MESSAGEPER));
				    	// A per of 0 or less means the message is not shown again once it has an
				    	// updated time.
				    	if (per <= 0) {
				    		messageCursor.moveToNext();
				    		continue;
				    	}
				    	// per is in minutes: updated at 10:00 with per 90 becomes 11:30, and the
				    	// message is due once that moment is before now. The 60L keeps the
				    	// multiplication in long arithmetic.
				    	updated.setTime(updated.getTime() + per * 60L * 1000);
				    	Date now = new Date();
				    	if (updated.before(now)) {
		    				res = fetchMessage(messageCursor);
		    				messageCursor.close();
		    				break;
				    	}
	    			}
	    			catch (Exception pe) {
	    				// Any exception while parsing or checking counts as due, so a malformed
	    				// timestamp does not hide a message.
	    				res = fetchMessage(messageCursor);
	    				messageCursor.close();
	    				break;
	    			}
	    			messageCursor.moveToNext();
   				}
   			}
   			messageCursor.close();
    	}
    	// res.updateNow() runs on the chosen message, then its content values are written back
    	// through updateMessage, which finds the row by messageid.
    	if (res != null) {
    		//show this message, so update it to mark when it was last shown
    		res.updateNow();
    		ContentValues content = res.getContentValues();
    		updateMessage(content);
    	}
    	return res;
    }

    /**
     * Update a message using the input content
     * 
     * @param content values to use, including the id of the message to update
     */
    public boolean updateMessage(ContentValues content) throws IllegalArgumentException, ParseException {
    	// Finds the row by the messageid in content, which must include the version suffix, and
    	// updates it; returns false when no row has that id or the lookup fails.
    	boolean res = false;
		Cursor message = fetchMessage(content.getAsString(KEY_MESSAGEID));
    	if (message != null) {
    		if (message.getCount() > 0) {
    	    	long rowId = message.getLong(message.getColumnIndexOrThrow(KEY_ROWID));
		    	res = (mDb.update(DATABASE_MESSAGES_TABLE, content, KEY_ROWID + "=" + rowId, null) > 0);
    	    	message.close();
    		}
	    	message.close();
    	}
    	return res;
    }
    
    /**
     * update messages using newly retrieved messages list from control
     * 
     * @param newMessages list of new messages
     */
    public void updateMessages(Vector<Message> newMessages) {
    	// Each downloaded message goes through createMessage, so ids already stored under the
    	// current version are skipped. An exception on one message is logged and the loop moves
    	// on.
    	if (newMessages != null) {
    		Iterator<Message> it = newMessages.iterator() ;
        
        	while( it.hasNext() ){
	        	Message message = it.next();
	        	ContentValues content = message.getContentValues();
				try {
					// Messages not in newMessages are left in the table; this only adds.
					createMessage(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
    	}
    }
    
    /**
     * Create a weather object using the data provided
     * 
     * @param content content values used for creation
     * @return rowId, or -1 if failed
     */
    public long createWeather(ContentValues content) throws IllegalArgumentException, ParseException {
        // Rows are found by location: an existing row is updated in place and its id returned,
        // whether or not the update changed anything. Otherwise a new row is inserted with
        // retries, and -1 is returned when all attempts fail. content is modified when a row is
        // found: it gets KEY_ROWID.
        long rowId = -1;
		//check for existence
		Cursor weather = fetchWeather(content.getAsString(KEY_LOCATION));
		if (weather != null) {
			// If the lookup throws, fetchWeather returns null and the method goes on to insert.
			if (weather.getCount() > 0) {
				weather.moveToFirst();
				rowId = weather.getLong(weather.getColumnIndexOrThrow(KEY_ROWID));
			    content.put(KEY_ROWID, rowId);
			    updateWeather(content);
			}
			weather.close();
		}
		// rowId still -1 means no row for this location was found.
		if (rowId == -1) {
		    int count;
		    for (count = MAX_DB_RETRIES; count > 0; count--) {
		        try {
		            rowId = mDb.insertOrThrow(DATABASE_WEATHER_TABLE, null, content);
		        	break;
		        } catch (Exception e) {
		        	e.printStackTrace();
		    		Util.log(mCtx, TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
		        }
    		}
		}
        return rowId;
    }
    
    /**
     * Stores the current conditions for w.mLocation and its day forecasts, updating existing rows
     * by id and inserting missing ones. Returns false if the current-conditions write or any day
     * write fails.
     */
    public boolean updateWeather(UtilWeather w) throws IllegalArgumentException, ParseException {
		Cursor weather = fetchWeather(w.mLocation);
		long rowId = -1;
		if (weather != null) {
			if (weather.getCount() > 0) {
				rowId = weather.getLong(weather.getColumnIndexOrThrow(KEY_ROWID));
			}
			weather.close();
		}
		ContentValues content = new ContentValues();
	    // The row id is put in first so populateContentValues builds on a set that already names
	    // the row to update.
	    if (rowId != -1)
	    	content.put(KEY_ROWID, rowId);
	    // populateContentValues receives content and its return value replaces content.
	    content = w.populateContentValues(content);
	    boolean res = false;
	    if (rowId != -1) {
			res = updateWeather(content);
	    } else {
	    	if (createWeather(content) > 0) {
	    		res = true;
	    	}
	    }
   		// Existing forecast row ids for the location, in the order the query returns them. Day i
   		// reuses the i-th id, so with 3 stored rows and mForecastDays 5, days 0 to 2 update rows
   		// and days 3 and 4 are created. Stored rows beyond mForecastDays are left in place.
   		Vector<Long> forecastIds = new Vector<Long>();
	    Cursor forecastWeather = fetchWeatherForecast(w.mLocation);
	    if (forecastWeather != null) {
			if (forecastWeather.getCount() > 0) {
				forecastWeather.moveToFirst();
				do {
					rowId = forecastWeather.getLong(forecastWeather.getColumnIndexOrThrow(KEY_ROWID));
					if (rowId != -1) {
						forecastIds.add(rowId);
					}
				} while (forecastWeather.moveToNext());
			}
	 	    forecastWeather.close();
	    }
	    // A failure on one day sets res to false but the remaining days are still written.
	    for (int i = 0; i < w.mForecastDays; i++) {
	    	content = new ContentValues();
	    	rowId = -1;
	    	if (i < forecastIds.size()) {
	    		rowId = forecastIds.get(i);
	    	}
		    // populateContentValuesDay builds a fresh set for day i, replacing the empty one made
		    // above; the reused row id is added afterwards.
		    content = w.populateContentValuesDay(i);
		    if (rowId != -1)
				content.put(KEY_ROWID, rowId);
		    if (rowId != -1) {
				if (!updateWeatherForecast(content)) {
					res = false;
				}
		    } else {
		    	// createWeatherForecast looks for an existing row with the same location and day
		    	// number and updates it instead of inserting one.
		    	if (createWeatherForecast(content) <= 0) {
		    		res = false;
		    	}
		    }
	    }
	    return res;
    }
    
    /**
     * Update a weather object using the input values
     * 
     * @param content values to be used to update the weather
     * @return true if the weather was successfully updated, false otherwise
     */
    public boolean updateWeather(ContentValues content) throws IllegalArgumentException, ParseException {
    	// content must carry KEY_ROWID; a row id of 0 or less returns false without touching the
    	// table. Retries only when update throws, and returns true when a row changed.
    	long res = 0;
    	long rowId = content.getAsLong(KEY_ROWID);
        int count;
        for (count = MAX_DB_RETRIES; count > 0; count--) {
            try {
		    	if (rowId > 0) {
			    	res = mDb.update(DATABASE_WEATHER_TABLE, content, KEY_ROWID + "=" + rowId, null);
		    	}
		        return (res > 0);
            } catch (Exception e) {
            	e.printStackTrace();
    			Util.log(mCtx, TAG, "Could not update database: " + e.getMessage() + ", " + count + " remaining");
            }
		}
    	return (res > 0);
    }
    
    /**
     * Delete the weather object with the given rowId
     * 
     * @param rowId id of weather object to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteWeather(long rowId) throws IllegalArgumentException, ParseException {
        // Returns true when a row with this id existed and was deleted; only exceptions cause a
        // retry.
        int count;
        for (count = MAX_DB_RETRIES; count > 0; count--) {
            try {
		    	int res = mDb.delete(DATABASE_WEATHER_TABLE, KEY_ROWID + "=" + rowId, null);
		        return (res > 0);
            } catch (Exception e) {
            	e.printStackTrace();
            	Util.log(mCtx, TAG, "Could not delete from database: " + e.getMessage() + ", " + count + " remaining");
            }
		}
    	return false;
    }
    
    /**
     * Return a Cursor over the list of all weather in the database
     * 
     * @return Cursor over all weather
     */
    public Cursor fetchAllWeather(SQLiteDatabase db) {
    	// Returns null if the query throws; rows are sorted by location text, and the caller owns
    	// the cursor.
    	Cursor res = null;
        try {
	        res = db.query(DATABASE_WEATHER_TABLE, new String[] {KEY_ROWID, KEY_ROWID, KEY_LOCATION, KEY_CONDITIONS, 
	        	KEY_CONDITIONSINDEX, KEY_CURRENTTEMP, KEY_REALFEEL, KEY_WIND,
	        	KEY_HUMIDITY, KEY_PRECIPITATION, KEY_PRESSURE, KEY_VISIBILITY, KEY_UPDATED}, 
		        null, null, 
		        null, null, KEY_LOCATION + " asc");
        } catch (Exception e) {
         	e.printStackTrace();
        }
        return res;
    }

    /**
     * Return a Cursor over the list of all weather in the database
     * 
     * @return Cursor over all weather
     */
    public Cursor fetchAllWeather() {
    	return fetchAllWeather(mDb);
    }

    /**
     * Return a Cursor positioned at the weather that matches the given rowId
     * 
     * @param rowId rowId of weather object
     * @return Cursor positioned to matching weather, if found
     * @throws SQLException if weather not found/retrieved
     */
    public Cursor fetchWeather(long rowId) throws SQLException {

        // The cursor is moved to its first row, which is past the end when no weather row has this
        // id.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_WEATHER_TABLE, new String[] {KEY_ROWID, KEY_LOCATION, KEY_CONDITIONS,
	                		KEY_CONDITIONSINDEX, KEY_CURRENTTEMP, KEY_REALFEEL, KEY_WIND,
	                		KEY_HUMIDITY, KEY_PRECIPITATION, KEY_PRESSURE, KEY_VISIBILITY, KEY_UPDATED}, KEY_ROWID
	                        + "=" + rowId, null, null, null, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (cursor != null) {
        	cursor.moveToFirst();
        }
        return cursor;

    }
    
    /**
     * Return a Cursor positioned at the weather that matches the given parameters
     * 
     * @param location location string
     * @return Cursor positioned to matching weather, if found
     * @throws SQLException if weather not found/retrieved
     */
    public Cursor fetchWeather(String location) throws SQLException {

        // Exceptions are swallowed and reported as null. A null location is bound as the text
        // null, and the cursor is moved to its first row inside the try.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_WEATHER_TABLE, new String[] {KEY_ROWID, KEY_LOCATION, KEY_CONDITIONS, KEY_CONDITIONSINDEX,
	                		KEY_CURRENTTEMP, KEY_REALFEEL, KEY_WIND, KEY_HUMIDITY, KEY_PRECIPITATION, KEY_PRESSURE, KEY_VISIBILITY, KEY_UPDATED}, 
	                		KEY_LOCATION + "=?", new String[] {String.valueOf(location)}, null, null, null, null);
	        if (cursor != null) {
	        	cursor.moveToFirst();
	        }
        }
        catch (Exception e) {
        	cursor = null;
        }

        return cursor;
    }
    
    /**
     * Returns the current temperature and the conditions index joined by "|", so 72 and 3 give
     * 72|3; null when the location has no row.
     */
    public String fetchWeatherString(String location) throws SQLException {
		String res = null;
		Cursor weather = fetchWeather(location);
		if (weather != null) {
			if (weather.getCount() > 0) {
				res = weather.getString(weather.getColumnIndex(KEY_CURRENTTEMP)) + "|" + weather.getString(weather.getColumnIndex(KEY_CONDITIONSINDEX));
			}
			weather.close();
		}
		return res;    	
    }

    /**
     * Builds a UtilWeather from the weather row and the forecast cursor for the location, or
     * returns null when there is no weather row. The forecast cursor is passed to the UtilWeather
     * constructor and is not closed here.
     */
    public UtilWeather fetchUtilWeather(String location) throws SQLException {
    	UtilWeather w = null;
		Cursor cursor = fetchWeather(location);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				Cursor forecastCursor = fetchWeatherForecast(location);
				// fetchWeatherForecast may return null if its query throws, and that null is
				// passed on as the forecast cursor.
				w = new UtilWeather(cursor, forecastCursor);
			}
			cursor.close();
		}
		return w;    	
    }
    
    /**
     * Create a weather forecast object using the data provided
     * 
     * @param content content values used for creation
     * @return rowId, or -1 if failed
     */
    public long createWeatherForecast(ContentValues content) throws IllegalArgumentException, ParseException {
        // Rows are found by location and day number: an existing row is updated and its id
        // returned; otherwise a new row is inserted with retries, and -1 is returned when all
        // attempts fail. content must carry KEY_DAYNUM, since it is unboxed to an int for the
        // lookup.
        long rowId = -1;
		//check for existence
		Cursor forecastDay = fetchWeatherForecast(content.getAsString(KEY_LOCATION), content.getAsInteger(KEY_DAYNUM));
		if (forecastDay != null) {
			if (forecastDay.getCount() > 0) {
				forecastDay.moveToFirst();
				rowId = forecastDay.getLong(forecastDay.getColumnIndexOrThrow(KEY_ROWID));
			    content.put(KEY_ROWID, rowId);
			    updateWeatherForecast(content);
			}
			forecastDay.close();
		}
		if (rowId == -1) {
		    int count;
		    for (count = MAX_DB_RETRIES; count > 0; count--) {
		        try {
		            rowId = mDb.insertOrThrow(DATABASE_FORECAST_TABLE, null, content);
		        	break;
		        } catch (Exception e) {
		        	e.printStackTrace();
		    		Util.log(mCtx, TAG, "Could not insert into database: " + e.getMessage() + ", " + count + " remaining");
		        }
    		}
		}
        return rowId;
    }
    
    /**
     * Update a weather forecast object using the input values
     * 
     * @param content values to be used to update the forecast
     * @return true if the forecast was successfully updated, false otherwise
     */
    public boolean updateWeatherForecast(ContentValues content) throws IllegalArgumentException, ParseException {
    	// content must carry KEY_ROWID; a row id of 0 or less returns false with no write. Retries
    	// only when update throws.
    	long res = 0;
    	long rowId = content.getAsLong(KEY_ROWID);
        int count;
        for (count = MAX_DB_RETRIES; count > 0; count--) {
            try {
		    	if (rowId > 0) {
			    	res = mDb.update(DATABASE_FORECAST_TABLE, content, KEY_ROWID + "=" + rowId, null);
		    	}
		        return (res > 0);
            } catch (Exception e) {
            	e.printStackTrace();
    			Util.log(mCtx, TAG, "Could not update database: " + e.getMessage() + ", " + count + " remaining");
            }
		}
    	return (res > 0);
    }
    
    /**
     * Return a Cursor positioned at the weather forecast that matches the given parameters
     * 
     * @param location location string
     * @return Cursor positioned to matching weather, if found
     * @throws SQLException if weather not found/retrieved
     */
    public Cursor fetchWeatherForecast(String location) throws SQLException {

        // Returns all forecast rows for the location in the order SQLite yields them, moved to the
        // first row, or null if the query throws. updateWeather(UtilWeather) pairs these rows with
        // day indexes by position.
        Cursor cursor = null;
        try {
	        cursor =
	                mDb.query(true, DATABASE_FORECAST_TABLE, 
	                		new String[] {KEY_ROWID, KEY_LOCATION, KEY_DAYNUM, KEY_DAYLABEL, KEY_ICON, KEY_PHRASE, 
	                		KEY_HIGH, KEY_REALFEELHIGH, KEY_PRECIP, KEY_NIGHTICON, KEY_NIGHTPHRASE, KEY_LOW, KEY_REALFEELLOW, KEY_NIGHTPRECIP}, 
	                		KEY_LOCATION + "=?", new String[] {String.valueOf(location)}, null, null, null, null);
	        if (cursor != null) {
	        	cursor.moveToFirst();
	        }
        }
        catch (Exception e) {
        	cursor = null;
        }

        return cursor;
    }
    
    /**
     * Return a Cursor positioned at the weather forecast day that matches the given parameters
     * 
     * @param location location string
     * @param day day number
     * @return Cursor positioned to matching weather, if found
     * @throws SQLException if weather not found/retrieved
     */
    public Cursor fetchWeatherForecast(String location, int day) throws SQLException {

        // Binds the location as an argument and matches the day number as an integer literal;
        // returns null on any exception.
        Cursor cursor = null;
        try {
        	// day comes from an int, so the text built here is always a plain integer literal in
        	// the where clause.
        	String dayString = Integer.toString(day);
	        cursor =
	                mDb.query(true, DATABASE_FORECAST_TABLE, 
	                		new String[] {KEY_ROWID, KEY_LOCATION, KEY_DAYNUM, KEY_DAYLABEL, KEY_ICON, KEY_PHRASE, 
	                		KEY_HIGH, KEY_REALFEELHIGH, KEY_PRECIP, KEY_NIGHTICON, KEY_NIGHTPHRASE, KEY_LOW, KEY_REALFEELLOW, KEY_NIGHTPRECIP}, 
	                		KEY_LOCATION + "=? AND " + KEY_DAYNUM + "=" + dayString, new String[] {String.valueOf(location)}, null, null, null, null);
	        if (cursor != null) {
	        	cursor.moveToFirst();
	        }
        }
        catch (Exception e) {
        	cursor = null;
        }

        return cursor;
    }
}
