/*
 * Shows charge stations through ListModeMyAdapter and opens CSDetail for the tapped row. onCreate
 * calls getStations once and keeps the result, so list positions index that stored list directly.
 * Subclasses such as CSSearch change the source by overriding getStations.
 */
package com.fenvevia.aeri.chargestate;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvevia.aeri.chargestate.model.ChargeState;

import java.util.ArrayList;

/**
 * 附近充电站列表 (extra newCsdata); a row opens CSDetail.
 */
public class ListModel extends ListActivity {
	private ArrayList<ChargeState> stations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// stations must be set here, before any click, because onListItemClick indexes it by row
		// position.
		stations = getStations();
		setListAdapter(new ListModeMyAdapter(this, stations));
	}

	protected ArrayList<ChargeState> getStations() {
		// Parses the JSON string carried in the newCsdata extra.
		return CSAsmx.GetCSList(getIntent().getExtras().getString("newCsdata"));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// csArr order is id, name, address, state, pile count, free count, distance, longitude,
		// latitude, all as strings. DetailTest reads elements 7 and 8 as the coordinates.
		ChargeState cs = stations.get(position);
		// csArr 结构同 CustomItemizedOverlay.onTap
		String[] csArr = { cs.getId(), cs.getName(), cs.getAddr(),
				String.valueOf(cs.getState()), String.valueOf(cs.getPileCount()),
				String.valueOf(cs.getfreePileCount()), String.valueOf(cs.getDistance()),
				String.valueOf(cs.getX()), String.valueOf(cs.getY()) };
		Intent intent = new Intent(this, CSDetail.class);
		intent.putExtra("csArr", csArr);
		startActivity(intent);
	}
}
