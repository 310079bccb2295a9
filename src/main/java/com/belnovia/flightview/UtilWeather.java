/*
 * Holds one location's weather as strings: current conditions, plus optional per-day forecast
 * lists that share one index. It is filled from a current-weather source, a combined seven-day
 * forecast source, or database cursors. It is written back out as ContentValues rows, one for
 * current conditions and one per forecast day. The keys written match the column names the cursor
 * constructor reads, so a stored object reads back into the same fields.
 */
package com.belnovia.flightview;

import android.content.ContentValues;
import android.database.Cursor;

import com.belnovia.weather.GetCombined7DaysWeatherForecast;
import com.belnovia.weather.GetCurrentWeather;

import java.util.ArrayList;

/**
 * This class contains a weather information
 */
public class UtilWeather {
    /**
     * Constructor.
     */
    public UtilWeather() {
        // Empty object with no forecast, so populateContentValuesDay returns empty values for any
        // day of 0 or more.
        mLocation = null;
        mConditions = null;
        mConditionsIndex = null;
        mCurrentTemp = null;
        mRealFeel = null;
        mWind = null;
        mHumidity = null;
        mPrecipitation = null;
        mPressure = null;
        mVisibility = null;
        mUpdated = null;

        mForecastDays = 0;
        mDayName = null;
        mIcon = null;
        mHigh = null;
        mLow = null;
        mRealFeelHigh = null;
        mRealFeelLow = null;
        mPhrase = null;
        mPrecip = null;
        mNightPhrase = null;
        mNightIcon = null;
        mNightPrecip = null;
    }

    /**
     * Constructor.
     * @param currentWeather Get XML current weather update.
     */
    public UtilWeather(GetCurrentWeather currentWeather, String zipCode) {
        // The zip code is both the stored location and the lookup key passed to every per-location
        // getter of the source.
        mLocation = zipCode;
        mConditions = currentWeather.getConditions(zipCode);
        mConditionsIndex = currentWeather.getConditionsIndex(zipCode);
        mCurrentTemp = currentWeather.getCurrentTemp(zipCode);
        mRealFeel = currentWeather.getRealFeel(zipCode);
        mWind = currentWeather.getWind(zipCode);
        mHumidity = currentWeather.getHumidity(zipCode);
        mPrecipitation = currentWeather.getPrecipitation(zipCode);
        mPressure = currentWeather.getPressure(zipCode);
        mVisibility = currentWeather.getVisibility(zipCode);
        // The update time is taken without the zip code, so it is one timestamp for the whole
        // source.
        mUpdated = currentWeather.getUpdated();

        // The forecast count stays 0, so populateContentValuesDay writes no day rows for this
        // object.
        mForecastDays = 0;
        mDayName = null;
        mIcon = null;
        mHigh = null;
        mLow = null;
        mRealFeelHigh = null;
        mRealFeelLow = null;
        mPhrase = null;
        mPrecip = null;
        mNightPhrase = null;
        mNightIcon = null;
        mNightPrecip = null;

        // Runs only after every field is assigned, so it sees the complete data.
        fixData();
    }

    /**
     * Constructor.
     * @param weather7 Get XML forecast weather update.
     */
    public UtilWeather(GetCombined7DaysWeatherForecast weather7, String zipCode) {
        mLocation = zipCode;
        mConditions = weather7.getConditions(zipCode);
        mConditionsIndex = weather7.getConditionsIndex(zipCode);
        mCurrentTemp = weather7.getCurrentTemp(zipCode);
        mRealFeel = weather7.getRealFeel(zipCode);
        mWind = weather7.getWind(zipCode);
        mHumidity = weather7.getHumidity(zipCode);
        mPrecipitation = weather7.getPrecipitation(zipCode);
        mPressure = weather7.getPressure(zipCode);
        mVisibility = weather7.getVisibility(zipCode);
        mUpdated = weather7.getUpdated();

        // populateContentValuesDay uses this count to bound its index into each list below, so
        // every list must hold at least this many entries.
        mForecastDays = weather7.getForecastDays(zipCode);
        mDayName = weather7.getDayName(zipCode);
        mIcon = weather7.getIcon(zipCode);
        mHigh = weather7.getHigh(zipCode);
        mLow = weather7.getLow(zipCode);
        mRealFeelHigh = weather7.getRealFeelHigh(zipCode);
        mRealFeelLow = weather7.getRealFeelLow(zipCode);
        mPhrase = weather7.getPhrase(zipCode);
        mPrecip = weather7.getPrecip(zipCode);
        mNightPhrase = weather7.getNightPhrase(zipCode);
        mNightIcon = weather7.getNightIcon(zipCode);

        mNightPrecip = weather7.getNightPrecip(zipCode);

        fixData();
    }

    /**
     * Constructor.
     * @param c contains the data to create the object. Current weather fields only.
     * @param fc An optional cursor containing the forecast daily for this weather.
     * Start at the 0 or daynum = 0 point.
     */
    public UtilWeather(Cursor c, Cursor fc) {
        int iden;

        // Reads from the cursor's current row, so the caller must position c first.
        // getColumnIndexOrThrow throws IllegalArgumentException if any of the eleven
        // current-weather columns is missing.
        iden = c.getColumnIndexOrThrow("location");
        this.mLocation = c.getString(iden);

        iden = c.getColumnIndexOrThrow("conditions");
        this.mConditions = c.getString(iden);

        iden = c.getColumnIndexOrThrow("conditionsindex");
        this.mConditionsIndex = c.getString(iden);

        iden = c.getColumnIndexOrThrow("currenttemp");
        this.mCurrentTemp = c.getString(iden);

        iden = c.getColumnIndexOrThrow("realfeel");
        this.mRealFeel = c.getString(iden);

        iden = c.getColumnIndexOrThrow("wind");
        this.mWind = c.getString(iden);

        iden = c.getColumnIndexOrThrow("humidity");
        this.mHumidity = c.getString(iden);

        iden = c.getColumnIndexOrThrow("precipitation");
        this.mPrecipitation = c.getString(iden);

        iden = c.getColumnIndexOrThrow("pressure");
        this.mPressure = c.getString(iden);

        iden = c.getColumnIndexOrThrow("visibility");
        this.mVisibility = c.getString(iden);

        iden = c.getColumnIndexOrThrow("updated");
        this.mUpdated = c.getString(iden);

        // With a null or empty forecast cursor, the forecast fields keep their Java defaults:
        // count 0 and null lists.
        if ((fc != null) && (fc.getCount() > 0)) {
            // Each pass of the loop below adds one entry to each of the eleven lists, so every
            // list ends with exactly this many entries. For example, 7 rows give a count of 7 and
            // indexes 0 to 6.
            this.mForecastDays = fc.getCount();
            this.mDayName = new ArrayList<String>();
            this.mIcon = new ArrayList<String>();
            this.mHigh = new ArrayList<String>();
            this.mLow = new ArrayList<String>();
            this.mRealFeelHigh = new ArrayList<String>();
            this.mRealFeelLow = new ArrayList<String>();
            this.mPhrase = new ArrayList<String>();
            this.mPrecip = new ArrayList<String>();
            this.mNightPhrase = new ArrayList<String>();
            this.mNightIcon = new ArrayList<String>();
            this.mNightPrecip = new ArrayList<String>();

            // Positions on the first row before reading. The do-while reads a row before advancing
            // and stops when moveToNext returns false, so the first row is not skipped.
            fc.moveToFirst();
            do {
                int iDayName;
                int iIcon;
                int iHigh;
                int iLow;
                int iRealFeelHigh;
                int iRealFeelLow;
                int iPhrase;
                int iPrecip;
                int iNightPhrase;
                int iNightIcon;
                int iNightPrecip;
                // The column indexes are looked up again on every row, and any missing forecast
                // column throws on the first row.
                iDayName = fc.getColumnIndexOrThrow("daylabel");
                iIcon = fc.getColumnIndexOrThrow("icon");
                iHigh = fc.getColumnIndexOrThrow("high");
                iLow = fc.getColumnIndexOrThrow("low");
                iRealFeelHigh = fc.getColumnIndexOrThrow("realfeelhigh");
                // The low value comes from the "realfeelhighlow" column, the same key
                // populateContentValuesDay writes, so a stored day reads back into mRealFeelLow.
                iRealFeelLow = fc.getColumnIndexOrThrow("realfeelhighlow");
                iPhrase = fc.getColumnIndexOrThrow("phrase");
                iPrecip = fc.getColumnIndexOrThrow("precip");
                iNightPhrase = fc.getColumnIndexOrThrow("nightphrase");
                iNightIcon = fc.getColumnIndexOrThrow("nighticon");
                iNightPrecip = fc.getColumnIndexOrThrow("nightprecip");

                // List position follows cursor row order. Day i lands at index i only if the rows
                // arrive ordered by day number starting at 0.
                this.mDayName.add(fc.getString(iDayName));
                this.mIcon.add(fc.getString(iIcon));
                this.mHigh.add(fc.getString(iHigh));
                this.mLow.add(fc.getString(iLow));
                this.mRealFeelHigh.add(fc.getString(iRealFeelHigh));
                this.mRealFeelLow.add(fc.getString(iRealFeelLow));
                this.mPhrase.add(fc.getString(iPhrase));
                this.mPrecip.add(fc.getString(iPrecip));
                this.mNightPhrase.add(fc.getString(iNightPhrase));
                this.mNightIcon.add(fc.getString(iNightIcon));
                this.mNightPrecip.add(fc.getString(iNightPrecip));
            } while (fc.moveToNext());
        }
    }

    /**
     * Post-processing hook for the loaded data. Currently does nothing.
     */
    private void fixData() {
    }

    /**
     * Populate a ContentValues object from this class object.
     * @param cv Takes a valid ContentValues object.
     * @return Returns the populated ContentValues object.
     */
    public ContentValues populateContentValues(ContentValues cv) {
        // Only current-weather fields are written; forecast days go through
        // populateContentValuesDay instead. ContentValues.put replaces any value already under the
        // same key.
        cv.put("location", this.mLocation);
        cv.put("conditions", this.mConditions);
        cv.put("conditionsindex", this.mConditionsIndex);
        cv.put("currenttemp", this.mCurrentTemp);
        cv.put("realfeel", this.mRealFeel);
        cv.put("wind", this.mWind);
        cv.put("humidity", this.mHumidity);
        cv.put("precipitation", this.mPrecipitation);
        cv.put("pressure", this.mPressure);
        cv.put("visibility", this.mVisibility);
        cv.put("updated", this.mUpdated);

        // Returns the same object passed in, so callers can chain or reuse it.
        return cv;
    }
    
    /**
     * Populate a ContentValues object from this class object, but with forecast data.
     * @param day add only this day number to the content values. This is the index into the array. 
     * @return Returns the populated ContentValues object.
     */
    public ContentValues populateContentValuesDay(int day) {
        // A new object is built on each call, so one day's values never leak into another's row.
        ContentValues cv = new ContentValues();
        
        // Out-of-range days yield an empty ContentValues. For example, with 7 forecast days, day 7
        // returns empty values, and with no forecast, day 0 does too.
        if (day < this.mForecastDays) {
            cv.put("location", this.mLocation);
            // The list index is stored as daynum. The cursor constructor does not read daynum back
            // and relies on row order instead.
            cv.put("daynum", day);
            cv.put("daylabel", mDayName.get(day));
            cv.put("icon", mIcon.get(day));
            cv.put("high", mHigh.get(day));
            cv.put("low", mLow.get(day));
            cv.put("realfeelhigh", mRealFeelHigh.get(day));
            cv.put("realfeelhighlow", mRealFeelLow.get(day));
            cv.put("phrase", mPhrase.get(day));
            cv.put("precip", mPrecip.get(day));
            cv.put("nightphrase", mNightPhrase.get(day));
            cv.put("nighticon", mNightIcon.get(day));
            cv.put("nightprecip", mNightPrecip.get(day));
        }
        
        // Callers can test for an empty result to detect an out-of-range day.
        return cv;
    }

    /**
     * Number of valid entries in each forecast list; 0 means no forecast and guards every list
     * access in populateContentValuesDay.
     */
    public int mForecastDays;
    /**
     * Zip code or stored location, written into both current and per-day rows so the two can be
     * matched.
     */
    public String mLocation;
    public String mConditions;
    public String mConditionsIndex;
    public String mCurrentTemp;
    public String mRealFeel;
    public String mWind;
    public String mHumidity;
    public String mPrecipitation;
    public String mPressure;
    public String mVisibility;
    /**
     * Kept as a string exactly as the source or cursor supplied it; nothing here parses it.
     */
    public String mUpdated;
    /**
     * The forecast lists below are parallel: index i in each refers to the same day. They are null
     * when the object has no forecast.
     */
    public ArrayList<String> mDayName;
    public ArrayList<String> mIcon;
    public ArrayList<String> mHigh;
    public ArrayList<String> mLow;
    public ArrayList<String> mRealFeelHigh;
    public ArrayList<String> mRealFeelLow;
    public ArrayList<String> mPhrase;
    public ArrayList<String> mPrecip;
    public ArrayList<String> mNightPhrase;
    public ArrayList<String> mNightIcon;
    public ArrayList<String> mNightPrecip;
};
