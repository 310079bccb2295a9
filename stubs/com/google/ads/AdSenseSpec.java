package com.google.ads;

/**
 * Stand-in for the Google AdSense for Mobile library's ad request: the chained setters accept
 * their values and keep nothing, since no ad is ever requested.
 */
public class AdSenseSpec {

	public enum AdType { IMAGE }

	public AdSenseSpec(String publisherId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	/**
	 * Only IMAGE exists in this stub's AdType, while the library's enum also has text types.
	 */
	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}
}
