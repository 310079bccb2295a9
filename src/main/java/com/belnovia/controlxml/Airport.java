/*
 * Holds one airport record as strings. The constructor trims every non-null argument and keeps
 * null ones as null. The getters return the stored values with no conversion, so latitude and
 * longitude stay text and any numeric check falls to the caller.
 */
package com.belnovia.controlxml;

public class Airport {
	private String mCode;
	private String mLocationCity;
	private String mLocationState;
	private String mLocationCountry;
	private String mLabelBrief;
	private String mListOnlyLookup;
	private String mLatitude;
	private String mLongitude;
	
	/**
	 * ClientControl passes the airport row's "priority" column as the sixth argument,
	 * listOnlyLookup.
	 */
	public Airport(String code, String locationCity, String locationState, String locationCountry, String labelBrief, String listOnlyLookup, String latitude, String longitude) {
		mCode = code != null ? code.trim() : null;
		mLocationCity = locationCity != null ? locationCity.trim() : null;
		mLocationState = locationState != null ? locationState.trim() : null;
		mLocationCountry = locationCountry != null ? locationCountry.trim() : null;
		mLabelBrief = labelBrief != null ? labelBrief.trim() : null;
		mListOnlyLookup = listOnlyLookup != null ? listOnlyLookup.trim() : null;
		mLatitude = latitude != null ? latitude.trim() : null;
		mLongitude = longitude != null ? longitude.trim() : null;
	}

	public String getCode(){
		return mCode;
	}
	
	public String getLocationCity(){
		return mLocationCity;
	}
	
	public String getLocationState(){
		return mLocationState;
	}
	
	public String getLocationCountry(){
		return mLocationCountry;
	}
	
	public String getLabelBrief(){
		return mLabelBrief;
	}
	
	public String getListOnlyLookup(){
		return mListOnlyLookup;
	}
	
	public String getLatitude(){
		return mLatitude;
	}
	
	public String getLongitude(){
		return mLongitude;
	}
}
