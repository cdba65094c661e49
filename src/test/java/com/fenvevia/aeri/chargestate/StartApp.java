package com.fenvevia.aeri.chargestate;

import com.amap.mapapi.map.Overlay;

import java.util.List;

import org.junit.Test;

/**
 * The start (README): the launcher under Robolectric, the app's host here, against the replacement
 * service; prints each station marker's title on the map's busy and idle overlays.
 */
public class StartApp extends AppHarness {

	@Test
	public void start() throws Exception {
		// Index 1 is the busy overlay and 2 the idle, as in the other tests. The service stops
		// after this test.
		List<Overlay> overlays = mapView(launch()).getOverlays();
		System.out.println("busy overlay:\n  " + String.join("\n  ", titles(overlays.get(1))));
		System.out.println("idle overlay:\n  " + String.join("\n  ", titles(overlays.get(2))));
	}
}
