// Stand-in for the AMap map SDK (com.amap.mapapi), which no registry serves: only what the app calls.
// It takes fixes from the GPS provider of LocationManager; it has no compass and draws nothing.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager locationManager;
	private boolean myLocationEnabled;
	private boolean compassEnabled;
	private Location lastFix;
	private final ArrayList<Runnable> onFirstFix = new ArrayList<Runnable>();

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized boolean enableMyLocation() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		myLocationEnabled = true;
		return true;
	}

	public synchronized void disableMyLocation() {
		locationManager.removeUpdates(this);
		myLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public synchronized boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public synchronized void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	/** No compass here: always north. */
	public float getOrientation() {
		return 0;
	}

	public Location getLastFix() {
		return lastFix;
	}

	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) (lastFix.getLatitude() * 1e6), (int) (lastFix.getLongitude() * 1e6));
	}

	/** Runs now when there is a fix, else on the first one. */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		onFirstFix.add(runnable);
		return false;
	}

	public synchronized void onLocationChanged(Location location) {
		lastFix = location;
		for (Runnable runnable : onFirstFix) {
			runnable.run();
		}
		onFirstFix.clear();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	protected boolean dispatchTap() {
		return false;
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}
}
