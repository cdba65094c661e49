/*
 * Shows charging stations as map markers whose data is packed into each item's title as
 * slash-separated fields. Items live in an owned list, and each change to it is followed by
 * populate() so the base overlay re-reads them through size() and createItem(). draw() writes the
 * free-port count over idle stations. onTap() parses the same title, adds the distance from
 * MyOverlay's stored position, and opens a dialog that can start CSDetail with the parsed fields.
 */
package com.fenvevia.aeri.chargestate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import java.util.ArrayList;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	private Drawable draw;
	/**
	 * Null when the one-argument constructor is used, but onTap() needs it for the dialog, strings
	 * and activity start.
	 */
	private Context context;

	public CustomItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
		// Runs while the list is still empty, so the base class starts out with zero items.
		populate();
		draw = defaultMarker;
	}

	public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
		this(defaultMarker);
		this.context = context;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mapOverlays.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
		Projection projection = mapView.getProjection();
		int size = size();
		for (int i = size - 1; i >= 0; i--) {
			OverlayItem overlayItem = getItem(i);
			String title = overlayItem.getTitle().toString();
			// Title fields by index: 0 id, 1 state, 2 free ports, 3 longitude, 4 latitude, 5 name,
			// 6 operating time, 7 address; draw() needs the first three, onTap() all eight.
			String[] temp = title.split("/");
			String state = temp[1];
			String free = temp[2];
			if (state.equals("1")) {
				Point point = projection.toPixels(overlayItem.getPoint(), null);
				int h = draw.getIntrinsicHeight();// marker的高
				// The marker is anchored at its bottom centre, so y - h/2 is its vertical middle;
				// with y = 300 and h = 40 the text baseline sits at 280.
				int x = point.x;
				int y = point.y;
				Paint paintText = new Paint();
				paintText.setColor(Color.WHITE);
				paintText.setTextAlign(Align.CENTER);
				paintText.setTextSize(20);
				paintText.setTypeface(Typeface.DEFAULT_BOLD);
				// 在标记中部水平居中绘制剩余充电口数
				canvas.drawText(free, x, y - h / 2, paintText);
			}
		}

	}

	@Override
	protected boolean onTap(final int i) {
		final OverlayItem item = mapOverlays.get(i);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		String title = item.getTitle().toString();
		String[] temp = title.split("/");
		final String csArr[] = new String[9];
		double x = Double.valueOf(temp[3]);
		double y = Double.valueOf(temp[4]);
		GetDistance g = new GetDistance();
		// MyOverlay's fields stay 0 until the first location update, so until then the distance is
		// measured from 0,0.
		String distance = String.valueOf(g.GetDistanceByDegree(MyOverlay.myLng,
				MyOverlay.myLat, x, y));
		csArr[0] = temp[0];
		csArr[1] = temp[5];
		csArr[2] = temp[6];
		csArr[3] = temp[1];
		csArr[4] = temp[7];
		csArr[5] = temp[2];//剩余充电口
		csArr[6] = distance;
		csArr[7] = temp[3];//电站经度
		csArr[8] = temp[4];//电站纬度
		// csArr结构：0：电站id，1：电站名，2：运营时间，3：充电口状态(1 空闲  0 忙碌)，4：电站地址，5：剩余充电口，6：距离，7：电站经度，8：电站纬度；
		dialog.setTitle(csArr[1]);
		dialog.setMessage(item.getSnippet());
		dialog.setPositiveButton(
				context.getString(R.string.Learn_more),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, CSDetail.class);
						Bundle bundle = new Bundle();
						bundle.putStringArray("csArr", csArr);
						intent.putExtras(bundle);
						context.startActivity(intent);

					}
				});
		dialog.show();
		return true;

	}

	public void addOverlay(OverlayItem overlay) {
		mapOverlays.add(overlay);
		populate();
	}

	public void clear() {
		mapOverlays.clear();
		populate();
	}

	@Override
	public int size() {

		return mapOverlays.size();
	}

}
