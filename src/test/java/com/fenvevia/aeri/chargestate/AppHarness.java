package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.mapapi.map.MapView;

import chargeservice.ChargeService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app under Robolectric against the replacement service, started per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ChargeService service;

	@Before
	public void startService() throws Exception {
		// A fresh service each test, so piles a test edits or a stop it makes never reach the next
		// test.
		service = ChargeService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until work done on other threads has reached it. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten-second cap. Work posted from other threads runs only when the main looper is idled,
		// so each pass idles again.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** Starts the launcher and returns the map screen that it opens. */
	protected static ShowMapView launch() throws InterruptedException {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Intent[] next = new Intent[1];
		// The launcher posts startActivity only after its thread has fetched, so poll until that
		// intent is recorded.
		waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		assertTrue(launcher.isFinishing());
		// Robolectric records the intent but doesn't open it. Building from it hands the map its
		// CSDataString.
		return Robolectric.buildActivity(ShowMapView.class, next[0]).setup().get();
	}

	/** Pushes a GPS fix (WGS-84) through the activity's LocationManager. */
	protected static void fix(Activity activity, double lng, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling runs the location callbacks before the caller checks their effect.
		idle();
	}

	protected static MapView mapView(ShowMapView map) {
		return (MapView) map.findViewById(R.id.mapView);
	}

	/** The marker titles of one of the map's overlays. */
	protected static List<String> titles(Object overlay) {
		// Any overlay other than a CustomItemizedOverlay fails this cast.
		CustomItemizedOverlay items = (CustomItemizedOverlay) overlay;
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			titles.add(items.getItem(i).getTitle());
		}
		return titles;
	}
}
