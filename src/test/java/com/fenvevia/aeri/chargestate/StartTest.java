/*
 * Drives the app through AppHarness against the loopback ChargeService. A launch must split the
 * stations between two map overlays, GetPiles must parse one station's piles, and a call the
 * service refuses must fall back to the earlier result or to null.
 */
package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.amap.mapapi.map.Overlay;
import com.fenvevia.aeri.chargestate.model.CSPile;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The start, a station's piles and a call that the service refuses. */
public class StartTest extends AppHarness {

	@Test
	public void launcherOpensTheMapWithBusyAndIdleStationsInTheLocalesLanguage() throws Exception {
		// Titles are compared whole. The stations whose second title field is 0 sit in overlay 1,
		// and those with 1 sit in overlay 2, each in data-file order.
		List<Overlay> overlays = mapView(launch()).getOverlays();
		assertEquals(Arrays.asList(
				"1002/0/0/114.1315/22.5484/Luohu Station/88 Renmin South Road, Luohu, Shenzhen/3",
				"1004/0/0/113.883/22.555/Bao'an Station/12 Xin'an 6th Road, Bao'an, Shenzhen/2"),
				titles(overlays.get(1)));
		assertEquals(Arrays.asList(
				"1001/1/2/114.0579/22.5431/Futian Station/1001 Shennan Boulevard, Futian, Shenzhen/10",
				"1003/1/2/113.9305/22.5329/Nanshan Station/9988 Shennan Boulevard, Nanshan, Shenzhen/4",
				"1005/1/1/114.247/22.72/Longgang Station/66 Longcheng Avenue, Longgang, Shenzhen/2"),
				titles(overlays.get(2)));
	}

	@Test
	public void getPilesReturnsTheStationsPiles() {
		List<CSPile> piles = CSAsmx.getPileList(CSAsmx.GetPiles(1002, Constant.getLanguage()));
		assertEquals(3, piles.size());
		assertEquals("B01", piles.get(0).getName());
		assertEquals(0, piles.get(0).getState());
		assertEquals("80", piles.get(0).getSoc());
		// State 8 comes through as read, so a pile can carry states other than 0 and 1.
		assertEquals(8, piles.get(2).getState());
	}

	@Test
	public void aRefusedCallGivesNullOrThePreviousStations() {
		String english = CSAsmx.GetStations(2);
		String getStations = Constant.CSOAP_ACTION;
		String getPiles = Constant.SOAP_ACTION;
		try {
			// Neither action matches NAMESPACE plus the method name the request carries. The
			// service therefore answers with a SOAP fault, and the transport throws.
			Constant.CSOAP_ACTION = Constant.NAMESPACE + "GetStation";
			Constant.SOAP_ACTION = Constant.NAMESPACE + "GetPile";
			// The refused GetStations returns the very string of the last good call, the English
			// one, even though language 0 was asked for.
			assertSame(english, CSAsmx.GetStations(0));
			assertNull(CSAsmx.GetPiles(1002, 2));
		} finally {
			Constant.CSOAP_ACTION = getStations;
			Constant.SOAP_ACTION = getPiles;
		}
	}
}
