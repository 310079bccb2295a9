/*
 * Holds one airline record built from text fields. The constructor trims each non-null argument
 * and keeps null ones as null. It also passes the label through shortenAirline, which drops one
 * generic airline word when enough text is left. The getters return the stored values unchanged.
 */
package com.belnovia.controlxml;

public class Airline {
	private String mCode;
	private String mLabel;
	private String mUseForRandom;
	private String mPhoneFree;
	private String mPhoneOther;
	/**
	 * The words are tried in this order, and the first one that matches and leaves at least four
	 * characters is the one removed.
	 */
	private String[] toOmit = new String[]{"Airlines", "Airline", "Air Lines", "Air Line", "Airways", "Air Ways", "Airway", "Air Way"};

	public Airline(String code, String label, String useForRandom, String phoneFree, String phoneOther) {
		mCode = code != null ? code.trim() : null;
		mLabel = label != null ? shortenAirline(label.trim()) : null;
		mUseForRandom = useForRandom != null ? useForRandom.trim() : null;
		mPhoneFree = phoneFree != null ? phoneFree.trim() : null;
		mPhoneOther = phoneOther != null ? phoneOther.trim() : null;
	}
	
	private String shortenAirline(String label){
		String res = label;
		for(int i = 0; i < toOmit.length; i++){
			// Matches only when the word stands alone, at the start, at the end or between
			// whitespace. For example, "Airway" does not match "Jet Airways", because an "s"
			// follows it.
			String regex = "^(.*\\s)?" + toOmit[i] + "(\\s.*)?$";
			if(res.matches(regex)){
				// Every occurrence is removed along with the whitespace before it, so "Delta Air
				// Lines" becomes "Delta". "Jet Airways" would become "Jet", which is three
				// characters, so it is rejected and the label is kept whole.
				String shortened = res.replaceAll("\\s*" + toOmit[i], "");
				if(shortened.length() >= 4){
					res = shortened;
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * Compares by code alone. This overload takes an Airline, so it is chosen only when the
	 * argument's static type is Airline.
	 */
	public boolean equals(Airline airline){
		return mCode.equals(airline.mCode);
	}
	
	public String getCode(){
		return mCode;
	}
	
	public String getLabel(){
		return mLabel;
	}
	
	public String getUseForRandom(){
		return mUseForRandom;
	}
	
	public String getPhoneFree(){
		return mPhoneFree;
	}
	
	public String getPhoneOther(){
		return mPhoneOther;
	}
}
