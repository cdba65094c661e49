/*
 * Adapts a list of ChargeState objects to rows showing a state icon, the name with free/total pile
 * counts, the address, a distance and a 1-based row number. getView reuses recycled rows through a
 * ListModelZuJian holder kept in the view's tag. When a station has no stored distance, getView
 * computes one from the position MyOverlay last stored.
 */
package com.fenvevia.aeri.chargestate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevia.aeri.chargestate.model.ChargeState;
import com.fenvevia.aeri.chargestate.util.StringUtils;

import java.util.ArrayList;

public class ListModeMyAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<ChargeState> data;
	private Context context = null;

	public ListModeMyAdapter(Context context, ArrayList<ChargeState> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListModelZuJian listModelZuJian = null;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			listModelZuJian = new ListModelZuJian();
			convertView = layoutInflater.inflate(R.layout.listmodel_row, null);
			listModelZuJian.listimage = (ImageView) convertView
					.findViewById(R.id.listimage);
			listModelZuJian.tlistname = (TextView) convertView.findViewById(R.id.listname);
			listModelZuJian.tlistadd = (TextView) convertView.findViewById(R.id.listadd);
			listModelZuJian.tlistdistance = (TextView) convertView
					.findViewById(R.id.listdistance);
			listModelZuJian.csNo = (TextView) convertView.findViewById(R.id.csNo);
			convertView.setTag(listModelZuJian);
		} else {
			listModelZuJian = (ListModelZuJian) convertView.getTag();
		}
		ChargeState cs = data.get(position);

		// A state other than 0 or 1 leaves the background unchanged, which on a recycled row is
		// the previous station's icon.
		switch (cs.getState()) {
		case 0:// 忙碌
			listModelZuJian.listimage
					.setBackgroundResource(R.drawable.list_busy);
			break;
		case 1:// 空闲
			listModelZuJian.listimage
					.setBackgroundResource(R.drawable.list_idel);
			break;
		}
		double gd = 0;
		// A stored distance of zero or less counts as absent and is recomputed from the current
		// position.
		if (cs.getDistance() <= 0) {
			double x = cs.getX();
			double y = cs.getY();
			GetDistance g = new GetDistance();
			gd = g.GetDistanceByDegree(MyOverlay.myLng,
					MyOverlay.myLat, x, y);
		} else {
			gd = cs.getDistance();
		}
		// For 3 free piles out of 8, the name gets "(3/8)" appended.
		String pileCount = "(" + cs.getfreePileCount() + "/"
				+ cs.getPileCount() + ")";
		listModelZuJian.tlistname.setText(cs.getName() + pileCount);
		listModelZuJian.tlistadd.setText(context.getString(R.string.address) + cs.getAddr());
		listModelZuJian.tlistdistance.setText(StringUtils.unitTransform(gd));
		listModelZuJian.csNo.setText(String.valueOf(position + 1));
		return convertView;
	}

	/**
	 * Returns the same list the adapter reads, not a copy.
	 */
	public ArrayList<ChargeState> getList() {
		return data;
	}

}
