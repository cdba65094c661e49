/*
 * Tracks the device position on the map and publishes it through two static fields that
 * CustomItemizedOverlay and ListModeMyAdapter read for distances. Each location update is
 * converted by EmgEncrypt before it is stored. The first update after Constant.toMapPage is set
 * also centres the map. Apart from logging, the remaining overrides pass straight through to
 * MyLocationOverlay.
 */
package com.fenvevia.aeri.chargestate;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.fenvevia.aeri.chargestate.util.EmgEncrypt;
import com.fenvevia.aeri.chargestate.util.MyPoint;

public class MyOverlay extends MyLocationOverlay {
	private MapView mapView = null;
	/**
	 * Converted latitude and longitude in degrees; both stay 0 until the first non-null location
	 * arrives, and a null location leaves the last values in place.
	 */
	public static double myLat;
	public static double myLng;

	public MyOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.mapView = mapView;
	}

	/**
	 * The synchronized overrides take this overlay's lock, so they cannot run at the same time as
	 * onLocationChanged on the same instance.
	 */
	@Override
	public synchronized void disableCompass() {
		super.disableCompass();
	}

	@Override
	public synchronized void disableMyLocation() {
		super.disableMyLocation();
	}

	@Override
	protected boolean dispatchTap() {
		// 点击当前位置
		Log.v("dispatchTap", "点击了当前位置");
		return super.dispatchTap();
	}

	@Override
	public synchronized boolean enableCompass() {
		return super.enableCompass();
	}

	@Override
	public synchronized boolean enableMyLocation() {
		return super.enableMyLocation();
	}

	@Override
	public Location getLastFix() {
		return super.getLastFix();
	}

	@Override
	public GeoPoint getMyLocation() {
		// 当前位置
		return super.getMyLocation();
	}

	@Override
	public float getOrientation() {
		return super.getOrientation();
	}

	@Override
	public boolean isCompassEnabled() {
		return super.isCompassEnabled();
	}

	@Override
	public boolean isMyLocationEnabled() {
		return super.isMyLocationEnabled();
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		// 位置变化，调用此方法
		super.onLocationChanged(location);
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();

			// Arguments go in longitude-first order; the result's x is read back as longitude and
			// y as latitude.
			MyPoint myPoint = EmgEncrypt.getEncriptPoint(lng, lat);
			MyOverlay.myLat = myPoint.getY();
			MyOverlay.myLng = myPoint.getX();

			if (Constant.toMapPage) {
				// 避免在地图页面定位成功后自动移动到当前位置，只在第一次进地图页面移动到“我的位置”
				GeoPoint sgPoint = new GeoPoint((int) (MyOverlay.myLat * 1e6),
						(int) (MyOverlay.myLng * 1e6));
				// GeoPoint takes microdegrees, so 39.9 becomes 39900000; the int cast drops any
				// further fraction.
				mapView.getController().setCenter(sgPoint);
				Constant.toMapPage = false;
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		super.onProviderDisabled(provider);
		Log.v("onProviderDisabled", "provider: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		super.onProviderEnabled(provider);
		Log.v("onProviderEnabled", "provider: " + provider);
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return super.onSnapToItem(x, y, snapPoint, mapView);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		super.onStatusChanged(provider, status, extras);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView map) {
		// 点击地图绑定范围
		return super.onTap(p, map);
	}

	@Override
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		return super.runOnFirstFix(runnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return super.onKeyDown(keyCode, event, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return super.onTouchEvent(e, mapView);
	}

}
