/*
 * Fetches flight status XML from a URL, parses it into FlightResults, updates and raises alerts
 * for flights already in the local database, and attaches airport weather; callers read the
 * outcome through getResults, getSuccess and getOffline. With a Handler the work runs on its own
 * thread; without one it runs inside the constructor. Either way, run sends empty message 0 to the
 * handler, if one is set, when it ends. Each fetch attempt also increments a per-flight, per-day
 * query count in SharedPreferences, which can raise an excessive activity notification. Database
 * failures are kept in the same preferences as counts and a five-slot ring of stack traces.
 */
package com.belnovia.flightview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;

import com.belnovia.fvxml.Flight;
import com.belnovia.fvxml.FlightResults;
import com.belnovia.fvxml.FvBatchParser;
import com.belnovia.fvxml.FvXmlHandler;
import com.belnovia.weather.GetCombined7DaysWeatherForecast;
import com.belnovia.weather.GetCurrentWeather;
import com.belnovia.weather.Weather;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * We have a thread that goes off and performs the flight
 * fetch and parse.  We give it a Handler to use to report
 * incremental progress or final results.
 */

public class FlightQuery implements Runnable {

	/**
	 * Set only in asynchronous mode; stop interrupts it.
	 */
	private Thread mThread = null;
	private Handler mHandler = null;
	private Context mCtx = null;
	private String mUrl = null;
	/**
	 * Scheduled departure used to keep the single closest flight when several match; null turns
	 * that filtering off.
	 */
	private Date mDepSched = null;
	
	/**
	 * True only while the fetch and retry loop runs, not during the later database and weather
	 * work.
	 */
	private boolean mRunning = false;
	private FlightResults mResults = null;
	private Weather mWeather = null;
	private boolean mSuccess = false;
	/**
	 * Set when the network check fails or a fetch attempt throws a non-SAX exception.
	 */
	private boolean mOffline = false;
	
	Random rnd = new Random();
	
	private static final String DB_EXCEPTION_COUNT = "exception_";
	public static final String LOGPREFS_NAME = "flightview_log.prefs";
	public static final int VELOCITY_THRESHOLD=800;
	public static final int ALERT_THRESHOLD = 3;
	/**
	 * Static, so one ring position 0 to 4 is shared by every instance and every flight.
	 */
	private static int mExceptionIndex = 0;
	
	public FlightQuery(Context ctx, String url, Handler handler) {
		mDepSched = null;
		init(ctx, url, handler);
	}
	
	/**
	 * mDepSched is parsed before init because init may start the thread or call run directly, and
	 * run reads it. An unparseable string leaves it null, so no closest-flight filtering happens.
	 */
	public FlightQuery(Context ctx, String url, Handler handler, String depSched) {
		if (depSched != null) {
	 		try {
	 			mDepSched = Flight.SCHEDFORMAT.parse(depSched);
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			mDepSched = null;
	 		}
 		}
		init(ctx, url, handler);
	}
	
	public void init(Context ctx, String url, Handler handler) {
		mCtx = ctx;
		mUrl = url;
		mHandler = handler;
		
		// If they didn't provide us with a handler, we 
		// just go synchronous.  Else, we go asynchronous.
		if (mHandler == null) {
			// Runs on the caller's thread, so the constructor returns only after fetch, database
			// and weather work finish.
			run();
		} else {
			mThread = new Thread(this);
			mThread.start();
		}
	}
	
	/**
	 * The sync-or-async choice was already made in init; this only changes where later messages
	 * go.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	public void run() {
		// With no URL the handler is still signalled so a waiting caller finishes, and results
		// stay null.
		if (mUrl == null) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			return;
		}
		
		if (Util.checkNetwork(mCtx)) {
			mRunning = true;
			
			// Repeats only when the leading-zero rewrite below changes the URL; every other
			// outcome breaks out.
			while (true) {
				try {
					// Every attempt, retries included, counts toward the query log before the
					// connection opens.
					incrementFlightLog(mUrl);
					URL url = new URL(mUrl);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setDoOutput(false);
					conn.setDoInput(true);
					conn.setRequestMethod("GET");

					conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
					conn.connect();

					InputStream in = conn.getInputStream();
					// The body is wrapped only when the server reports gzip, compared after
					// trimming and lowercasing.
					if (conn.getHeaderField("Content-encoding") != null &&
							conn.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip")) {
						in = new GZIPInputStream(in);
					}

					// URLs containing cfids go to FvBatchParser, which reports its own success;
					// all others use the SAX path.
					if (mUrl.contains("cfids")) {
						FvBatchParser parser = new FvBatchParser(in, mHandler);
						parser.parse();
						mSuccess = parser.getSuccess();
						mResults = parser.getFlightResults();
					} else {
						// Get an XMLReader...
						XMLReader reader = SAXParserFactory.newInstance()
								.newSAXParser().getXMLReader();
						// Don't resolve external entities from the response
						try {
							reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (SAXException ignored) {
						}

						FvXmlHandler xmlHandler = new FvXmlHandler("", reader, null, mHandler);
						reader.setContentHandler(xmlHandler);
						InputSource source = new InputSource(in);
						reader.parse(source);
						// Reached only when the SAX parse finished without throwing.
						mSuccess = true;
						// Results come from a static accessor on FvXmlHandler, not from the
						// xmlHandler instance.
						mResults = FvXmlHandler.getFlightResults();
					}
				}
				// Just swallow SAX exceptions and we'll take
				// whatever results were extracted before the
				// exception.
				catch (SAXException se) {
					se.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					// Connect, read or parser-setup failures mark the query offline; SAX errors
					// above do not.
					mOffline = true;
				}
				
				// If nothing matched and the flight number starts
				// with a 0, drop that digit and query again.
				if (mResults == null || mResults.getNumFlights() < 1) {
					// The pattern needs a 0 as the third character after acid=. The substring
					// keeps acid= and the two characters after it and drops the zero, so
					// acid=AA0123 becomes acid=AA123. Each further leading zero is stripped on a
					// later pass.
					if (mUrl.matches("^.*acid=..0.*$")) {
						int acidIndex = mUrl.indexOf("acid=");
						if (acidIndex == -1) break;
						mUrl = mUrl.substring(0, acidIndex + 7) + mUrl.substring(acidIndex + 8);
					} else break;
				} else break;
			}
			
			// Cleared before post-processing, so isRunning and stop do not cover the database and
			// weather steps.
			mRunning = false;
			
			// If several flights matched, keep only the one closest
			// to the scheduled depart time the user tracked.
			if (!mUrl.contains("cfids") && mResults != null && mResults.getNumFlights() > 0) {
				if (mResults.getNumFlights() > 1 && mDepSched != null) {
					// Example: tracked departure 10:00, candidates 08:00 and 11:00, differences 2h
					// and 1h, so index 1 wins. If no date parses, index 0 is kept.
					int bestResult = 0;
					String bestDateString = mResults.getFlight(bestResult).getSchedDepart();
					Date bestDate = null;
					try {
						bestDate = Flight.SCHEDFORMAT.parse(bestDateString);
					} catch (Exception e) {
						e.printStackTrace();
						bestDate = null;
					}

					for (int i = 1; i < mResults.getNumFlights(); i++) {
						String thisDateString = mResults.getFlight(i).getSchedDepart();
						Date thisDate = null;
						try {
							thisDate = Flight.SCHEDFORMAT.parse(thisDateString);
						} catch (Exception e) {
							e.printStackTrace();
							thisDate = null;
						}

						// Unparseable dates are skipped. Any parseable date beats a null best, and
						// ties keep the earlier index.
						if (thisDate != null && (bestDate == null ||
								Math.abs(thisDate.getTime() - mDepSched.getTime()) < 
								Math.abs(bestDate.getTime() - mDepSched.getTime()))) {
							bestDate = thisDate;
							bestResult = i;
						}
					}

					FlightResults newResults = new FlightResults();
					newResults.addFlight(mResults.getFlight(bestResult));
					mResults = newResults;
				}

				Vector<String> locations = new Vector<String>();
				String dep = "", arr = "";

				// Update the flight DB with each flight and fetch any
				// weather info for the departure and arrival airports.
				for (int i = 0; i < mResults.getNumFlights(); i++) {
					Flight f = mResults.getFlight(i);

					dep = "";
					arr = "";

					// Falls back to the alternate airport; stays empty when neither is present.
					if (f.getDeparture() != null) {
						dep = f.getDeparture().getAirportCode();
					} else if (f.getAlternateDeparture() != null) {
						dep = f.getAlternateDeparture().getAirportCode();
					}
					if (f.getArrival() != null) {
						arr = f.getArrival().getAirportCode();
					} else if (f.getAlternateArrival() != null) {
						arr = f.getAlternateArrival().getAirportCode();
					}

					Util.log(mCtx, "FlightQuery", f.getAirlineCode() + f.getFlightNumber() + 
							" " + f.getFlightStatus() + " " + dep + "-" + arr);
					Util.log(mCtx, "FlightQuery", "  Scheduled Departure: " + f.getSchedDepart());
					if (f.getAllDepartLabels() != null &&
							!f.getAllDepartLabels().equals("")) {
						Util.log(mCtx, "FlightQuery", "  " +
								f.getAllDepartLabels() + " " +
								f.getAllDepartData());
					}
					Util.log(mCtx, "FlightQuery", "  Scheduled Arrival: " + f.getSchedArrive());
					if (f.getAllArriveLabels() != null &&
							!f.getAllArriveLabels().equals("")) {
						Util.log(mCtx, "FlightQuery", "  " +
								f.getAllArriveLabels() + " " +
								f.getAllArriveData());
					}

					// Look for the flight in the database and update it
					FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
					// Each flight gets its own helper, opened here and closed after the try.
					dbHelper.open();
					
					// Initialize the row id to -1
					long rowId = -1;
					UtilFlight oldUtilFlight = null;
					
					// Fetch for the flight
					// We do this in a try block to catch the odd
					// SQLite exception that happens from time to time.
					try {
						// Lookup is by departure airport, airline, flight number and scheduled
						// departure. rowId stays -1 when no row exists, so only flights already
						// stored are updated; none are inserted here.
						Cursor flight = dbHelper.fetchFlight(dep,
								f.getAirlineCode(), f.getFlightNumber(), f.getSchedDepart());
						if (flight != null) {
							if (flight.getCount() > 0) {
								rowId = flight.getLong(flight.getColumnIndexOrThrow("_id"));
								// The snapshot of the stored row is taken before updateFlight, so
								// generateAlerts compares old values with new ones.
								oldUtilFlight = new UtilFlight(flight);
							}
							flight.close();
						}

						// Update the flight if it is already stored
						if (rowId != -1) {
							dbHelper.updateFlight(rowId, f);
						}
						if (oldUtilFlight != null) {
							AlerterThread.generateAlerts(rowId, oldUtilFlight, f, mCtx);
						}
					}
					catch (Exception e) {
						// Keyed by airline code plus flight number; the excessive activity report
						// later reads this count by the acid URL parameter.
						updateExceptionLog(f.getAirlineCode() + f.getFlightNumber(), e);
						e.printStackTrace();
					}
					// Reached even after an exception, because the catch does not rethrow.
					dbHelper.close();
					
					// Note the weather locations we need to
					// fetch, without duplicates
					if (!locations.contains(dep)) locations.add(dep);
					if (!locations.contains(arr)) locations.add(arr);
				}

				// Elite users get the combined 7 day forecast,
				// everyone else gets the current weather
				if (Util.isElite(mCtx)) {
					mWeather = new GetCombined7DaysWeatherForecast(mCtx, locations);
				} else {
					mWeather = new GetCurrentWeather(mCtx, locations);
				}

				// Called directly, so the weather fetch is synchronous on this thread.
				mWeather.run();
				// When the weather fetch fails, flights get no weather strings.
				if (mWeather.getResult()) {
					// Recomputes dep and arr with the same fallback so each flight looks up
					// weather by its own airports.
					for(int i = 0; i < mResults.getNumFlights(); i++){
						Flight f = mResults.getFlight(i);

						dep = "";
						arr = "";

						if (f.getDeparture() != null) {
							dep = f.getDeparture().getAirportCode();
						} else if (f.getAlternateDeparture() != null) {
							dep = f.getAlternateDeparture().getAirportCode();
						}
						if (f.getArrival() != null) {
							arr = f.getArrival().getAirportCode();
						} else if (f.getAlternateArrival() != null) {
							arr = f.getAlternateArrival().getAirportCode();
						}
						
						// Set the weather strings in the Flight object
						f.setDepartWeather(mWeather.getWeatherString(dep));
						f.setArriveWeather(mWeather.getWeatherString(arr));
					}
				}
			}
			// Most everything is done, so send the results back in the message
			if (mHandler != null) {
				// Sent only after database and weather work, so the receiver can read final values
				// through the getters.
				mHandler.sendEmptyMessage(0);
			}
		} else {
			// No request is made here, so the query count is not incremented.
			mOffline = true;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	public FlightResults getResults() {
		return mResults;
	}
	
	public boolean isRunning() {
		return mRunning;
	}
	
	public void stop() {
		if (mRunning) {
			mThread.interrupt();
		}
	}

	public boolean getSuccess() {
		return mSuccess;
	}
	
	public boolean getOffline() {
		return mOffline;
	}

	/**
	 * Builds a per-day key from the URL's parameters. Names are lowercased, values kept as is, and
	 * a later duplicate wins. Example: ...?ACID=AA123&depAp=JFK gives <today>_AA123_JFK_null,
	 * since a missing parameter appends as null. A URL without ? is returned unchanged, with no
	 * date prefix.
	 */
	public String getIdentifierFromUrl(String url)
	{
		StringBuilder sb = new StringBuilder();
		// Add the date in yyyyMMdd format
		SimpleDateFormat flat = new SimpleDateFormat("yyyyMMdd");
		sb.append(flat.format(new Date()) + "_");
		HashMap<String,String> paramStrings = new HashMap<String, String>();
		String[] urlParts = url.split("\\?");
		if(urlParts.length < 2)
			return url;
		String[] params = urlParts[1].split("&");
		for(int i = 0; i < params.length; i++){
			String[] singleParam = params[i].split("=");
			if(singleParam.length >= 2)
				paramStrings.put(singleParam[0].toLowerCase(), singleParam[1]);
		}
		// we want the acid, depart airport, and depart date
		sb.append(paramStrings.get("acid") + "_");
		sb.append(paramStrings.get("depap") + "_");
		sb.append(paramStrings.get("depdate"));
		
		return sb.toString();
	}
	
	/**
	 * Reads the number of excessive activity alerts generated today
	 */
	public int readFlightAlertLog(){
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		// The key carries today's date, so the alert count starts at zero each day.
		int res = settings.getInt(df.format(now) + "_alerts", 0);
		
		return res;
	}
	
	public void writeFlightAlertLog(int count){
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(df.format(now) + "_alerts", count);
		editor.commit();
	}
	
	public int readFlightLog(String url){
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		// The identifier includes today's date, so counts are per flight per day.
		int res = settings.getInt(getIdentifierFromUrl(url), 0);
		
		return res;
	}
	
	public void writeFlightLog(String url, int count){
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(getIdentifierFromUrl(url), count);
		editor.commit();
	}
	
	/**
	 * Increments the per-flight exception count and stores the stack trace under acid plus the
	 * shared ring index. The index cycles 0, 1, 2, 3, 4, 0, so a flight's traces land in whichever
	 * slot is current at the time.
	 */
	public void updateExceptionLog(String acid, Exception e){
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		int count = settings.getInt(DB_EXCEPTION_COUNT+acid, 0);
		++count;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DB_EXCEPTION_COUNT+acid, count);
		
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		editor.putString(acid+"_exception_"+String.valueOf(mExceptionIndex), sw.toString());
		
		editor.commit();
		
		if(mExceptionIndex == 4)
			mExceptionIndex = 0;
		else
			++mExceptionIndex;
		Util.log(mCtx, "FlightQuery", "mExceptionIndex=" + String.valueOf(mExceptionIndex));
	}
	
	public int readExceptionCount(String acid){
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		return settings.getInt(DB_EXCEPTION_COUNT+acid, 0);
	}
	
	public String[] readExceptionStacks(String acid){
		// Returns all five slots in slot order, not time order; unused slots come back as empty
		// strings.
		String[] stacks = new String[5];
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		for(int i = 0; i < 5; ++i){
			stacks[i] = settings.getString(acid+"_exception_"+String.valueOf(i), "");
		}
		return stacks;
	}
	
	// Increments the query count for the given flight URL and raises an
	// excessive activity alert when the count reaches the threshold
	public void incrementFlightLog(String url){
		// increment the count of number of times this flight has been queried
		int count = readFlightLog(url);
		++count;
		
		// Equality means the alert fires only on the exact 800th query of a flight that day; later
		// queries do not re-alert.
		if(count == VELOCITY_THRESHOLD){
			int alertCount = readFlightAlertLog();
			++alertCount;
			// At most three alerts per day across all flights. The incremented count is saved only
			// within the cap, so it stays at 3.
			if(alertCount <= ALERT_THRESHOLD){
				writeFlightAlertLog(alertCount);
				Util.log(mCtx, "FlightQuery", "Generating excessive activity alert for flight " + url + " (alert " + alertCount + " for today)");
				// The id is derived from the URL hash, so a repeat alert for the same URL replaces
				// the earlier one, which is cancelled first.
				int notificationId = Util.hashString(url);

				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager nm = (NotificationManager) mCtx.getSystemService(ns);
				nm.cancel(notificationId);
		        
		        Intent intent = new Intent(mCtx, SupportEmail.class);
		        intent.putExtra("url", url);
		        intent.putExtra("notification_id", notificationId);
		        StringBuilder sb = new StringBuilder();
		        sb.append("Device: " + android.os.Build.MODEL + "\n");
		        sb.append("Carrier: " + android.os.Build.BRAND + "\n");
		        sb.append("FlightView version: " + Util.getAppVersion(mCtx) + "\n");
		        sb.append("Android version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n");
		        sb.append("IP address: ");
		        try {
		        	// Appends the address of every non-loopback interface, separated by spaces.
		        	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		        		NetworkInterface intf = en.nextElement();
		        		for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		        			InetAddress inetAddress = enumIpAddr.nextElement();
		        				if (!inetAddress.isLoopbackAddress()) {
		        					sb.append(inetAddress.getHostAddress().toString() + " ");
		        				}
		        			}
		        		}
			        } catch (SocketException ex) {
			        	ex.printStackTrace();
			        }
			        sb.append("\n");
		        
		        // Get the flight id and depart date from the URL parameters
		        String acid = "";
		        String date = "";
		        // Splits the whole URL on &; a piece matches only when its name is exactly acid or
		        // depdate, compared case-sensitively.
		        String[] values = url.split("\\&");
		        for (int i = 0; i < values.length; i++) {
		        	// Split the parameter into name and value
					String[] pair = values[i].split("=");
					
					// We only care about the name if the value is not empty
					if (pair.length > 1 && pair[0].equals("acid")) {
						acid = pair[1];
					}
					// We only care about the date if the value is not empty
					if (pair.length > 1 && pair[0].equals("depdate")) {
						// Reformats yyyyMMdd as MM/dd/yyyy; a parse failure leaves the date empty.
						SimpleDateFormat depDateFormat = new SimpleDateFormat("yyyyMMdd");
						try {
							Date dateDate = depDateFormat.parse(pair[1]);
							SimpleDateFormat friendlyDateFormat = new SimpleDateFormat("MM/dd/yyyy");
							date = friendlyDateFormat.format(dateDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				
		        // Don't notify for queries of random flights
		        if(!acid.equals("random")){
		        	sb.append("Queried flight: " + acid + " " + date + " (" + count + ")"+ "\n");
		        	sb.append("\nDatabase Exception Count:" + readExceptionCount(acid) + "\n");
		        	String[] stacks = readExceptionStacks(acid);
		        	sb.append("Last 5 Exception stacks:\n");
		        	sb.append("--------------------------\n");
		        	for(String stack : stacks){
		        		sb.append(stack);
		        		sb.append("\n--------------------------\n");
		        	}
			        intent.putExtra("message", sb.toString());
			        // Using notificationId as the request code keeps PendingIntents for different
			        // flights distinct.
			        PendingIntent contentIntent = PendingIntent.getActivity(mCtx, notificationId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			        
			        int icon = R.drawable.icon;
			        String tickerText = "FlightView has detected excessive activity";
			        long when = System.currentTimeMillis();
			        Notification notification = new Notification(icon, tickerText, when);
			        // Uses the legacy Notification constructor, with default sound, a 0 ms delay
			        // then 500 ms on/off vibration, and an LED on 300 ms and off 1000 ms.
			        notification.defaults |= Notification.DEFAULT_SOUND;
			        // Pattern is wait, then alternating on and off
			        notification.vibrate = new long[]{0, 500, 500, 500, 500, 500};
			        // Orange
			        notification.ledARGB = 0xFFFF7F00;
			        notification.ledOnMS = 300;
			        notification.ledOffMS = 1000;
			        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		        
			        notification.setLatestEventInfo(mCtx, "FlightView Excessive Activity", "Click to send info to FlightView Support", contentIntent);
			        // Pass the notification to Android
			        nm.notify(notificationId, notification);
		        }
			}
			else{
				Util.log(mCtx, "FlightQuery", "Already generated " + ALERT_THRESHOLD + " alerts");
			}
		}
		// The new count is saved whether or not an alert fired.
		writeFlightLog(url, count);
		StringBuilder sb = new StringBuilder();
		sb.append(getIdentifierFromUrl(url) + ": " + count);
		String tag = "FlightQuery";
		// Free builds log under a suffixed tag.
		if(Util.isFree(mCtx)) tag += "_free";
		Util.log(mCtx, tag, sb.toString());
	}
	
	/**
	 * Logs every Integer entry in the log preferences: query counts, daily alert counts and
	 * exception counts. Stored stack traces are strings and are skipped.
	 */
	public void dumpFlightLogs(){
		SharedPreferences settings = mCtx.getSharedPreferences(LOGPREFS_NAME, 0);
		Map<String, ?> all = settings.getAll();
		if(all != null){
			Set<String> keys = all.keySet();
			for(String str : keys){
				if(all.get(str) instanceof Integer){
					int count = settings.getInt(str, 0);
					StringBuilder sb = new StringBuilder();
					sb.append(str + ": " + count);
					String tag = "FlightQuery";
					if(Util.isFree(mCtx)) tag += "_free";
					Util.log(mCtx, tag, sb.toString());
				}
			}
		}
	}
}
