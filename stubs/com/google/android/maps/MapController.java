package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController: sets the centre and zoom level its
 * MapView reports back.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	/**
	 * The level is stored and returned as given, while the library clamps it to the map's valid
	 * zoom range.
	 */
	public int setZoom(int zoomLevel) {
		mMapView.mZoom = zoomLevel;
		mMapView.invalidate();
		return zoomLevel;
	}
}
