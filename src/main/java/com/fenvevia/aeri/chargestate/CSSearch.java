package com.fenvevia.aeri.chargestate;

import com.fenvevia.aeri.chargestate.model.ChargeState;

import java.util.ArrayList;

/**
 * 搜索结果: the stations of ShowMapView.queryList, listed as ListModel lists them.
 */
public class CSSearch extends ListModel {

	@Override
	protected ArrayList<ChargeState> getStations() {
		// Copies queryList, so later changes to it can't shift the rows shown or the position a
		// click reads.
		return new ArrayList<ChargeState>(ShowMapView.queryList);
	}
}
