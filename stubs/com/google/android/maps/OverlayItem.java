package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's OverlayItem: a point on the map with a title.
 */
public class OverlayItem {

	private final GeoPoint mPoint;
	private final String mTitle;

	/**
	 * The snippet is ignored, unlike in the real class.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}
}
