/*
 * Drives ShowMapView, opened through AppHarness.launch against the test ChargeService, and checks
 * each control by its visible effect. Overlays are read by position: right after launch, index 1
 * holds the busy markers and index 2 the idle ones, and each marker title starts with the station
 * id before a slash. GPS fixes go through the shadowed LocationManager and taps through real
 * MotionEvents on the MapView. Anything finished on a worker thread is checked only after the main
 * looper is idled.
 */
package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.fenvevia.aeri.chargestate.util.EmgEncrypt;
import com.fenvevia.aeri.chargestate.util.MyPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screen: filter, zoom, refresh, nearby list, search, marker tap, my location, exit. */
public class MapScreenTest extends AppHarness {

	@Test
	public void filterButtonsShowBothOrOneOverlayAndMarkTheChosenButton() throws Exception {
		ShowMapView map = launch();
		List<Overlay> overlays = mapView(map).getOverlays();
		Overlay busy = overlays.get(1);
		Overlay idle = overlays.get(2);
		// Choosing busy removes the idle overlay from the list rather than hiding it, so
		// contains() tells what is drawn. The chosen button gets its pressed drawable and the
		// others go back to normal.
		map.findViewById(R.id.btn_busy).performClick();
		assertTrue(overlays.contains(busy) && !overlays.contains(idle));
		assertEquals(R.drawable.firstbtn_busy_p, background(map, R.id.btn_busy));
		assertEquals(R.drawable.firstbtn_all, background(map, R.id.btn_all));
		map.findViewById(R.id.btn_idle).performClick();
		assertTrue(!overlays.contains(busy) && overlays.contains(idle));
		assertEquals(R.drawable.firstbtn_idle_p, background(map, R.id.btn_idle));
		assertEquals(R.drawable.firstbtn_busy, background(map, R.id.btn_busy));
		// All puts both original overlay objects back, so filtering must keep and reuse them.
		map.findViewById(R.id.btn_all).performClick();
		assertTrue(overlays.contains(busy) && overlays.contains(idle));
		assertEquals(R.drawable.firstbtn_all_p, background(map, R.id.btn_all));
		assertEquals(R.drawable.firstbtn_idle, background(map, R.id.btn_idle));
	}

	private static int background(ShowMapView map, int button) {
		return shadowOf(map.findViewById(button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void zoomButtonsStepTheLevelWithinItsBounds() throws Exception {
		ShowMapView map = launch();
		MapView mapView = mapView(map);
		// A new map starts at level 16, and each zoomin adds one.
		assertEquals(16, mapView.getZoomLevel());
		map.findViewById(R.id.zoomin).performClick();
		assertEquals(17, mapView.getZoomLevel());
		for (int i = 0; i < 3; i++) {
			map.findViewById(R.id.zoomin).performClick();
		}
		// Three more clicks from 17 reach the maximum, so extra clicks stop at getMaxZoomLevel.
		assertEquals(mapView.getMaxZoomLevel(), mapView.getZoomLevel());
		map.findViewById(R.id.zoomout).performClick();
		assertEquals(mapView.getMaxZoomLevel() - 1, mapView.getZoomLevel());
		// Twenty clicks down from the top are more than enough to hit the floor, which the map
		// holds at 1.
		for (int i = 0; i < 20; i++) {
			map.findViewById(R.id.zoomout).performClick();
		}
		assertEquals(1, mapView.getZoomLevel());
	}

	@Test
	public void refreshButtonAndTimerFetchTheStationsAgain() throws Exception {
		ShowMapView map = launch();
		List<Overlay> overlays = mapView(map).getOverlays();
		// service.stations() is the live JSON the service answers with. Setting the first pile of
		// station 4 (Longgang, 1005) to state 0 leaves that station with no free pile on the next
		// fetch.
		JsonObject longgangFreePile = service.stations().get(4).getAsJsonObject()
				.getAsJsonArray("piles").get(0).getAsJsonObject();
		longgangFreePile.addProperty("state", 0);
		// smbtnf5 shows a waiting dialog at once and closes it when the fetch ends, so its closing
		// signals that the overlays were rebuilt.
		map.findViewById(R.id.smbtnf5).performClick();
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wait.isShowing());
		waitFor(() -> !wait.isShowing());
		// After the refresh, the last two overlays hold the busy and then the idle stations, and
		// 1005 has moved from idle to busy.
		assertEquals(Arrays.asList("1002", "1004", "1005"), ids(overlays.get(overlays.size() - 2)));
		assertEquals(Arrays.asList("1001", "1003"), ids(overlays.get(overlays.size() - 1)));

		// Pausing and resuming must leave a live timer behind. Scheduling on a cancelled
		// java.util.Timer throws IllegalStateException, so the latch firing proves that resume
		// left a working one.
		new Instrumentation().callActivityOnPause(map);
		new Instrumentation().callActivityOnResume(map);
		// timer is private, so reflection reads it.
		Field timer = ShowMapView.class.getDeclaredField("timer");
		timer.setAccessible(true);
		CountDownLatch ticked = new CountDownLatch(1);
		((Timer) timer.get(map)).schedule(new TimerTask() {
			public void run() {
				ticked.countDown();
			}
		}, 0);
		assertTrue(ticked.await(10, TimeUnit.SECONDS));

		// Frees the pile again, then runs one MyTask on its own thread, as the timer would.
		longgangFreePile.addProperty("state", 1);
		Thread timerThread = new Thread(map.new MyTask());
		timerThread.start();
		timerThread.join();
		// Right after join, the idle overlay still holds the old data. MyTask hands its result to
		// the main thread, and only idle() applies it.
		assertEquals(Arrays.asList("1001", "1003"), ids(overlays.get(overlays.size() - 1)));
		idle();
		assertEquals(Arrays.asList("1002", "1004"), ids(overlays.get(overlays.size() - 2)));
		// 1005 is idle again, so the timer path fetches fresh data just as the button does.
		assertEquals(Arrays.asList("1001", "1003", "1005"), ids(overlays.get(overlays.size() - 1)));
	}

	@Test
	public void whenNoStationIsIdleAfterARefreshATapFindsTheBusyMarkerOnly() throws Exception {
		ShowMapView map = launch();
		MapView mapView = mapView(map);
		// Every pile of every station is set busy, so no station has a free pile.
		for (JsonElement station : service.stations()) {
			for (JsonElement pile : station.getAsJsonObject().getAsJsonArray("piles")) {
				pile.getAsJsonObject().addProperty("state", 0);
			}
		}
		map.findViewById(R.id.smbtnf5).performClick();
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !wait.isShowing());
		// With nothing idle, index 1 holds all five stations in id order. The tap on item 2 (1003)
		// hits this busy marker, and its message carries the address alone, without the (2/4) seen
		// in the idle-marker test.
		CustomItemizedOverlay busy = (CustomItemizedOverlay) mapView.getOverlays().get(1);
		assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005"), ids(busy));
		Point at = mapView.getProjection().toPixels(busy.getItem(2).getPoint(), null);
		tapMarker(mapView, at);
		assertEquals("Address: 9988 Shennan Boulevard, Nanshan, Shenzhen",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Taps just above the point, within the marker anchored at its bottom centre. */
	private static void tapMarker(MapView mapView, Point at) {
		// Down and up share one timestamp and one spot, so the map sees a tap with no movement.
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
	}

	/**
	 * For each title, the part before the first slash is the station id. A title with no slash
	 * yields the whole title.
	 */
	private static List<String> ids(Overlay overlay) {
		List<String> ids = new ArrayList<String>();
		for (String title : titles(overlay)) {
			ids.add(title.split("/")[0]);
		}
		return ids;
	}

	@Test
	public void nearbyListShowsTheStationsNearestFirstAndOpensOne() throws Exception {
		ShowMapView map = launch();
		// A fix in Nanshan puts Nanshan Station first in the nearest-first order. Each row name is
		// shown as name(free/total).
		fix(map, 113.93, 22.53); // Nanshan
		map.findViewById(R.id.smbtnlist).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(ListModel.class.getName(), intent.getComponent().getClassName());
		ListModel list = Robolectric.buildActivity(ListModel.class, intent).setup().get();
		assertEquals(Arrays.asList("Nanshan Station(2/4)", "Bao'an Station(0/2)", "Futian Station(2/10)",
				"Luohu Station(0/3)", "Longgang Station(1/2)"), rows(list, R.id.listname));
		assertEquals("Address: 9988 Shennan Boulevard, Nanshan, Shenzhen", rows(list, R.id.listadd).get(0));
		// Nanshan is under 1 km from this fix, so StringUtils.unitTransform gives metres.
		assertTrue(rows(list, R.id.listdistance).get(0).endsWith("m"));
		// Tapping row 0 starts CSDetail with a csArr whose element 0 is the station id.
		assertEquals("1003", openRow(list, 0)[0]);
	}

	@Test
	public void searchListsTheStationsWhoseAddressHoldsTheTextAndEmptyTextWarns() throws Exception {
		ShowMapView map = launch();
		EditText edit = (EditText) map.findViewById(R.id.smedt1);
		// Only the Futian and Nanshan addresses contain Shennan, so the search matches on address
		// text.
		edit.setText("Shennan");
		map.findViewById(R.id.smbtnfind).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(CSSearch.class.getName(), intent.getComponent().getClassName());
		// CSSearch reads ShowMapView.queryList, which the search click fills, so it has to be
		// built after that click.
		CSSearch search = Robolectric.buildActivity(CSSearch.class, intent).setup().get();
		assertEquals(Arrays.asList("Futian Station(2/10)", "Nanshan Station(2/4)"), rows(search, R.id.listname));
		String[] csArr = openRow(search, 1);
		// csArr follows ListModel's order. Only id, name, address, state, pile count and free
		// count are checked here.
		assertEquals(Arrays.asList("1003", "Nanshan Station", "9988 Shennan Boulevard, Nanshan, Shenzhen", "1", "4",
				"2"), Arrays.asList(csArr).subList(0, 6));

		// Empty text shows a toast and starts nothing.
		edit.setText("");
		map.findViewById(R.id.smbtnfind).performClick();
		assertEquals("Please enter an address to search for", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(map).getNextStartedActivity());
	}

	private static List<String> rows(ListModel list, int textView) {
		ListView listView = list.getListView();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Builds a fresh row for each position, with no recycled view.
			View row = listView.getAdapter().getView(i, null, listView);
			texts.add(((TextView) row.findViewById(textView)).getText().toString());
		}
		return texts;
	}

	private static String[] openRow(ListModel list, int position) {
		ListView listView = list.getListView();
		// performItemClick goes through onListItemClick, which starts CSDetail. The csArr extra of
		// that intent is returned.
		shadowOf(listView).performItemClick(position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(CSDetail.class.getName(), intent.getComponent().getClassName());
		return intent.getStringArrayExtra("csArr");
	}

	@Test
	public void tappingAMarkerShowsTheStationAndLearnMoreOpensItsDetail() throws Exception {
		ShowMapView map = launch();
		MapView mapView = mapView(map);
		fix(map, 113.9305, 22.5329);
		CustomItemizedOverlay idle = (CustomItemizedOverlay) mapView.getOverlays().get(2);
		// Item 1 of the idle overlay is Nanshan (1003). toPixels gives its screen point under the
		// current projection.
		Point at = mapView.getProjection().toPixels(idle.getItem(1).getPoint(), null);
		tapMarker(mapView, at);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nanshan Station", shadowOf(dialog).getTitle().toString());
		assertEquals("Address: 9988 Shennan Boulevard, Nanshan, Shenzhen (2/4)", shadowOf(dialog).getMessage().toString());
		// Once the looper runs, the positive button starts CSDetail with that station's csArr.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(CSDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("1003", intent.getStringArrayExtra("csArr")[0]);

		List<String> drawn = new ArrayList<String>();
		// A Canvas subclass records every drawText call, so the exact strings the map draws can be
		// compared in draw order.
		mapView.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals(Arrays.asList("1", "2", "2"), drawn);
	}

	@Test
	public void myLocationIsShiftedKeptAndCentresTheMapOnce() throws Exception {
		ShowMapView map = launch();
		MapView mapView = mapView(map);
		// The raw GPS fix is shifted with EmgEncrypt before being stored in MyOverlay.myLng and
		// myLat. The tolerance only absorbs floating-point error.
		fix(map, 114.0579, 22.5431);
		MyPoint shifted = EmgEncrypt.getEncriptPoint(114.0579, 22.5431);
		assertEquals(shifted.getX(), MyOverlay.myLng, 1e-9);
		assertEquals(shifted.getY(), MyOverlay.myLat, 1e-9);
		GeoPoint centre = mapView.getMapCenter();
		// The expected centre is the shifted point cast to microdegrees, which truncates rather
		// than rounds.
		assertEquals((int) (shifted.getY() * 1e6), centre.getLatitudeE6());
		assertEquals((int) (shifted.getX() * 1e6), centre.getLongitudeE6());

		// A second fix updates the stored position but leaves the centre where the first fix put
		// it, so the map is centred only once.
		fix(map, 114.1315, 22.5484);
		assertEquals(EmgEncrypt.getEncriptPoint(114.1315, 22.5484).getX(), MyOverlay.myLng, 1e-9);
		assertEquals(centre, mapView.getMapCenter());
	}

	@Test
	public void backKeyAsksToExitAndCancelKeepsTheMap() throws Exception {
		ShowMapView map = launch();
		// The back key opens an exit dialog rather than closing the screen.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Exit the app?", shadowOf(dialog).getTitle().toString());
		// Negative dismisses the dialog, and the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(map.isFinishing());
	}
}
