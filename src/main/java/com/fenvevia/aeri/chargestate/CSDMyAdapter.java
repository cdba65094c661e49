/*
 * Turns a list of CSPile into rows of csdetail_row, one per pile, numbered from 1. A new row's
 * views are looked up once and kept in a CSDetailZuJian set as the row's tag, so recycled rows
 * skip findViewById. addPageData appends to the same list the adapter reads, and the caller must
 * then call notifyDataSetChanged for the list to redraw.
 */
package com.fenvevia.aeri.chargestate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevia.aeri.chargestate.model.CSPile;

import java.util.ArrayList;

public class CSDMyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CSPile> data;

	private LayoutInflater layoutInflater;

	public CSDMyAdapter(Context context, ArrayList<CSPile> list) {
		this.context = context;
		// The list is kept by reference, not copied, so the caller's later changes show after
		// notifyDataSetChanged.
		this.data = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it is not stable once rows are inserted before it.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CSDetailZuJian csDetailZuJian;

		if (convertView == null) {
			csDetailZuJian = new CSDetailZuJian();
			convertView = layoutInflater.inflate(R.layout.csdetail_row, null);
			csDetailZuJian.gray_txt = (TextView) convertView
					.findViewById(R.id.gray_txt); // 灰色文字
			csDetailZuJian.no = (TextView) convertView.findViewById(R.id.no); // 順序
			csDetailZuJian.pgb_red = (ProgressBar) convertView
					.findViewById(R.id.pgb_red); // 紅色進度條
			csDetailZuJian.pgb_green = (ProgressBar) convertView
					.findViewById(R.id.pgb_green); // 綠色進度條
			csDetailZuJian.nameTxt = (TextView) convertView
					.findViewById(R.id.pileName); // 充電樁名
			csDetailZuJian.socTxt = (TextView) convertView
					.findViewById(R.id.pileSoc); // 充電量或應用狀態
			// The holder rides on the view, so a recycled convertView brings back its own six
			// views.
			convertView.setTag(csDetailZuJian);
		} else {
			csDetailZuJian = (CSDetailZuJian) convertView.getTag();
		}

		CSPile csPile = data.get(position);
		// 獲取soc（充電量）
		String soc = csPile.getSoc();
		// 獲取充電端狀態
		int state = csPile.getState();
		// Both branches set both bars' visibility, because a recycled row may arrive showing the
		// other bar.
		if (state == 1) {// 等於1，充電樁空閒
			csDetailZuJian.pgb_red.setVisibility(View.GONE);
			csDetailZuJian.pgb_green.setVisibility(View.VISIBLE);
			csDetailZuJian.pgb_green.setProgress(100);
			csDetailZuJian.socTxt.setText(context.getString(R.string.free));
		} else {
			csDetailZuJian.pgb_green.setVisibility(View.GONE);
			csDetailZuJian.pgb_red.setVisibility(View.VISIBLE);

			// soc is parsed for every state except free, so a non-numeric soc throws
			// NumberFormatException even in states 2–7, which never show it.
			int socInt = Integer.valueOf(soc);
			switch (state) {
			case 0:// 充電端正在充電充電樁繁忙

				// For example, state 0 with soc "45" shows "45%" and a red bar at 45, while soc
				// "0" shows the starting text and an empty bar.
				if (socInt == 0) {
					csDetailZuJian.socTxt.setText(R.string.starting);// 為 0 時顯示
					// 正在启动
				} else {
					csDetailZuJian.socTxt.setText(soc + "%");
				}
				csDetailZuJian.pgb_red.setProgress(socInt);
				break;
			case 8:// 預約狀態充電樁繁忙
				if (socInt == 0) {
					csDetailZuJian.socTxt.setText(R.string.busy);// 為 0 時顯示
																	// 繁忙
				} else {
					csDetailZuJian.socTxt.setText(soc + "%");
				}
				csDetailZuJian.pgb_red.setProgress(socInt);
				break;
			case 2:// 故障
				// States 2 to 7 each show a fixed message and reset the red bar to 0.
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.fault));
				csDetailZuJian.pgb_red.setProgress(0);
				break;
			case 3:// 離線
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.out_of_net));
				csDetailZuJian.pgb_red.setProgress(0);
				break;
			case 4:// 充電中
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.charging));
				csDetailZuJian.pgb_red.setProgress(0);
				break;
			case 5:// 開機中
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.starting));
				csDetailZuJian.pgb_red.setProgress(0);
				break;
			case 6:// 硬體故障
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.hardware_fault));
				csDetailZuJian.pgb_red.setProgress(0);
				break;
			case 7:// CAN故障
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.can_fault));
				csDetailZuJian.pgb_red.setProgress(0);
				break;
			}
		}
		// The text is cleared on every bind so a recycled row shows nothing left over.
		csDetailZuJian.gray_txt.setText("");
		csDetailZuJian.nameTxt
				.setText(csPile.getName() + "  " + context.getString(R.string.pile));
		// Position 0 is shown as "1".
		csDetailZuJian.no.setText(String.valueOf(position + 1));

		return convertView;
	}

	public void addPageData(CSPile csPile) {
		data.add(csPile);
	}

}
