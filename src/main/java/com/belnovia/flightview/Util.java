/*
 * Static helpers shared across the app: a cached app version and device string, month and day
 * names, and 12-hour time text built from Date fields. They also build flight query URLs, map
 * status text to colour codes, and join or split '|'-separated trip lists. Further helpers check
 * the network and the package flavour, keep sort preferences and a launch timestamp in one
 * SharedPreferences file, approximate distance in miles, and log. The only state is the static
 * caches mVersion and mDeviceString; every other helper opens its own FlightViewDbHelper or
 * SharedPreferences per call.
 */
package com.belnovia.flightview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.belnovia.controlxml.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class Util
{
	
	/**
	 * Colour codes returned by getColorFromStatus.
	 */
	public static final int COLOR_GREEN = 0;
	public static final int COLOR_RED = 1;
	public static final int COLOR_GRAY = 2;
	/**
	 * The single preferences file used by readPreferences, writePreferences, getLastStart and
	 * setLastStart.
	 */
	public static final String PREFS_NAME = "flightview.prefs";  // common prefs path
	
	
	// returns the app's version name, cached after the first lookup:
    public static String getAppVersion(Context context)
    {
        // If the lookup fails or context is null, mVersion stays null, null is returned, and the
        // next call tries again.
        if (mVersion == null)
        {
            if (context != null)
            {
                // The ComponentName serves only to obtain the package name of the given context.
                ComponentName comp = new ComponentName(context, Util.class);
                try
                {
					PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
					mVersion = pinfo.versionName;
				} 
                catch (Exception e)
                {
					e.printStackTrace();
				}
            }
        }
        return mVersion;
    }
    
    static String mVersion = null;
	
	
	/**
	 * month is zero-based as returned by Date.getMonth, so 0 gives "Jan" and 11 gives "Dec"; any
	 * other value gives "".
	 */
	static public String getMonthAbbrev(int month)
	{
		String res = "";
		switch (month)
		{
			case 0:
				res = "Jan";
				break;
			case 1:
				res = "Feb";
				break;
			case 2:
				res = "Mar";
				break;
			case 3:
				res = "Apr";
				break;
			case 4:
				res = "May";
				break;
			case 5:
				res = "Jun";
				break;
			case 6:
				res = "Jul";
				break;
			case 7:
				res = "Aug";
				break;
			case 8:
				res = "Sep";
				break;
			case 9:
				res = "Oct";
				break;
			case 10:
				res = "Nov";
				break;
			case 11:
				res = "Dec";
				break;
		}
		return res;
	}
	
	/**
	 * Inverse of getMonthAbbrev; matching is exact and case-sensitive, and an unrecognised string
	 * returns 0, the same as "Jan".
	 */
	static public int getMontFromAbbrev(String month)
	{
		int res = 0;
		if (month.equals("Jan"))
			res = 0;
		else if (month.equals("Feb"))
			res = 1;
		else if (month.equals("Mar"))
			res = 2;
		else if (month.equals("Apr"))
			res = 3;
		else if (month.equals("May"))
			res = 4;
		else if (month.equals("Jun"))
			res = 5;
		else if (month.equals("Jul"))
			res = 6;
		else if (month.equals("Aug"))
			res = 7;
		else if (month.equals("Sep"))
			res = 8;
		else if (month.equals("Oct"))
			res = 9;
		else if (month.equals("Nov"))
			res = 10;
		else if (month.equals("Dec"))
			res = 11;
		return res;
	}
	
	/**
	 * Only an abbreviation followed by a space is replaced, e.g. "Mar 5" becomes "3/5"; months
	 * here are one-based, unlike getMontFromAbbrev.
	 */
	static public String replaceMonthAbbrev(String src)
	{
		String res = src;
		return res.replace("Jan ", "1/")
				  .replace("Feb ", "2/")
				  .replace("Mar ", "3/")
				  .replace("Apr ", "4/")
				  .replace("May ", "5/")
				  .replace("Jun ", "6/")
				  .replace("Jul ", "7/")
				  .replace("Aug ", "8/")
				  .replace("Sep ", "9/")
				  .replace("Oct ", "10/")
				  .replace("Nov ", "11/")
				  .replace("Dec ", "12/");
	}
	
	/**
	 * dayOfWeek uses Calendar's constants, where SUNDAY is 1 and SATURDAY is 7; other values give
	 * "".
	 */
	static public String getDayOfWeekAbbrev(int dayOfWeek)
	{
		String res = "";
		switch (dayOfWeek)
		{
			case Calendar.SUNDAY:
				res = "Sun";
				break;
			case Calendar.MONDAY:
				res = "Mon";
				break;
			case Calendar.TUESDAY:
				res = "Tue";
				break;
			case Calendar.WEDNESDAY:
				res = "Wed";
				break;
			case Calendar.THURSDAY:
				res = "Thu";
				break;
			case Calendar.FRIDAY:
				res = "Fri";
				break;
			case Calendar.SATURDAY:
				res = "Sat";
				break;
		}
		return res;
	}
	
	/**
	 * Converts the local hour to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1
	 * PM. Minutes are zero-padded, so 00:05 on 3 January gives "12:05 AM, Jan 3".
	 */
	static public String formatUpdatedTime(Date date)
	{
		StringBuilder sb = new StringBuilder();
		int hour = date.getHours();
		String ampm = "AM";
		if (hour >= 12)
		{
			ampm = "PM";
			hour = hour - 12;
		}
		if (hour == 0)
			hour = 12;
		sb.append(hour).append(":");
		int minutes = date.getMinutes();
		if (minutes < 10)
			sb.append("0");
		sb.append(minutes).append(" ").append(ampm).append(", ");
		sb.append(getMonthAbbrev(date.getMonth())).append(" ").append(date.getDate());
		return sb.toString();
	}
	
	/**
	 * Uses the same fields as formatUpdatedTime with the date first, so the same moment gives "Jan
	 * 3, 12:05 AM".
	 */
	static public String formatUpdatedBottomTime(Date date)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getMonthAbbrev(date.getMonth())).append(" ").append(date.getDate()).append(", ");
		int hour = date.getHours();
		String ampm = "AM";
		if (hour >= 12)
		{
			ampm = "PM";
			hour = hour - 12;
		}
		if (hour == 0)
			hour = 12;
		sb.append(hour).append(":");
		int minutes = date.getMinutes();
		if (minutes < 10)
			sb.append("0");
		sb.append(minutes).append(" ").append(ampm);
		return sb.toString();
	}
	
	/**
	 * A predicate containing "acid=fv" in any case selects the test_url resource, otherwise
	 * fvxml_url. The predicate is appended, and every "?" in the result becomes "?md=" plus the
	 * app version and "&", so "?a=1" turns into "?md=" + version + "&a=1". A result with no "?"
	 * carries no version.
	 */
	static public String getQuery(Context ctx, String predicate)
	{
		String res = "";
		if (predicate.toLowerCase().contains("acid=fv"))
			res = ctx.getString(R.string.test_url);
		else
			res = ctx.getString(R.string.fvxml_url);
		res += predicate;
		StringBuilder meta = new StringBuilder();
		meta.append("?md=").append(Util.getAppVersion(ctx)).append("&");
		res = res.replace("?", meta.toString());
		return res;
	}
	
	/**
	 * Most statuses are matched exactly, but the No Takeoff Info, No Recent Info, Recovered and
	 * Diverted texts are matched as substrings; any unlisted status stays COLOR_GREEN.
	 */
	static public int getColorFromStatus(String status)
	{
		int res = COLOR_GREEN;
		// A flight without a status takes the default colour.
		if (status == null)
			return res;
		if (status.equals("Scheduled")  || status.equals("Departed") || status.equals("In Air") || status.equals("Landed") || status.equals("Arrived"))
			res = COLOR_GREEN;
		else if (status.equals("Delayed") || status.contains("No Takeoff Info") || status.contains("No Recent Info") || status.contains("Recovered") || status.contains("Diverted") || status.equals("Cancelled"))
			res = COLOR_RED;
		else if (status.equals("Past Flight"))
			res = COLOR_GRAY;
		return res;
	}
	
	/**
	 * Splits on a literal '|', and String.split drops trailing empty pieces. So "a|b|" gives [a,
	 * b], "" gives a one-element list holding "", and "|" yields no pieces and therefore null.
	 */
	static public List<String> tripStringToList(String tripString)
	{
		List<String> res = null;
		String[] trips = tripString.split("\\|");
		if (trips.length > 0)
		{
			res = new ArrayList<String>();
			for (int i = 0; i < trips.length; i++)
				res.add(trips[i]);
		}
		return res;
	}
	
	/**
	 * Inverse of tripStringToList; an empty list gives "", and an element containing '|' splits
	 * apart when read back.
	 */
	static public String tripListToString(List<String> tripList)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tripList.size(); i++)
		{
			if (i != 0)
				sb.append("|");
			sb.append(tripList.get(i));
		}
		return sb.toString();
	}
	
	//
	// public static boolean checkNetwork(Context ctx)
	//
	// This method queries the system Connectivity Manager and returns the status
	// of the network connection on the Android system.
	//
	static public boolean checkNetwork(Context ctx)
	{
		boolean isNetwork = true;
		log(ctx, "Util", "checkNetwork(): entering");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		log(ctx, "Util", "checkNetwork(): got ConnectivityManager");
		NetworkInfo ni = cm.getActiveNetworkInfo();
		log(ctx, "Util", "checkNetwork(): got NetworkInfo");
		// A null active NetworkInfo counts as disconnected; otherwise only the active network's
		// isConnected decides.
		if (ni == null)
		{
			log(ctx, "Util", "ni is null");
			isNetwork = false;
		}
		else
		{
			log(ctx, "Util", ni.getState().toString());
			isNetwork = ni.isConnected();
		}
		return isNetwork;
	}
	
	/**
	 * StringTokenizer's default delimiters are space, tab, newline, carriage return and form feed,
	 * so only those are removed; null gives "".
	 */
	static public String removeWhiteSpace(String s)
	{
		String res = "";
		if (s != null)
		{
			StringTokenizer st = new StringTokenizer(s);
			while (st.hasMoreElements())
				res += st.nextElement();
		}
		return res;
	}
	
	/**
	 * Reads s as a base-36 number with case-insensitive letters, e.g. "a1" gives 10*36+1 = 361.
	 * Other characters count as digit 0, and long input wraps on int overflow, so distinct strings
	 * can share a value.
	 */
	static public int hashString(String s)
	{
		int res = 0;
		if (s != null)
		{
			for (int i = 0; i < s.length(); i++)
			{
				res = res * 36; // base 36
				int digit = 0;
				char c = s.charAt(i);
				if ((c >= '0') && (c <= '9'))
					digit = c - '0';
				else if ((c >= 'a') && (c <= 'z'))
					digit = (c - 'a') + 10;
				else if ((c >= 'A') && (c <= 'Z'))
					digit = (c - 'A') + 10;
				res += digit;
			}
		}
		return res;
	}
	
	static public void log(Context context, String tag, String message)
	{
		Log.i(tag, message);
		// Logcat always receives the message at info level; only debuggable builds also append it
		// to the file.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE)
		{
			// debuggable builds also append the message to a file on storage:
			String emmcPath = "/emmc";
			String filename = "";
			File emmc = new File(emmcPath);
			// The file goes under /emmc when that directory exists, else /sdcard, named after the
			// package plus ".txt", and is opened in append mode.
			if (emmc.exists())
				filename = emmcPath;
			else
				filename = "/sdcard";
			filename += "/" + context.getApplicationInfo().packageName + ".txt";
			
			BufferedWriter bw = null;
			try
			{
				File file = new File(filename);
				if (!file.exists())
					file.createNewFile();
			    bw = new BufferedWriter(new FileWriter(filename, true), 8192);
				Date now = new Date();
				// The record already ends in '\n' and newLine adds another separator, so records
				// are spaced by blank lines.
				String record = "[" + tag + "] " + now.toLocaleString() + ": " + message + '\n';
			    bw.write(record);
			    bw.newLine();
			    bw.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (bw != null)
			{
				try
				{
					bw.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Each sort setting packs a sort key in the low bits with the direction in bit 31: DESC is
	 * 0x80000000 and ASC is 0. So SORTFIDS_STATUS | SORTFIDS_DESC is 0x80000004, while an
	 * ascending value is the plain key.
	 */
	static public class FVPreferences
	{
		public static final int SORTTRIPS_ASC = 0;
		public static final int SORTTRIPS_DESC = 0x80000000;
		
		public static final int SORTTRIPS_ALPHA = 0;
		public static final int SORTTRIPS_CHRONO = 1;
		
		public static final int SORTFIDS_ASC = 0;
		public static final int SORTFIDS_DESC = 0x80000000;
		
		public static final int SORTFIDS_FLIGHT = 0;
		public static final int SORTFIDS_FROMTO = 1;
		public static final int SORTFIDS_SCHED = 2;
		public static final int SORTFIDS_UPDATED = 3;
		public static final int SORTFIDS_STATUS = 4;
		
		public int mSortTrips;
		public int mSortFIDS;
	}
	
	static public FVPreferences readPreferences(Context ctx)
	{
		FVPreferences res = new FVPreferences();
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
	    // When nothing is stored, the defaults are chronological ascending for trips (1) and
	    // scheduled-time ascending for FIDS (2).
	    res.mSortTrips = settings.getInt("sorttrips", FVPreferences.SORTTRIPS_CHRONO | FVPreferences.SORTTRIPS_ASC);
	    res.mSortFIDS = settings.getInt("sortfids", FVPreferences.SORTFIDS_SCHED | FVPreferences.SORTFIDS_ASC);
	    
	    return res;
	}
	
	static public void writePreferences(Context ctx, FVPreferences prefs)
	{
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("sorttrips", prefs.mSortTrips);
	    editor.putInt("sortfids", prefs.mSortFIDS);
	    // commit writes synchronously, and its boolean result is ignored here.
	    editor.commit();
	}
	
	static public long getLastStart(Context ctx)
	{
		long res = 0;
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
	    // Returns 0 when no launch time has been stored.
	    res = settings.getLong("laststart", 0);
	    return res;
	}
	
	static public void setLastStart(Context ctx, long lastStart)
	{
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
	    editor.putLong("laststart", lastStart);
	    editor.commit();
	}
	
	/**
	 * Fetches at most one message and, if there is one, starts ModalDialog with its title,
	 * content, button labels and action. Any exception is printed, and the helper is closed in
	 * both cases.
	 */
	static public void displayControlMessages(Context ctx)
	{
		FlightViewDbHelper dbHelper = new FlightViewDbHelper(ctx);
		dbHelper.open();
        try
        {
	        Message message = dbHelper.fetchMessageToShow();
	    	if (message != null)
	    	{
				Intent i = new Intent(ctx, ModalDialog.class);
				i.putExtra("title", message.getTitle());
				i.putExtra("message", message.getContent());
				i.putExtra("button", message.getActLabel());
				i.putExtra("buttonaction", message.getAct());
				i.putExtra("button2", message.getDisLabel());
				ctx.startActivity(i);
	    	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		dbHelper.close();
	}
	
	/**
	 * Both flavour checks are plain substring tests on the package name, so a name containing both
	 * "free" and "elite" passes both.
	 */
	static public boolean isFree(Context ctx)
	{
		boolean isFreeVal = false;
		if (ctx.getPackageName().contains("free"))
			isFreeVal = true;
		return isFreeVal;
	}
	
	static public boolean isElite(Context ctx)
	{
		boolean isEliteVal = false;
		if (ctx.getPackageName().contains("elite"))
			isEliteVal = true;
		return isEliteVal;
	}
	
	/**
	 * The longitude gap is wrapped to at most 180 degrees, so 170 and -170 differ by 340, taken as
	 * 20. The scaled gaps are combined by Pythagoras in degrees and converted at 69.046767 miles
	 * per degree, so one degree of latitude at equal longitude is about 69.05 miles.
	 */
	static public double calculateDistance(double lat1, double long1, double lat2, double long2)
	{
		double distance = 0;
		// rough planar approximation with longitude scaled by the cosine of the average latitude:
	    double factorLongitude;
	    double latDelta = lat1 - lat2;
	    double latAverage = (lat1 + lat2)/2.0;
	    double longDelta = long1 - long2;
	    double longDeltaReal;
	    if (Math.abs(longDelta) > 180.0)
	    	longDeltaReal = 360.0 - Math.abs(longDelta);
	    else
	    	longDeltaReal = Math.abs(longDelta);
	    factorLongitude = Math.cos(latAverage * 3.141592653589793 / 180.0);
	    
	    double distanceSquared = 0;
	    distanceSquared = (factorLongitude * longDeltaReal) * (factorLongitude * longDeltaReal) + latDelta * latDelta;
	    double milesPerDegreeLatitude = 69.046767;
	    distance = Math.sqrt(distanceSquared) * milesPerDegreeLatitude;
	    
		return distance;
	}
	
	/**
	 * Cache for getDeviceString, filled on its first call.
	 */
	static private String mDeviceString = null;
	
	/**
	 * Built once from "Android.os" plus the release string, then "_" and the first "armv" token
	 * with its digits from lowercased /proc/cpuinfo; a line "ARMv7 Processor" adds "_armv7". If
	 * reading cpuinfo fails, the cache keeps only the release part and is not rebuilt.
	 */
	static public String getDeviceString()
	{
		if (mDeviceString == null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Android.os").append(android.os.Build.VERSION.RELEASE);
			try
			{
		        String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
		        ProcessBuilder cmd = new ProcessBuilder(args);
		        
		        Process process = cmd.start();
		        InputStream in = process.getInputStream();
		        byte[] buffer = new byte[1024];
		        String cpuInfoText = "";
		        int count;
		        while ((count = in.read(buffer)) != -1)
		        {
		            String v = new String(buffer, 0, count);
		            cpuInfoText += v;
		        }
		        in.close();
		        cpuInfoText = cpuInfoText.toLowerCase();
		        String armHeader = "armv";
		        int armIndex = cpuInfoText.indexOf(armHeader);
		        if (armIndex != -1)
		        {
		        	int armIndexEnd = armIndex + armHeader.length();
		        	// Extends the match over the digits that follow "armv".
		        	while (cpuInfoText.charAt(armIndexEnd) >= '0' && cpuInfoText.charAt(armIndexEnd) <= '9')
		        		++armIndexEnd;
		        	sb.append("_").append(cpuInfoText.subSequence(armIndex, armIndexEnd));
		        }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mDeviceString = sb.toString();
		}
		return mDeviceString;
	}
	
}
