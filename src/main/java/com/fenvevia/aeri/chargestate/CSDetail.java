/*
 * Shows one charging station's header and a paged list of its piles. onCreate reads the station
 * fields from the intent's "csArr" array and clicks the refresh button, which fetches page 1 on a
 * worker thread. refreshData parses the reply into the counts, pageNo, pageCount and currentPiles.
 * prg_handler then applies them on the UI thread: message 0 builds a new adapter, and message 1
 * appends the newly loaded page to the adapter's list. The load-more footer is shown only while
 * pageNo is below pageCount.
 */
package com.fenvevia.aeri.chargestate;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevia.aeri.chargestate.model.CSPile;
import com.fenvevia.aeri.chargestate.util.StringUtils;

import java.util.ArrayList;

public class CSDetail extends ListActivity {

	public String name;
	public String addr;
	public String csid;
	public String pileCount;
	public String freeCount;
	private ImageView img;
	private TextView csname;
	private TextView freeTxt;
	private TextView freeTxt1;
	private TextView total;
	private TextView addTxt;
	private String[] csArr;
	private double x;
	private double y;
	public String distanceText;
	private TextView distance;
	/**
	 * It is static, so it is shared by every instance of this screen, and it is set only from the
	 * server's reply.
	 */
	private static int pageNo;
	private int pageCount;
	private Button csback;
	private Button csf5;
	private ListView listView;

	private Button loadMoreBtn;
	public int language;
	private ProgressDialog prg_dialog;
	private Handler prg_handler;
	/**
	 * Holds only the most recently fetched page; each refreshData assigns a new list instead of
	 * adding to this one.
	 */
	private static ArrayList<CSPile> currentPiles = new ArrayList<CSPile>();

	private ProgressDialog more_dialog;
	/**
	 * 0 means no pile is free and 1 means some are; setTextShow chooses the header from it.
	 */
	private int state;

	private MyDetailAdapter adapter;
	private View loadMoreView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csdetail);
		this.language = Constant.getLanguage();

		Bundle bd = this.getIntent().getExtras();

		// Inflated without a parent because dealLoadBtn attaches and detaches it as the list
		// footer.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);

		listView = this.getListView();
		loadMoreBtn = ((Button) loadMoreView.findViewById(R.id.loadMoreBtn));
		csf5 = (Button) this.findViewById(R.id.csf5);

		csname = (TextView) this.findViewById(R.id.csname);
		img = (ImageView) this.findViewById(R.id.detail_image);
		freeTxt = (TextView) this.findViewById(R.id.cs_free);
		freeTxt1 = (TextView) this.findViewById(R.id.cs_free1);
		total = (TextView) this.findViewById(R.id.cs_count);
		addTxt = (TextView) this.findViewById(R.id.cs_add);
		distance = (TextView) this.findViewById(R.id.cs_distance);
		csback = (Button) findViewById(R.id.csback);

		loadMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is closed on every path: by prg_handler after a load, in the else
				// branch, or in the catch block.
				more_dialog = ProgressDialog.show(CSDetail.this, "",
						getString(R.string.isloading));
				new Thread() {
					@Override
					public void run() {
						try {
							// The check runs on a background thread without any synchronization.
							// pageNo moves on only when the next page has loaded, as refreshData
							// reads it from the response.
							if (pageNo < pageCount) {
								// prg_handler adds the new page to the old rows on the UI thread.
								loadMore(pageNo + 1);
								// The message goes to prg_handler, which was created on the UI
								// thread, so the adapter is changed there and not on this worker
								// thread.
								Message msg = new Message();
								msg.what = 1;
								prg_handler.sendMessage(msg);
							} else {
								more_dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							more_dialog.dismiss();
						}

					}
				}.start();

			}
		});
		csf5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 啟動進度
				prg_dialog = ProgressDialog.show(CSDetail.this, "",
						getString(R.string.waitstr));
				new Thread() {
					@Override
					public void run() {
						try {
							// Any failure, including a null reply, goes to the catch block, which
							// leaves the list as it was.
							refreshData(1);
							Message msg = new Message();
							msg.what = 0;
							prg_handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							prg_dialog.dismiss();
						}
					}
				}.start();
			}
		});

		// Created in onCreate, so it runs on the main looper. It must be assigned before the
		// performClick below, because the click's worker thread sends to it.
		prg_handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					prg_dialog.dismiss();
					// The adapter wraps this very list object, so later pages are appended into
					// it. refreshData then gives currentPiles a fresh list, so the loop in case 1
					// never walks the list it is adding to.
					initAdapter(currentPiles);
					setTextShow();
					break;
				case 1:
					more_dialog.dismiss();
					for (CSPile csPile : currentPiles) {
						adapter.addPageData(csPile);
					}
					adapter.notifyDataSetChanged();
					setTextShow();
					dealLoadBtn();
					break;

				}
			}

		};

		// csArr needs at least nine entries: id, name, address, state, pile count, free count,
		// distance, x and y. Entries 3 and 6–8 must parse as numbers, or valueOf throws
		// NumberFormatException.
		csArr = bd.getStringArray("csArr");

		csid = csArr[0];
		name = csArr[1];
		addr = csArr[2];
		state = Integer.valueOf(csArr[3]);
		pileCount = csArr[4];
		freeCount = csArr[5];

		x = Double.valueOf(csArr[7]);
		y = Double.valueOf(csArr[8]);
		// This distance from the caller is shown only until refreshData works out a new one from
		// the current position.
		distanceText = StringUtils.unitTransform(Double.valueOf(csArr[6]));
		csname.setText(name);
		addTxt.setText(addr);
		csback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Page 1 loads off the UI thread, as the refresh button loads it.
		setTextShow();
		// performClick runs the refresh listener at once on the UI thread, and that listener
		// starts the worker thread for page 1.
		csf5.performClick();

	}

	/**
	 * A state other than 0 or 1 leaves the header views untouched. State 0 shows the busy image
	 * and zero free piles.
	 */
	private void setTextShow() {
		switch (state) {
		case 0:
			img.setBackgroundResource(R.drawable.list_busy);
			freeTxt.setText("忙");
			freeTxt1.setText("0");
			total.setText(pileCount);
			distance.setText(distanceText);
			break;
		case 1:
			img.setBackgroundResource(R.drawable.list_idel);
			freeTxt.setText(freeCount);
			freeTxt1.setText(freeCount);
			total.setText(pileCount);
			distance.setText(distanceText);
			break;

		}

	}

	/**
	 * The footer-count checks keep the load-more footer from being added twice or removed when it
	 * is absent.
	 */
	private void dealLoadBtn() {
		if (pageNo < pageCount) {

			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadMoreView);
			}

		} else {
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(loadMoreView);
			}
		}
	}

	private void initAdapter(ArrayList<CSPile> data) {
		// The footer is set before setListAdapter, because older Android versions throw when
		// addFooterView follows setAdapter.
		dealLoadBtn();
		adapter = new MyDetailAdapter(this, data);
		super.setListAdapter(adapter);

	}

	/**
	 * Expects a reply holding a JSON array followed by comma-separated key:value fields, and sets
	 * freeCount, pageCount, pageNo, pileCount, state, distanceText and currentPiles from it. For
	 * example, the tail "a:2,b:3,c:1,d:9,e:10}" gives freeCount "2", pageCount 3, pageNo 1 and
	 * pileCount "10".
	 */
	private void refreshData(int pageIndex) {

		String pstr = CSAsmx.GetPilesByPage(this.csid, this.language, pageIndex);

		// The array runs from the first "[" to the first "]", so a "]" inside any pile's text
		// would cut it short.
		String pileJson = pstr.substring(pstr.indexOf("["), pstr.indexOf("]") + 1);

		Log.i("pileJson", pileJson);

		// Adding 2 skips the "]" and the one separator character after it.
		String pageInfo = pstr.substring(pstr.indexOf("]") + 2);
		Log.i("pageInfo", pageInfo);
		String[] pageFields = pageInfo.split(",");
		// split(":")[1] keeps only the text between the first and second colon of each field.
		freeCount = pageFields[0].split(":")[1];

		pageCount = Integer.valueOf(pageFields[1].split(":")[1]);

		pageNo = Integer.valueOf(pageFields[2].split(":")[1]);

		// Field 3 is skipped. The last field still carries the closing "}", which is removed here.
		pileCount = pageFields[4].split(":")[1].replace("}", "");
		/**
		 * freeCount 为 ‘忙’状态转换
		 */
		if (freeCount.equals("0")) {
			state = 0;
		} else {
			state = 1;
		}
		// 計算距離
		GetDistance distance = new GetDistance();
		// The current longitude and latitude are passed first, then the station's x and y from
		// csArr[7] and csArr[8].
		double km = distance.GetDistanceByDegree(MyOverlay.myLng,
				MyOverlay.myLat, x, y);
		// 傳遞距離-->換算單位
		distanceText = StringUtils.unitTransform(km);

		currentPiles = CSAsmx.getPileList(pileJson);
	}

	/**
	 * Callers pass pageNo + 1. pageNo itself changes only to the page number the reply reports.
	 */
	private void loadMore(int pageIndex) {
		refreshData(pageIndex);

	}

	/**
	 * Binds rows exactly as CSDMyAdapter does, as an inner class of this screen.
	 */
	private class MyDetailAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CSPile> data;

		private LayoutInflater layoutInflater;

		public MyDetailAdapter(Context context, ArrayList<CSPile> list) {
			this.context = context;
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
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CSDetailZuJian csDetailZuJian;

			if (convertView == null) {
				csDetailZuJian = new CSDetailZuJian();
				convertView = layoutInflater.inflate(R.layout.csdetail_row,
						null);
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
				convertView.setTag(csDetailZuJian);
			} else {
				csDetailZuJian = (CSDetailZuJian) convertView.getTag();
			}

			CSPile csPile = data.get(position);
			// 獲取soc（充電量）
			String soc = csPile.getSoc();
			// 獲取充電端狀態
			int state = csPile.getState();
			if (state == 1) {// 等於1，充電樁空閒
				csDetailZuJian.pgb_red.setVisibility(View.GONE);
				csDetailZuJian.pgb_green.setVisibility(View.VISIBLE);
				csDetailZuJian.pgb_green.setProgress(100);
				csDetailZuJian.socTxt.setText(context
						.getString(R.string.free));
			} else {
				csDetailZuJian.pgb_green.setVisibility(View.GONE);
				csDetailZuJian.pgb_red.setVisibility(View.VISIBLE);

				// soc must be a whole number for every state except free, although only states 0
				// and 8 show it.
				int socInt = Integer.valueOf(soc);
				switch (state) {
				case 0:// 充電端正在充電充電樁繁忙

					if (socInt == 0) {
						csDetailZuJian.socTxt.setText(R.string.starting);// 為
																			// 0
																			// 時顯示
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
			csDetailZuJian.gray_txt.setText("");
			csDetailZuJian.nameTxt.setText(csPile.getName() + "  "
					+ context.getString(R.string.pile));
			csDetailZuJian.no.setText(String.valueOf(position + 1));

			return convertView;
		}

		public void addPageData(CSPile csPile) {
			data.add(csPile);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
