// Stand-in for the AMap map SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

/** Places points around the map's centre: 256 * 2^zoom pixels for 360 degrees. */
public class Projection {
	private final MapView mapView;
	private final double pixelsPerE6;

	Projection(MapView mapView) {
		this.mapView = mapView;
		this.pixelsPerE6 = 256.0 * (1 << mapView.getZoomLevel()) / 360e6;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.getMapCenter();
		out.x = mapView.getWidth() / 2
				+ (int) Math.round((point.getLongitudeE6() - c.getLongitudeE6()) * pixelsPerE6);
		// Latitude is linear here, unlike the Mercator projection of the SDK's map tiles.
		out.y = mapView.getHeight() / 2
				- (int) Math.round((point.getLatitudeE6() - c.getLatitudeE6()) * pixelsPerE6);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		return new GeoPoint(
				c.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) / pixelsPerE6),
				c.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / pixelsPerE6));
	}
}
