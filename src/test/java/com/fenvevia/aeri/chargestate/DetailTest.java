/*
 * Opens CSDetail the way the list and the map markers do, with a csArr extra, against the test
 * ChargeService. Checks the header, the pile rows and the paging. Piles arrive in pages of eight.
 * A footer row loads the next page and disappears once the second and last page is in, and refresh
 * reloads from page one. Every load shows a dialog, so each step waits until none is showing
 * before reading the list.
 */
package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevia.aeri.chargestate.model.CSPile;

import chargeservice.ChargeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The station detail and the pile rows. */
public class DetailTest extends AppHarness {
	/**
	 * Each row reads as number, name, SOC text, bar colour and progress. A free pile is green at
	 * 100, a charging pile shows its SOC in red (45% gives 45), and every other state is red at 0.
	 */
	private static final List<String> FIRST_PAGE = Arrays.asList("1 A01  pile Free green 100",
			"2 A02  pile 45% red 45", "3 A03  pile Starting red 0", "4 A04  pile Busy red 0",
			"5 A05  pile Fault red 0", "6 A06  pile Offline red 0", "7 A07  pile Hardware fault red 0",
			"8 A08  pile CAN fault red 0");
	private static final List<String> BOTH_PAGES = new ArrayList<String>(FIRST_PAGE);
	static {
		// Station 1001 has ten piles, so the second page adds only rows 9 and 10.
		BOTH_PAGES.addAll(Arrays.asList("9 A09  pile Free green 100", "10 A10  pile Charging red 0"));
	}

	/**
	 * Opens a station's detail with csArr as ListModel and the markers build it, from where it stands,
	 * and waits until its first page has loaded or failed.
	 */
	private static CSDetail open(String... csArr) throws InterruptedException {
		// Puts the viewer exactly on the station (csArr 7 and 8 are longitude and latitude) before
		// the screen opens.
		MyOverlay.myLng = Double.parseDouble(csArr[7]);
		MyOverlay.myLat = Double.parseDouble(csArr[8]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSDetail.class).putExtra("csArr", csArr);
		CSDetail detail = Robolectric.buildActivity(CSDetail.class, intent).setup().get();
		// The load dialog closes whether the first page arrived or failed, so its closing marks
		// the load as finished.
		waitFor(DetailTest::noDialogShows);
		return detail;
	}

	private static boolean noDialogShows() {
		// Having no dialog at all also counts as done.
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	private static CSDetail futian() throws InterruptedException {
		// Arguments follow csArr order: state 1, 10 piles and 2 free, distance 0.0, then longitude
		// and latitude.
		return open("1001", "Futian Station", "1001 Shennan Boulevard, Futian, Shenzhen", "1", "10", "2", "0.0",
				"114.0579", "22.5431");
	}

	@Test
	public void detailShowsTheHeaderAndPagesThroughThePiles() throws Exception {
		CSDetail detail = futian();
		// For a state-1 station, cs_free and cs_free1 both show the free count (2), cs_count shows
		// the total (10), and the distance shows as 0m.
		assertEquals(Arrays.asList("Futian Station", "1001 Shennan Boulevard, Futian, Shenzhen", "2", "2", "10", "0m"),
				texts(detail, R.id.csname, R.id.cs_add, R.id.cs_free, R.id.cs_free1, R.id.cs_count, R.id.cs_distance));
		assertEquals(R.drawable.list_idel,
				shadowOf(detail.findViewById(R.id.detail_image).getBackground()).getCreatedFromResId());
		assertEquals(FIRST_PAGE, rows(detail, detail.getListAdapter()));

		ListView list = detail.getListView();
		// The single footer row offers more piles while another page remains.
		assertEquals(1, list.getFooterViewsCount());
		// getListView().getAdapter() wraps the plain adapter together with the footer. Position 8,
		// right after the eight rows, is therefore the footer view, and clicking it requests page
		// two.
		list.getAdapter().getView(FIRST_PAGE.size(), null, list).performClick();
		// The footer is removed when the last page arrives, so a count of zero means the load
		// finished.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(BOTH_PAGES, rows(detail, detail.getListAdapter()));

		// Refresh drops the loaded pages and reloads page one, which brings the footer back.
		detail.findViewById(R.id.csf5).performClick();
		waitFor(() -> list.getFooterViewsCount() == 1);
		assertEquals(FIRST_PAGE, rows(detail, detail.getListAdapter()));

		detail.findViewById(R.id.csback).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void failedLoadsCloseTheirDialogAndLoadMoreLaterGoesOnFromTheLastPageShown() throws Exception {
		CSDetail detail = futian();
		ListView list = detail.getListView();
		// With the service down, load-more and refresh both fail. Each still closes its dialog,
		// and the list keeps its eight rows.
		service.stop();
		list.getAdapter().getView(FIRST_PAGE.size(), null, list).performClick();
		waitFor(DetailTest::noDialogShows);
		detail.findViewById(R.id.csf5).performClick();
		waitFor(DetailTest::noDialogShows);
		assertEquals(FIRST_PAGE, rows(detail, detail.getListAdapter()));

		// A station opened while the service is down still fills its header from csArr alone.
		CSDetail unreachable = open("1002", "Luohu Station", "88 Renmin South Road, Luohu, Shenzhen", "0", "3", "0",
				"0.0", "114.1315", "22.5484");
		assertEquals("Luohu Station", texts(unreachable, R.id.csname).get(0));

		// After a restart, load-more fetches page two, the page after the last one shown, rather
		// than starting over.
		service = ChargeService.start();
		list.getAdapter().getView(FIRST_PAGE.size(), null, list).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(BOTH_PAGES, rows(detail, detail.getListAdapter()));
	}

	@Test
	public void busyStationShowsBusyAndNoFreePile() throws Exception {
		CSDetail detail = open("1002", "Luohu Station", "88 Renmin South Road, Luohu, Shenzhen", "0", "3", "0", "0.0",
				"114.1315", "22.5484");
		// State 0 shows 忙 in place of the free count and uses the busy icon. Station 1002's three
		// piles fit on one page.
		assertEquals(Arrays.asList("忙", "0", "3"), texts(detail, R.id.cs_free, R.id.cs_free1, R.id.cs_count));
		assertEquals(R.drawable.list_busy,
				shadowOf(detail.findViewById(R.id.detail_image).getBackground()).getCreatedFromResId());
		assertEquals(3, detail.getListAdapter().getCount());
	}

	@Test
	public void pileAdapterRendersRowsAsTheDetailScreenDoes() throws Exception {
		CSDetail detail = futian();
		ArrayList<CSPile> piles = new ArrayList<CSPile>();
		for (int i = 0; i < detail.getListAdapter().getCount(); i++) {
			piles.add((CSPile) detail.getListAdapter().getItem(i));
		}
		// CSDMyAdapter, built from the screen's own items, must render exactly the same rows as
		// the screen's adapter.
		assertEquals(FIRST_PAGE, rows(detail, new CSDMyAdapter(detail, piles)));
	}

	private static List<String> texts(CSDetail detail, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) detail.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Each row as "no name soc colour progress", through one recycled row view as a list does. */
	private static List<String> rows(CSDetail detail, ListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		View row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Feeding the previous row back as convertView checks that a reused view is fully
			// reset, so a free pile's green bar must not carry into the next red row.
			row = adapter.getView(i, row, detail.getListView());
			ProgressBar green = (ProgressBar) row.findViewById(R.id.pgb_green);
			// Exactly one bar is expected to be visible; when green is hidden, the red bar's
			// progress is read.
			ProgressBar bar = green.getVisibility() == View.VISIBLE ? green : (ProgressBar) row.findViewById(R.id.pgb_red);
			rows.add(((TextView) row.findViewById(R.id.no)).getText() + " "
					+ ((TextView) row.findViewById(R.id.pileName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.pileSoc)).getText() + " "
					+ (bar == green ? "green " : "red ") + bar.getProgress());
		}
		return rows;
	}
}
