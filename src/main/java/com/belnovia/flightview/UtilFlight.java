/*
 * Holds one tracked flight as a flat record of an int active flag and string fields, and moves it
 * between the app's data forms: Bundle and Intent extras, SQLite Cursor rows and ContentValues, a
 * parsed Flight, a HashMapParcel and a plain String map. All of these use one shared set of
 * lowercase keys, which also serve as column names, so a key must be changed in every reader and
 * writer at once. Every constructor except the no-argument one calls fixData when its source is
 * non-null. fixData resets the map address, defaults the alert flag and builds a lookup query
 * once. updateFlight refreshes live data from a newer Flight and keeps the notes, alert, calendar
 * and query fields, and the populate methods write the fields back out.
 */
package com.belnovia.flightview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.belnovia.fvxml.Flight;

import java.util.Date;
import java.util.Map;

/**
 * Instances are mutable and their fields are public. updateFlight and populateContentValues both
 * change fields in place, so every holder of the same instance sees those changes.
 */
public class UtilFlight {
	/**
	 * Kept as an int in Bundle, Intent and ContentValues, but as decimal text in HashMapParcel and
	 * in the plain map, where Integer.parseInt turns it back into an int.
	 */
	public int mActive;
	public String mAirline;
	public String mFlightNumber;
	public String mCodeShareAirline;
	public String mCodeShareFlightNumber;
	public String mFlightStatus;
	public String mAltitude;
	public String mSpeed;
	public String mDepartAirport;
	public String mSchedDepart;
	public String mDepartLabel;
	public String mAllDepartLabels;
	public String mDepartData;
	public String mAllDepartData;
	public String mDepartCompare;
	public String mDepartCompareUtc;
	public String mDepartTermGate;
	public String mDepartWeather;
	/**
	 * Never taken from a Flight. It is set to an empty string by the Flight and HashMapParcel
	 * constructors, read back from stored forms, or copied from mDepartCompare inside
	 * populateContentValues when the status starts with "Delayed".
	 */
	public String mDepartAlertCompare;
	public String mSchedArrive;
	public String mArriveAirport;
	public String mArriveLabel;
	/**
	 * Every constructor and populate method uses the key "allarrivalabels" for this field, so any
	 * change to that spelling must be made in all of them together, along with the matching
	 * database column.
	 */
	public String mAllArriveLabels;
	public String mArriveData;
	public String mAllArriveData;
	public String mRemaining;
	public String mArriveCompare;
	public String mArriveCompareUtc;
	public String mArriveTermGate;
	public String mArriveWeather;
	public String mDivertAirport;
	public String mAllDivertLabels;
	public String mAllDivertData;
	public String mRecoverAirport;
	public String mAllRecoverLabels;
	public String mAllRecoverData;
	public String mBaggage;
	public String mNotes;
	/**
	 * fixData sets this to "1" whenever a source leaves it null.
	 */
	public String mAlert;
	public String mCalendar;
	/**
	 * fixData replaces any non-null value with one fixed tracker address, so only whether the
	 * source supplied a value survives.
	 */
	public String mMapUrl;
	/**
	 * fixData builds this from airline, flight number, departure airport and departure date when
	 * no stored query is supplied. A non-null value is kept unchanged from then on.
	 */
	public String mQuery;
	public String mUpdated;
	
	/**
	 * Leaves every string null and mActive at 0 without calling fixData, so unlike the other
	 * constructors mAlert and mQuery stay null until a caller sets them.
	 */
	public UtilFlight ()
	{
		mActive = 0;
		mAirline = null;
		mFlightNumber = null;
		mCodeShareAirline = null;
		mCodeShareFlightNumber = null;
		mFlightStatus = null;
		mAltitude = null;
		mSpeed = null;
		mDepartAirport = null;
		mSchedDepart = null;
		mDepartLabel = null;
		mAllDepartLabels = null;
		mDepartData = null;
		mAllDepartData = null;
		mDepartCompare = null;
		mDepartCompareUtc = null;
		mDepartAlertCompare = null;
		mDepartTermGate = null;
		mDepartWeather = null;
		mSchedArrive = null;
		mArriveAirport = null;
		mArriveLabel = null;
		mAllArriveLabels = null;
		mArriveData = null;
		mAllArriveData = null;
		mRemaining = null;
		mArriveCompare = null;
		mArriveCompareUtc = null;
		mArriveTermGate = null;
		mArriveWeather = null;
		mDivertAirport = null;
		mAllDivertLabels = null;
		mAllDivertData = null;
		mRecoverAirport = null;
		mAllRecoverLabels = null;
		mAllRecoverData = null;
		mBaggage = null;
		mNotes = null;
		mAlert = null;
		mCalendar = null;
		mMapUrl = null;
		mQuery = null;
		mUpdated = null;
	}
	
	/**
	 * Reads the same keys that populateBundle and populateIntent write, so it can rebuild a flight
	 * from a Bundle or from an Intent's extras. A missing key gives 0 for active and null for a
	 * string. A null bundle gives all defaults, after which fixData still sets mAlert to "1" and
	 * builds a query from the null parts.
	 */
	public UtilFlight (Bundle b)
	{
		mActive = (b != null ? b.getInt("active") : 0);
		mAirline = (b != null ? b.getString("airline") : null);
		mFlightNumber = (b != null ? b.getString("flightnumber") : null);
		mCodeShareAirline = (b != null ? b.getString("codeshareairline") : null);
		mCodeShareFlightNumber = (b != null ? b.getString("codeshareflightnumber") : null);
		mFlightStatus = (b != null ? b.getString("status") : null);
		mAltitude = (b != null ? b.getString("altitude") : null);
		mSpeed = (b != null ? b.getString("speed") : null);
		mDepartAirport = (b != null ? b.getString("depart") : null);
		mSchedDepart = (b != null ? b.getString("scheddepart") : null);
		mDepartLabel = (b != null ? b.getString("departlabel") : null);
		mAllDepartLabels = (b != null ? b.getString("alldepartlabels") : null);
		mDepartData = (b != null ? b.getString("departdata") : null);
		mAllDepartData = (b != null ? b.getString("alldepartdata") : null);
		mDepartCompare = (b != null ? b.getString("departcompare") : null);
		mDepartCompareUtc = (b != null ? b.getString("departcompareutc") : null);
		mDepartAlertCompare = (b != null ? b.getString("departalertcompare") : null);
		mDepartTermGate = (b != null ? b.getString("departtermgate") : null);
		mDepartWeather = (b != null ? b.getString("departweather") : null);
		mSchedArrive = (b != null ? b.getString("schedarrive") : null);
		mArriveAirport = (b != null ? b.getString("arrive") : null);
		mArriveLabel = (b != null ? b.getString("arrivelabel") : null);
		mAllArriveLabels = (b != null ? b.getString("allarrivalabels") : null);
		mArriveData = (b != null ? b.getString("arrivedata") : null);
		mAllArriveData = (b != null ? b.getString("allarrivedata") : null);
		mRemaining = (b != null ? b.getString("remaining") : null);
		mArriveCompare = (b != null ? b.getString("arrivecompare") : null);
		mArriveCompareUtc = (b != null ? b.getString("arrivecompareutc") : null);
		mArriveTermGate = (b != null ? b.getString("arrivetermgate") : null);
		mArriveWeather = (b != null ? b.getString("arriveweather") : null);
		mDivertAirport = (b != null ? b.getString("divert") : null);
		mAllDivertLabels = (b != null ? b.getString("alldivertlabels") : null);
		mAllDivertData = (b != null ? b.getString("alldivertdata") : null);
		mRecoverAirport = (b != null ? b.getString("recover") : null);
		mAllRecoverLabels = (b != null ? b.getString("allrecoverlabels") : null);
		mAllRecoverData = (b != null ? b.getString("allrecoverdata") : null);
		mBaggage = (b != null ? b.getString("baggage") : null);
		mNotes = (b != null ? b.getString("notes") : null);
		mAlert = (b != null ? b.getString("alert") : null);
		mCalendar = (b != null ? b.getString("calendar") : null);
		mMapUrl = (b != null ? b.getString("mapurl") : null);
		mQuery = (b != null ? b.getString("query") : null);
		mUpdated = (b != null ? b.getString("updated") : null);
		// Must run after all fields are assigned, because the query it builds reads airline,
		// flight number, departure airport and mDepartCompare.
		fixData ();
	}
	
	/**
	 * Reads the cursor's current row, so the caller must already have moved it onto a row.
	 * getColumnIndexOrThrow throws IllegalArgumentException for any absent column, so the query
	 * must select every column that populateContentValues writes.
	 */
	public UtilFlight (Cursor c)
	{
		// Read as an int, matching the int that populateContentValues stores under the same
		// column.
		mActive = c.getInt(c.getColumnIndexOrThrow("active"));
		mAirline = c.getString(c.getColumnIndexOrThrow("airline"));
		mFlightNumber = c.getString(c.getColumnIndexOrThrow("flightnumber"));
		mCodeShareAirline = c.getString(c.getColumnIndexOrThrow("codeshareairline"));
		mCodeShareFlightNumber = c.getString(c.getColumnIndexOrThrow("codeshareflightnumber"));
		mFlightStatus = c.getString(c.getColumnIndexOrThrow("status"));
		mAltitude = c.getString(c.getColumnIndexOrThrow("altitude"));
		mSpeed = c.getString(c.getColumnIndexOrThrow("speed"));
		mDepartAirport = c.getString(c.getColumnIndexOrThrow("depart"));
		mSchedDepart = c.getString(c.getColumnIndexOrThrow("scheddepart"));
		mDepartLabel = c.getString(c.getColumnIndexOrThrow("departlabel"));
		mAllDepartLabels = c.getString(c.getColumnIndexOrThrow("alldepartlabels"));
		mDepartData = c.getString(c.getColumnIndexOrThrow("departdata"));
		mAllDepartData = c.getString(c.getColumnIndexOrThrow("alldepartdata"));
		mDepartCompare = c.getString(c.getColumnIndexOrThrow("departcompare"));
		mDepartCompareUtc = c.getString(c.getColumnIndexOrThrow("departcompareutc"));
		mDepartAlertCompare = c.getString(c.getColumnIndexOrThrow("departalertcompare"));
		mDepartTermGate = c.getString(c.getColumnIndexOrThrow("departtermgate"));
		mDepartWeather = c.getString(c.getColumnIndexOrThrow("departweather"));
		mSchedArrive = c.getString(c.getColumnIndexOrThrow("schedarrive"));
		mArriveAirport = c.getString(c.getColumnIndexOrThrow("arrive"));
		mArriveLabel = c.getString(c.getColumnIndexOrThrow("arrivelabel"));
		mAllArriveLabels = c.getString(c.getColumnIndexOrThrow("allarrivalabels"));
		mArriveData = c.getString(c.getColumnIndexOrThrow("arrivedata"));
		mAllArriveData = c.getString(c.getColumnIndexOrThrow("allarrivedata"));
		mRemaining = c.getString(c.getColumnIndexOrThrow("remaining"));
		mArriveCompare = c.getString(c.getColumnIndexOrThrow("arrivecompare"));
		mArriveCompareUtc = c.getString(c.getColumnIndexOrThrow("arrivecompareutc"));
		mArriveTermGate = c.getString(c.getColumnIndexOrThrow("arrivetermgate"));
		mArriveWeather = c.getString(c.getColumnIndexOrThrow("arriveweather"));
		mDivertAirport = c.getString(c.getColumnIndexOrThrow("divert"));
		mAllDivertLabels = c.getString(c.getColumnIndexOrThrow("alldivertlabels"));
		mAllDivertData = c.getString(c.getColumnIndexOrThrow("alldivertdata"));
		mRecoverAirport = c.getString(c.getColumnIndexOrThrow("recover"));
		mAllRecoverLabels = c.getString(c.getColumnIndexOrThrow("allrecoverlabels"));
		mAllRecoverData = c.getString(c.getColumnIndexOrThrow("allrecoverdata"));
		mBaggage = c.getString(c.getColumnIndexOrThrow("baggage"));
		mNotes = c.getString(c.getColumnIndexOrThrow("notes"));
		mAlert = c.getString(c.getColumnIndexOrThrow("alert"));
		mCalendar = c.getString(c.getColumnIndexOrThrow("calendar"));
		mMapUrl = c.getString(c.getColumnIndexOrThrow("mapurl"));
		mQuery = c.getString(c.getColumnIndexOrThrow("query"));
		mUpdated = c.getString(c.getColumnIndexOrThrow("updated"));
		fixData ();
	}
	
	/**
	 * Copies live data from a parsed Flight and gives the notes, alert, calendar and departure
	 * alert compare fields their starting values. mQuery is never assigned here, so fixData always
	 * builds a fresh query for a new flight. With a null flight nothing is assigned and fixData is
	 * skipped, which leaves the same state as the no-argument constructor.
	 */
	public UtilFlight (Context context, Flight flt)
	{
		if (flt != null)
		{
			mActive = flt.getActive();
			mAirline = flt.getAirlineCode();
			mFlightNumber = flt.getFlightNumber();
			mCodeShareAirline = flt.getCodeShareAirline();
			mCodeShareFlightNumber = flt.getCodeShareFlightNumber();
			mFlightStatus = flt.getFlightStatus();
			mAltitude = flt.getAltitude();
			mSpeed = flt.getSpeed();
			// Uses the primary departure when present, otherwise the alternate departure,
			// otherwise an empty string. The arrival airport and baggage below use the same
			// fallback order.
			mDepartAirport = (flt.getDeparture() != null ? flt.getDeparture().getAirportCode() : (flt.getAlternateDeparture() != null ? flt.getAlternateDeparture().getAirportCode() : ""));
			mDepartCompare = flt.getDepartCompare();
			mDepartCompareUtc = flt.getDepartCompareUtc();
			mDepartAlertCompare = "";
			mSchedDepart = flt.getSchedDepart();
			mDepartLabel = flt.getDepartLabel();
			mAllDepartLabels = flt.getAllDepartLabels();
			mDepartData = flt.getDepartData();
			mAllDepartData = flt.getAllDepartData();
			// Terminal and gate come only from the primary departure. A flight with only an
			// alternate departure gets an empty string here, even though its airport code was
			// filled.
			mDepartTermGate = (flt.getDeparture() != null ? flt.getDeparture().getTerminalGate() : "");
			mDepartWeather = flt.getDepartWeather();
			mSchedArrive = flt.getSchedArrive();
			mArriveAirport = (flt.getArrival() != null ? flt.getArrival().getAirportCode() : (flt.getAlternateArrival() != null ? flt.getAlternateArrival().getAirportCode() : ""));
			mArriveLabel = flt.getArriveLabel();
			mAllArriveLabels = flt.getAllArriveLabels();
			mArriveData = flt.getArriveData();
			mAllArriveData = flt.getAllArriveData();
			mRemaining = flt.getTimeRemaining();
			mArriveCompare = flt.getArriveCompare();
			mArriveCompareUtc = flt.getArriveCompareUtc();
			// Like the departure gate, this reads only the primary arrival and does not fall back
			// to the alternate.
			mArriveTermGate = (flt.getArrival() != null ? flt.getArrival().getTerminalGate() : "");
			mArriveWeather = flt.getArriveWeather();
			mDivertAirport = flt.getDivertAirport();
			mAllDivertLabels = flt.getAllDivertLabels();
			mAllDivertData = flt.getAllDivertData();
			mRecoverAirport = flt.getRecoverAirport();
			mAllRecoverLabels = flt.getAllRecoverLabels();
			mAllRecoverData = flt.getAllRecoverData();
			mNotes = "";
			mAlert = "1";
			mCalendar = "0";
			mBaggage = (flt.getArrival() != null ? flt.getArrival().getBaggage() : (flt.getAlternateArrival() != null ? flt.getAlternateArrival().getBaggage() : ""));
			mMapUrl = flt.getMapUrl();
			mUpdated = flt.getUpdated();
			fixData ();
		}
	}
	
	/**
	 * Reverses getHashMapParcel, casting each value to String. The "active" entry must be present
	 * and numeric, because Integer.parseInt throws NumberFormatException on null or non-numeric
	 * text. A null map skips every assignment and fixData.
	 */
	public UtilFlight (HashMapParcel map)
	{
		if (map != null) {
			mActive = Integer.parseInt((String) map.get("active"));
			mAirline = (String) map.get("airline");
			mFlightNumber = (String) map.get("flightnumber");
			mCodeShareAirline = (String) map.get("codeshareairline");
			mCodeShareFlightNumber = (String) map.get("codeshareflightnumber");
			mFlightStatus = (String) map.get("status");
			mAltitude = (String) map.get("altitude");
			mSpeed = (String) map.get("speed");
			mDepartAirport = (String) map.get("depart");
			mSchedDepart = (String) map.get("scheddepart");
			mDepartLabel = (String) map.get("departlabel");
			mAllDepartLabels = (String) map.get("alldepartlabels");
			mDepartData = (String) map.get("departdata");
			mAllDepartData = (String) map.get("alldepartdata");
			mDepartCompare = (String) map.get("departcompare");
			mDepartCompareUtc = (String) map.get("departcompareutc");
			// getHashMapParcel writes no "departalertcompare" key, so this field starts as an
			// empty string instead of being read.
			mDepartAlertCompare = "";
			mDepartTermGate = (String) map.get("departtermgate");
			mDepartWeather = (String) map.get("departweather");
			mSchedArrive = (String) map.get("schedarrive");
			mArriveAirport = (String) map.get("arrive");
			mArriveLabel = (String) map.get("arrivelabel");
			mAllArriveLabels = (String) map.get("allarrivalabels");
			mArriveData = (String) map.get("arrivedata");
			mAllArriveData = (String) map.get("allarrivedata");
			mRemaining = (String) map.get("remaining");
			mArriveCompare = (String) map.get("arrivecompare");
			mArriveCompareUtc = (String) map.get("arrivecompareutc");
			mArriveTermGate = (String) map.get("arrivetermgate");
			mArriveWeather = (String) map.get("arriveweather");
			mDivertAirport = (String) map.get("divert");
			mAllDivertLabels = (String) map.get("alldivertlabels");
			mAllDivertData = (String) map.get("alldivertdata");
			mRecoverAirport = (String) map.get("recover");
			mAllRecoverLabels = (String) map.get("allrecoverlabels");
			mAllRecoverData = (String) map.get("allrecoverdata");
			mBaggage = (String) map.get("baggage");
			mNotes = (String) map.get("notes");
			mAlert = (String) map.get("alert");
			mCalendar = (String) map.get("calendar");
			mMapUrl = (String) map.get("mapurl");
			mQuery = (String) map.get("query");
			mUpdated = (String) map.get("updated");
			fixData ();
		}
	}
	
	/**
	 * Checks each key with containsKey, so a missing key gives null, or 0 for active, instead of
	 * failing. An "active" value that is present but not a decimal integer still makes
	 * Integer.parseInt throw. Unlike the HashMapParcel constructor, this one reads
	 * "departalertcompare", and a null map still reaches fixData.
	 */
	public UtilFlight (Map<String,String> map)
	{
		mActive = (map != null && map.containsKey ("active") ? Integer.parseInt (map.get("active")) : 0);
		mAirline = (map != null && map.containsKey ("airline") ? map.get("airline") : null);
		mFlightNumber = (map != null && map.containsKey ("flightnumber") ? map.get("flightnumber") : null);
		mCodeShareAirline = (map != null && map.containsKey ("codeshareairline") ? map.get("codeshareairline") : null);
		mCodeShareFlightNumber = (map != null && map.containsKey ("codeshareflightnumber") ? map.get("codeshareflightnumber") : null);
		mFlightStatus = (map != null && map.containsKey ("status") ? map.get("status") : null);
		mAltitude = (map != null && map.containsKey ("altitude") ? map.get("altitude") : null);
		mSpeed = (map != null && map.containsKey ("speed") ? map.get("speed") : null);
		mDepartAirport = (map != null && map.containsKey ("depart") ? map.get("depart") : null);
		mSchedDepart = (map != null && map.containsKey ("scheddepart") ? map.get("scheddepart") : null);
		mDepartLabel = (map != null && map.containsKey ("departlabel") ? map.get("departlabel") : null);
		mAllDepartLabels = (map != null && map.containsKey ("alldepartlabels") ? map.get("alldepartlabels") : null);
		mDepartData = (map != null && map.containsKey ("departdata") ? map.get("departdata") : null);
		mAllDepartData = (map != null && map.containsKey ("alldepartdata") ? map.get("alldepartdata") : null);
		mDepartCompare = (map != null && map.containsKey ("departcompare") ? map.get("departcompare") : null);
		mDepartCompareUtc = (map != null && map.containsKey ("departcompareutc") ? map.get("departcompareutc") : null);
		mDepartAlertCompare = (map != null && map.containsKey ("departalertcompare") ? map.get("departalertcompare") : null);
		mDepartTermGate = (map != null && map.containsKey ("departtermgate") ? map.get("departtermgate") : null);
		mDepartWeather = (map != null && map.containsKey ("departweather") ? map.get("departweather") : null);
		mSchedArrive = (map != null && map.containsKey ("schedarrive") ? map.get("schedarrive") : null);
		mArriveAirport = (map != null && map.containsKey ("arrive") ? map.get("arrive") : null);
		mArriveLabel = (map != null && map.containsKey ("arrivelabel") ? map.get("arrivelabel") : null);
		mAllArriveLabels = (map != null && map.containsKey ("allarrivalabels") ? map.get("allarrivalabels") : null);
		mArriveData = (map != null && map.containsKey ("arrivedata") ? map.get("arrivedata") : null);
		mAllArriveData = (map != null && map.containsKey ("allarrivedata") ? map.get("allarrivedata") : null);
		mRemaining = (map != null && map.containsKey ("remaining") ? map.get("remaining") : null);
		mArriveCompare = (map != null && map.containsKey ("arrivecompare") ? map.get("arrivecompare") : null);
		mArriveCompareUtc = (map != null && map.containsKey ("arrivecompareutc") ? map.get("arrivecompareutc") : null);
		mArriveTermGate = (map != null && map.containsKey ("arrivetermgate") ? map.get("arrivetermgate") : null);
		mArriveWeather = (map != null && map.containsKey ("arriveweather") ? map.get("arriveweather") : null);
		mDivertAirport = (map != null && map.containsKey ("divert") ? map.get("divert") : null);
		mAllDivertLabels = (map != null && map.containsKey ("alldivertlabels") ? map.get("alldivertlabels") : null);
		mAllDivertData = (map != null && map.containsKey ("alldivertdata") ? map.get("alldivertdata") : null);
		mRecoverAirport = (map != null && map.containsKey ("recover") ? map.get("recover") : null);
		mAllRecoverLabels = (map != null && map.containsKey ("allrecoverlabels") ? map.get("allrecoverlabels") : null);
		mAllRecoverData = (map != null && map.containsKey ("allrecoverdata") ? map.get("allrecoverdata") : null);
		mBaggage = (map != null && map.containsKey ("baggage") ? map.get("baggage") : null);
		mNotes = (map != null && map.containsKey ("notes") ? map.get("notes") : null);
		mAlert = (map != null && map.containsKey ("alert") ? map.get("alert") : null);
		mCalendar = (map != null && map.containsKey ("calendar") ? map.get("calendar") : null);
		mMapUrl = (map != null && map.containsKey ("mapurl") ? map.get("mapurl") : null);
		mQuery = (map != null && map.containsKey ("query") ? map.get("query") : null);
		mUpdated = (map != null && map.containsKey ("updated") ? map.get("updated") : null);
		fixData ();
	}
	
	/**
	 * Refreshes the Flight-derived fields in place and leaves mNotes, mAlert, mCalendar, mQuery
	 * and mDepartAlertCompare as they were. It calls getDeparture() and getArrival() without null
	 * checks, so it requires both to be present. The Flight constructor, by contrast, falls back
	 * to the alternates. A null flight changes nothing.
	 */
	public void updateFlight (Flight flt)
	{
		if (flt != null)
		{
			mActive = flt.getActive();
			mAirline = flt.getAirlineCode();
			mFlightNumber = flt.getFlightNumber();
			mCodeShareAirline = flt.getCodeShareAirline();
			mCodeShareFlightNumber = flt.getCodeShareFlightNumber();
			mFlightStatus = flt.getFlightStatus();
			mAltitude = flt.getAltitude();
			mSpeed = flt.getSpeed();
			mDepartAirport = flt.getDeparture().getAirportCode();
			mDepartCompare = flt.getDepartCompare();
			mDepartCompareUtc = flt.getDepartCompareUtc();
			mSchedDepart = flt.getSchedDepart();
			mDepartLabel = flt.getDepartLabel();
			mAllDepartLabels = flt.getAllDepartLabels();
			mDepartData = flt.getDepartData();
			mAllDepartData = flt.getAllDepartData();
			mDepartTermGate = flt.getDeparture().getTerminalGate();
			mDepartWeather = flt.getDepartWeather();
			mSchedArrive = flt.getSchedArrive();
			mArriveAirport = flt.getArrival().getAirportCode();
			mArriveLabel = flt.getArriveLabel();
			mAllArriveLabels = flt.getAllArriveLabels();
			mArriveData = flt.getArriveData();
			mAllArriveData = flt.getAllArriveData();
			mRemaining = flt.getTimeRemaining();
			mArriveCompare = flt.getArriveCompare();
			mArriveCompareUtc = flt.getArriveCompareUtc();
			mArriveTermGate = flt.getArrival().getTerminalGate();
			mArriveWeather = flt.getArriveWeather();
			mDivertAirport = flt.getDivertAirport();
			mAllDivertLabels = flt.getAllDivertLabels();
			mAllDivertData = flt.getAllDivertData();
			mRecoverAirport = flt.getRecoverAirport();
			mAllRecoverLabels = flt.getAllRecoverLabels();
			mAllRecoverData = flt.getAllRecoverData();
			// Baggage here comes only from the primary arrival, with no alternate fallback.
			mBaggage = flt.getArrival().getBaggage();
			mMapUrl = flt.getMapUrl();
			mUpdated = flt.getUpdated();
			// On a flight that already has a query, this call only resets mMapUrl and, if it is
			// null, mAlert. The query is rebuilt only when it is still null.
			fixData ();
		}
	}
	
	/**
	 * Normalizes fields after each load. The query step reads fields the caller has already set
	 * and never touches a non-null mQuery, so a stored query survives reloads unchanged.
	 */
	private void fixData ()
	{
		// A null address stays null, so a flight whose source gave no map address keeps none.
		if (mMapUrl != null)
			mMapUrl = "http://tracker.example/app/TrackerCGI.exe?qtype=gif";
		if (mAlert == null)
			mAlert = "1";
		if (mQuery == null)
		{
			// builds the lookup query: flight id, departure airport and departure date as yyyyMMdd
			StringBuilder query = new StringBuilder ();
			// StringBuilder appends a null reference as the text "null", so a missing airline or
			// flight number ends up inside the query instead of causing a failure. Airline and
			// number are joined with no separator between them.
			query.append ("?acid=").append (mAirline).append (mFlightNumber);
			query.append ("&depap=").append (mDepartAirport);
			try {
				// Without a departure compare value the date part is left out, and the query ends
				// after the airport code.
				if (mDepartCompare != null)
				{
					// Parsed with Flight's shared format, so mDepartCompare must be in that
					// format. The Date getters then give the year as an offset from 1900, a
					// zero-based month and the day of the month, all in the default time zone.
					Date departdate = Flight.DATECOMPAREFORMAT.parse(mDepartCompare);
					query.append ("&depdate=").append (departdate.getYear () + 1900);
					// Pads the month to two digits. For the third month getMonth returns 2, so 2 +
					// 1 = 3 is less than 10 and "0" is written first, which gives "03".
					if (departdate.getMonth () + 1 < 10)
						query.append ("0");
					query.append (departdate.getMonth () + 1);
					// Pads the day the same way. Day 5 is written as "05", so the third month on
					// day 5 yields "&depdate=" followed by the four-digit year and then "0305".
					if (departdate.getDate() < 10)
						query.append ("0");
					query.append (departdate.getDate ());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Assigned even after a parse failure, so mQuery is non-null after every fixData call.
			mQuery = query.toString ();
		}
	}
	
	/**
	 * Writes every field under the keys the Bundle constructor reads, so a receiver can rebuild
	 * the flight from the intent's extras. Returns the same intent, so calls can be chained.
	 */
	public Intent populateIntent (Intent intent) {
		intent.putExtra("active", mActive);
		intent.putExtra("airline", mAirline);
		intent.putExtra("flightnumber", mFlightNumber);
		intent.putExtra("codeshareairline", mCodeShareAirline);
		intent.putExtra("codeshareflightnumber", mCodeShareFlightNumber);
		intent.putExtra("status", mFlightStatus);
		intent.putExtra("altitude", mAltitude);
		intent.putExtra("speed", mSpeed);
		intent.putExtra("depart", mDepartAirport);
		intent.putExtra("scheddepart", mSchedDepart);
		intent.putExtra("departlabel", mDepartLabel);
		intent.putExtra("alldepartlabels", mAllDepartLabels);
		intent.putExtra("departdata", mDepartData);
		intent.putExtra("alldepartdata", mAllDepartData);
		intent.putExtra("departcompare", mDepartCompare);
		intent.putExtra("departcompareutc", mDepartCompareUtc);
		intent.putExtra("departalertcompare", mDepartAlertCompare);
		intent.putExtra("departtermgate", mDepartTermGate);
		intent.putExtra("departweather", mDepartWeather);
		intent.putExtra("schedarrive", mSchedArrive);
		intent.putExtra("arrive", mArriveAirport);
		intent.putExtra("arrivelabel", mArriveLabel);
		intent.putExtra("allarrivalabels", mAllArriveLabels);
		intent.putExtra("arrivedata", mArriveData);
		intent.putExtra("allarrivedata", mAllArriveData);
		intent.putExtra("remaining", mRemaining);
		intent.putExtra("arrivecompare", mArriveCompare);
		intent.putExtra("arrivecompareutc", mArriveCompareUtc);
		intent.putExtra("arrivetermgate", mArriveTermGate);
		intent.putExtra("arriveweather", mArriveWeather);
		intent.putExtra("divert", mDivertAirport);
		intent.putExtra("alldivertlabels", mAllDivertLabels);
		intent.putExtra("alldivertdata", mAllDivertData);
		intent.putExtra("recover", mRecoverAirport);
		intent.putExtra("allrecoverlabels", mAllRecoverLabels);
		intent.putExtra("allrecoverdata", mAllRecoverData);
		intent.putExtra("baggage", mBaggage);
		intent.putExtra("notes", mNotes);
		intent.putExtra("alert", mAlert);
		intent.putExtra("calendar", mCalendar);
		intent.putExtra("mapurl", mMapUrl);
		intent.putExtra("query", mQuery);
		intent.putExtra("updated", mUpdated);
		return intent;
	}
	
	/**
	 * Builds a database row using the column names the Cursor constructor reads back. Returns the
	 * passed object so it can go straight into an insert or update call.
	 */
	public ContentValues populateContentValues (ContentValues initialValues) {
		initialValues.put("active", mActive);
		initialValues.put("airline", mAirline);
		initialValues.put("flightnumber", mFlightNumber);
		initialValues.put("codeshareairline", mCodeShareAirline);
		initialValues.put("codeshareflightnumber", mCodeShareFlightNumber);
		initialValues.put("status", mFlightStatus);
		initialValues.put("altitude", mAltitude);
		initialValues.put("speed", mSpeed);
		initialValues.put("depart", mDepartAirport);
		initialValues.put("scheddepart", mSchedDepart);
		initialValues.put("departlabel", mDepartLabel);
		initialValues.put("alldepartlabels", mAllDepartLabels);
		initialValues.put("departdata", mDepartData);
		initialValues.put("alldepartdata", mAllDepartData);
		initialValues.put("departcompare", mDepartCompare);
		initialValues.put("departcompareutc", mDepartCompareUtc);
		// When mDepartAlertCompare is null, mFlightStatus must be non-null, or startsWith throws
		// NullPointerException. The first delayed save records the current departure compare
		// value, and later saves keep it because the field is then non-null. Flights built from a
		// Flight or a HashMapParcel start with an empty string here, so the copy happens only for
		// a null value, such as a null column or a missing Bundle or map key.
		if ((mDepartAlertCompare == null) && (mFlightStatus.startsWith ("Delayed")))
			mDepartAlertCompare = mDepartCompare;
		initialValues.put("departalertcompare", mDepartAlertCompare);
		initialValues.put("departtermgate", mDepartTermGate);
		initialValues.put("departweather", mDepartWeather);
		initialValues.put("schedarrive", mSchedArrive);
		initialValues.put("arrive", mArriveAirport);
		initialValues.put("arrivelabel", mArriveLabel);
		initialValues.put("allarrivalabels", mAllArriveLabels);
		initialValues.put("arrivedata", mArriveData);
		initialValues.put("allarrivedata", mAllArriveData);
		initialValues.put("remaining", mRemaining);
		initialValues.put("arrivecompare", mArriveCompare);
		initialValues.put("arrivecompareutc", mArriveCompareUtc);
		initialValues.put("arrivetermgate", mArriveTermGate);
		initialValues.put("arriveweather", mArriveWeather);
		initialValues.put("divert", mDivertAirport);
		initialValues.put("alldivertlabels", mAllDivertLabels);
		initialValues.put("alldivertdata", mAllDivertData);
		initialValues.put("recover", mRecoverAirport);
		initialValues.put("allrecoverlabels", mAllRecoverLabels);
		initialValues.put("allrecoverdata", mAllRecoverData);
		initialValues.put("baggage", mBaggage);
		initialValues.put("notes", mNotes);
		initialValues.put("alert", mAlert);
		initialValues.put("calendar", mCalendar);
		initialValues.put("mapurl", mMapUrl);
		initialValues.put("query", mQuery);
		initialValues.put("updated", mUpdated);
		return initialValues;
	}
	
	/**
	 * Mirror of populateIntent for a Bundle, with the same keys and types that the Bundle
	 * constructor reads back. Returns the same bundle for chaining.
	 */
	public Bundle populateBundle (Bundle bundle) {
		bundle.putInt("active", mActive);
		bundle.putString("airline", mAirline);
		bundle.putString("flightnumber", mFlightNumber);
		bundle.putString("codeshareairline", mCodeShareAirline);
		bundle.putString("codeshareflightnumber", mCodeShareFlightNumber);
		bundle.putString("status", mFlightStatus);
		bundle.putString("altitude", mAltitude);
		bundle.putString("speed", mSpeed);
		bundle.putString("depart", mDepartAirport);
		bundle.putString("scheddepart", mSchedDepart);
		bundle.putString("departlabel", mDepartLabel);
		bundle.putString("alldepartlabels", mAllDepartLabels);
		bundle.putString("departdata", mDepartData);
		bundle.putString("alldepartdata", mAllDepartData);
		bundle.putString("departcompare", mDepartCompare);
		bundle.putString("departcompareutc", mDepartCompareUtc);
		bundle.putString("departalertcompare", mDepartAlertCompare);
		bundle.putString("departtermgate", mDepartTermGate);
		bundle.putString("departweather", mDepartWeather);
		bundle.putString("schedarrive", mSchedArrive);
		bundle.putString("arrive", mArriveAirport);
		bundle.putString("arrivelabel", mArriveLabel);
		bundle.putString("allarrivalabels", mAllArriveLabels);
		bundle.putString("arrivedata", mArriveData);
		bundle.putString("allarrivedata", mAllArriveData);
		bundle.putString("remaining", mRemaining);
		bundle.putString("arrivecompare", mArriveCompare);
		bundle.putString("arrivecompareutc", mArriveCompareUtc);
		bundle.putString("arrivetermgate", mArriveTermGate);
		bundle.putString("arriveweather", mArriveWeather);
		bundle.putString("divert", mDivertAirport);
		bundle.putString("alldivertlabels", mAllDivertLabels);
		bundle.putString("alldivertdata", mAllDivertData);
		bundle.putString("recover", mRecoverAirport);
		bundle.putString("allrecoverlabels", mAllRecoverLabels);
		bundle.putString("allrecoverdata", mAllRecoverData);
		bundle.putString("baggage", mBaggage);
		bundle.putString("notes", mNotes);
		bundle.putString("alert", mAlert);
		bundle.putString("calendar", mCalendar);
		bundle.putString("mapurl", mMapUrl);
		bundle.putString("query", mQuery);
		bundle.putString("updated", mUpdated);
		return bundle;
	}

	/**
	 * Flattens the flight into strings, with active as decimal text. It omits
	 * "departalertcompare", which matches the HashMapParcel constructor setting that field itself
	 * instead of reading it.
	 */
	public HashMapParcel getHashMapParcel () {
		HashMapParcel map = new HashMapParcel();
		// Converted to text here, and parsed back with Integer.parseInt by the HashMapParcel
		// constructor.
		map.put("active", Integer.toString(mActive));
		map.put("airline", mAirline);
		map.put("flightnumber", mFlightNumber);
		map.put("codeshareairline", mCodeShareAirline);
		map.put("codeshareflightnumber", mCodeShareFlightNumber);
		map.put("status", mFlightStatus);
		map.put("altitude", mAltitude);
		map.put("speed", mSpeed);
		map.put("depart", mDepartAirport);
		map.put("scheddepart", mSchedDepart);
		map.put("departlabel", mDepartLabel);
		map.put("alldepartlabels", mAllDepartLabels);
		map.put("departdata", mDepartData);
		map.put("alldepartdata", mAllDepartData);
		map.put("departcompare", mDepartCompare);
		map.put("departcompareutc", mDepartCompareUtc);
		map.put("departtermgate", mDepartTermGate);
		map.put("departweather", mDepartWeather);
		map.put("schedarrive", mSchedArrive);
		map.put("arrive", mArriveAirport);
		map.put("arrivelabel", mArriveLabel);
		map.put("allarrivalabels", mAllArriveLabels);
		map.put("arrivedata", mArriveData);
		map.put("allarrivedata", mAllArriveData);
		map.put("remaining", mRemaining);
		map.put("arrivecompare", mArriveCompare);
		map.put("arrivecompareutc", mArriveCompareUtc);
		map.put("arrivetermgate", mArriveTermGate);
		map.put("arriveweather", mArriveWeather);
		map.put("divert", mDivertAirport);
		map.put("alldivertlabels", mAllDivertLabels);
		map.put("alldivertdata", mAllDivertData);
		map.put("recover", mRecoverAirport);
		map.put("allrecoverlabels", mAllRecoverLabels);
		map.put("allrecoverdata", mAllRecoverData);
		map.put("baggage", mBaggage);
		map.put("notes", mNotes);
		map.put("alert", mAlert);
		map.put("calendar", mCalendar);
		map.put("mapurl", mMapUrl);
		map.put("query", mQuery);
		map.put("updated", mUpdated);
		return map;
	}
}
