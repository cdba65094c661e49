// Stand-in for the AMap map SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;

/** A layer of the map; each hook does nothing until a subclass takes it. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
