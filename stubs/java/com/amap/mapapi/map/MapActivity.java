// Stand-in for the AMap map SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import android.app.Activity;

/** The activity that hosts a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
