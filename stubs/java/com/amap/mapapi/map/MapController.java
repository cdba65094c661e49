// Stand-in for the AMap map SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Levels outside 1..getMaxZoomLevel() are brought inside. */
	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(1, Math.min(zoomLevel, mapView.getMaxZoomLevel()));
		mapView.postInvalidate();
		return mapView.zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.postInvalidate();
	}

	/** No animation here: the map moves at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
