/*
 * Displays charging stations on a map, filters them, searches them by address and offers an app
 * update. onCreate parses the station JSON passed in the launching intent, and showCStation places
 * each station on one of two overlays: busy for state 0 and idle for state 1. The All, Busy and
 * Idle buttons add those overlays to the map's live overlay list or remove them. A refresh button
 * and a repeating timer call fresh() off the UI thread; it fetches new data and rebuilds the
 * overlays on the UI thread. At startup a remote JSON version record is compared with the
 * installed version code. When it is newer, the APK is streamed to external storage, progress is
 * reported through handler messages 7 to 10, and the package installer is then launched.
 */
package com.fenvevia.aeri.chargestate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.fenvevia.aeri.chargestate.model.ChargeState;
import com.fenvevia.aeri.chargestate.update.NetworkTool;
import com.fenvevia.aeri.chargestate.util.UpdateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMapView extends MapActivity {

	private MapView map;
	/**
	 * Public and static, so it is shared by every instance of this class. Each query clears it and
	 * refills it with the matching stations before CSSearch is started.
	 */
	public static ArrayList<ChargeState> queryList = new ArrayList<ChargeState>();
	/**
	 * Replaced wholesale by showCStation on each load or refresh. The address query searches this
	 * list.
	 */
	public ArrayList<ChargeState> csDataList = new ArrayList<ChargeState>();
	private EditText edit;
	private Button btnList;
	private Button btnQuery;
	private Button btnRef;
	private Button btn_all;
	private Button btn_busy;
	private Button btn_idle;	
	private Button zoomIn;
	private Button zoomOut;
	private MapController mapController;
	private CustomItemizedOverlay busyItemOverlay;
	private CustomItemizedOverlay idleItemOverlay;
	private MyOverlay myLocalOverlay;
	private List<Overlay> mapOverlays;
	private ProgressDialog prg_dialog;
	/**
	 * Scratch value shared by both zoom buttons. It is read from the map on every click, so it
	 * never carries state between clicks.
	 */
	private int tempzoomlevel;
	/**
	 * Created in onResume and cancelled in onPause and onDestroy. A cancelled Timer cannot be
	 * rescheduled, so each resume builds a new one.
	 */
	private Timer timer;
	/**
	 * Language code from Constant, passed to every CSAsmx request.
	 */
	private int language;
	// update
	private ProgressDialog updateDialog;
	
	/**
	 * Written by the download thread and read by handler message 7 to compute the percentage.
	 */
	private long nDownloaded;
	private long fileSize;

	/**
	 * Compared with the installed version code. It stays 0 until a record is parsed and is reset
	 * to -1 when parsing fails.
	 */
	private int newVerCode;
	private String newVerName = "";
	private String downloadURL = "";
	private String newVerDetail = "";
	/**
	 * Created during construction on the main thread, so anything posted to it runs there.
	 */
	private Handler handlerUpdate = new Handler();

	private File updateDir = null;
	private File updateFile = null;
	private String newSaveApkName = "";
	/**
	 * Exception text shown by handler message 10.
	 */
	private String err="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras. Without them getExtras returns null and this
		// line throws.
		String csDataStr = bundle.getString("CSDataString");

		language = Constant.getLanguage();

		edit = (EditText) findViewById(R.id.smedt1);
		map = (MapView) findViewById(R.id.mapView);
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_busy = (Button) findViewById(R.id.btn_busy);
		btn_idle = (Button) findViewById(R.id.btn_idle);
		btnRef = (Button) findViewById(R.id.smbtnf5);

		map.setBuiltInZoomControls(false);
		mapController = map.getController();
		mapController.setZoom(16);
		map.setSatellite(false);

		// This is the map's live overlay list. Adding to it or removing from it changes what is
		// drawn after the next invalidate.
		mapOverlays = map.getOverlays();

		/***************** ALL ************************/
		btn_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_all.setBackgroundResource(R.drawable.firstbtn_all_p);
				btn_idle.setBackgroundResource(R.drawable.firstbtn_idle);
				btn_busy.setBackgroundResource(R.drawable.firstbtn_busy);
				// The contains checks keep each overlay in the list at most once, so repeated
				// clicks never stack duplicates.
				if (!mapOverlays.contains(busyItemOverlay)) {
					mapOverlays.add(busyItemOverlay);
				}

				if (!mapOverlays.contains(idleItemOverlay)) {
					mapOverlays.add(idleItemOverlay);
				}

				// Redraws the map so the changed overlay list takes effect.
				map.postInvalidate();
			}

		});

		/***************** busy stations **************************/
		btn_busy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_all.setBackgroundResource(R.drawable.firstbtn_all);
				btn_idle.setBackgroundResource(R.drawable.firstbtn_idle);
				btn_busy.setBackgroundResource(R.drawable.firstbtn_busy_p);
				if (!mapOverlays.contains(busyItemOverlay)) {
					mapOverlays.add(busyItemOverlay);
				}
				// The busy filter keeps busy stations and hides idle ones by removing their
				// overlay, not by clearing its items.
				if (mapOverlays.contains(idleItemOverlay)) {
					mapOverlays.remove(idleItemOverlay);
				}
				map.postInvalidate();
			}
		});

		/**************** idle stations ****************************/
		btn_idle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_all.setBackgroundResource(R.drawable.firstbtn_all);
				btn_idle.setBackgroundResource(R.drawable.firstbtn_idle_p);
				btn_busy.setBackgroundResource(R.drawable.firstbtn_busy);
				if (!mapOverlays.contains(idleItemOverlay)) {
					mapOverlays.add(idleItemOverlay);
				}
				if (mapOverlays.contains(busyItemOverlay)) {
					mapOverlays.remove(busyItemOverlay);
				}
				map.postInvalidate();
			}
		});

		/************** get CS list view ***************************/
		btnList = (Button) findViewById(R.id.smbtnlist);
		btnList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the position held in MyOverlay's static fields, longitude first. The result
				// string is handed to ListModel under the key newCsdata.
				String newStr = CSAsmx.getCsByCoord(MyOverlay.myLng,
						MyOverlay.myLat, language);

				Intent list_intent = new Intent();
				list_intent.setClass(ShowMapView.this, ListModel.class);
				Bundle b = new Bundle();
				b.putString("newCsdata", newStr);
				list_intent.putExtras(b);
				startActivity(list_intent);
			}
		});

		/************** find cs and list ************************/
		btnQuery = (Button) findViewById(R.id.smbtnfind);
		btnQuery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cleared first so matches from an earlier query do not pile up.
				if (queryList.size() > 0) {
					queryList.clear();
				}
				String eStr = edit.getText().toString();
				if (eStr.length() > 0) {
					for (int i = 0; i < csDataList.size(); i++) {
						ChargeState cs = csDataList.get(i);

						String addr = cs.getAddr();
						// Case-sensitive substring match. For example, the input "Road" matches
						// the address "Park Road 5".
						if (addr.contains(eStr)) {
							queryList.add(cs);
						}
					}

					Intent list_intent = new Intent();
					list_intent.setClass(ShowMapView.this, CSSearch.class);
					startActivity(list_intent);

				} else {

					Toast.makeText(ShowMapView.this,
							getString(R.string.inputerror), Toast.LENGTH_SHORT)
							.show();
					// With empty input, no search runs, a toast is shown and the field is reset.
					edit.setText("");
				}
			}

		});

		/************* refresh button *****************/
		btnRef.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This dialog is dismissed by ChildThread once fresh returns.
				prg_dialog = ProgressDialog.show(ShowMapView.this, "",
						getString(R.string.waitstr));
				btn_all.setBackgroundResource(R.drawable.firstbtn_all);
				btn_idle.setBackgroundResource(R.drawable.firstbtn_idle);
				btn_busy.setBackgroundResource(R.drawable.firstbtn_busy);
				// The fetch runs on this worker thread. fresh posts the overlay rebuild back to
				// the UI thread.
				ChildThread ctd = new ChildThread();
				ctd.start();

			}

		});

		/************** zoom in and zoom out **************************/
		zoomIn = (Button) findViewById(R.id.zoomin);
		zoomIn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				tempzoomlevel = map.getZoomLevel();
				tempzoomlevel = tempzoomlevel + 1;
				// Clamps to the map's maximum. For example, at the maximum level a click leaves
				// the zoom unchanged.
				if (tempzoomlevel > map.getMaxZoomLevel()) {
					tempzoomlevel = map.getMaxZoomLevel();
				}
				map.getController().setZoom(tempzoomlevel);
			}

		});

		zoomOut = (Button) findViewById(R.id.zoomout);
		zoomOut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				tempzoomlevel = map.getZoomLevel();
				tempzoomlevel = tempzoomlevel - 1;
				// Clamps at 1, the lowest level these buttons allow.
				if (tempzoomlevel < 1) {
					tempzoomlevel = 1;
				}
				map.getController().setZoom(tempzoomlevel);
			}

		});

		// ======================= add mapOverlays ================================================
		Drawable drw_busy = getResources().getDrawable(R.drawable.fist_busy);
		// The two overlays differ only in their marker drawable. A station's state decides which
		// one receives it.
		busyItemOverlay = new CustomItemizedOverlay(drw_busy, this);

		Drawable drw_idle = getResources().getDrawable(R.drawable.first_idle);
		idleItemOverlay = new CustomItemizedOverlay(drw_idle, this);

		myLocalOverlay = new MyOverlay(this, map);
		// The location overlay goes in first and is never removed. The station overlays are
		// removed and re-added around it.
		mapOverlays.add(myLocalOverlay);

		// ====================== show CS info =============================
		showCStation(csDataStr);

		// Converts degrees to microdegrees, for example 31.2304 becomes 31230400. This centring
		// overrides the animateTo calls made while stations were placed.
		GeoPoint gpoint = new GeoPoint((int) (MyOverlay.myLat * 1E6),
				(int) (MyOverlay.myLng * 1E6));
		mapController.setCenter(gpoint);

		// ---- new version update
		if (getUpdateServer()) {
			int verCode = UpdateConfig.getVerCode(this);
			if (newVerCode > verCode) {
				updateAppVer();
			}
		}
	}

	
	// **** check new verion
	private boolean getUpdateServer() {

		// Returns false on any network or JSON error. An empty array returns true but leaves
		// newVerCode at its previous value, 0 at first.
		boolean boolRet = false;
		try {

			String verjson = NetworkTool
					.getContent("http://updates.example:8099/app/ChargeStation.json");
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					// A missing key or a non-numeric verCode lands in the inner catch, which
					// resets the name and code and returns false.
					newVerCode = Integer.parseInt(obj.getString("verCode"));
					newVerName = obj.getString("verName");
					downloadURL = obj.getString("downloadURL");
					newSaveApkName = obj.getString("apkname") + ".apk";
					newVerDetail = obj.getString("detail");
				} catch (Exception e) {
					newVerCode = -1;
					newVerName = "";
					return boolRet;
				}
			}
			boolRet = true;
		} catch (Exception e) {
			// Catches fetch and JSON parse failures. Only a log entry is written, and boolRet
			// stays false.
			Log.e("Loading", e.getMessage());
		}

		return boolRet;
	}

	private void updateAppVer() {
		try {

			// Picks the section of the detail text that matches the device language.
			String detail = getVerDetail(newVerDetail);
			StringBuffer sb = new StringBuffer();
			sb.append(getString(R.string.appname_tag)).append("\n\n");
			sb.append("V").append(newVerName);
			sb.append(getString(R.string.features)).append("\n");
			sb.append(detail);
			
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.strNewerVer))
					.setMessage(sb.toString())
					.setPositiveButton(getString(R.string.updateNow),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Built here but shown by downLoadApk. A maximum of 100
									// matches the percentage computed for message 7.
									updateDialog = new ProgressDialog(
											ShowMapView.this);
									updateDialog
											.setTitle(getString(R.string.isDownLoading));
									updateDialog.setIndeterminate(false);
									updateDialog
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									updateDialog.setMax(100);
									downLoadApk(downloadURL);
								}
							})
					.setNegativeButton(getString(R.string.downloadlater),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();// 创建
			// 显示对话框
			dialog.show();

		} catch (Exception e) {
			// A failure while building the dialog is reported as a toast of the exception text
			// through message 10.
			err=e.toString();
			handler.sendEmptyMessage(10);
		}
	}
	
	// extract the Version detail for current local language
	// local language : English or Chinese;
	private String getVerDetail(String strDetail) {
		// Starts at 0, so for a locale other than zh or en the slice begins five characters into
		// the text.
		int startIndx = 0;
		String strTemp = "";
		
		// A detail string of 10 characters or fewer yields an empty string.
		if (strDetail.length()<=10){
			return strTemp;
		}
		
		// get current local language
		Locale locale = Locale.getDefault();
		// language
		if (locale.getLanguage().equalsIgnoreCase("zh")) {
			startIndx = strDetail.indexOf("##zh#");
		}

		if (locale.getLanguage().equalsIgnoreCase("en")) {
			startIndx = strDetail.indexOf("##en#");
		}

		// get the language tage;
		if (startIndx != -1) {
			// get the end tage;
			int endIndx = strDetail.indexOf("##", startIndx + 5);
			// With no following tag, the rest of the string is taken. For example, "##en#Fix map
			// and list" yields "Fix map and list".
			if (endIndx == -1) {
				strTemp = strDetail.substring(startIndx + 5);
			} else {
				strTemp = strDetail.substring(startIndx + 5, endIndx - 1);
			}
		}else{
			strTemp="";
		}

		return strTemp;
	}

	// 启动线程，下载新版本的新软件
	private void downLoadApk(final String downUrl) {
		// Shown on the UI thread before the worker starts, so progress messages always find a
		// visible dialog.
		updateDialog.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(downUrl);
				HttpResponse response;
				try {
					response = client.execute(get);
					// Only status 200 proceeds. Any other status reports failure through message
					// 9.
					if (response.getStatusLine().getStatusCode() == 200) {// 网络连接正常情况下
						HttpEntity entity = response.getEntity();
						// This total is the denominator of the progress percentage in message 7.
						fileSize = entity.getContentLength();// 获取文件大小>>>

						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							// The APK is written only when external storage is mounted. Otherwise
							// message 9 is sent and the thread ends.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								updateDir = new File(
										Environment.getExternalStorageDirectory(),
										"AppUpdate");

								updateFile = new File(updateDir.getPath(),
										newSaveApkName);
								// 如果目录不存在，就创建目录，也创建文件
								if (!updateDir.exists()) {
									updateDir.mkdirs();
								}
								// FileOutputStream truncates an existing file, so an earlier
								// download of the same name is overwritten.
								if (!updateFile.exists()) {
									updateFile.createNewFile();
								}
								fileOutputStream = new FileOutputStream(
										updateFile);
							} else {
								handler.sendEmptyMessage(9);
								return;
							}

							// Reads in 4 KB chunks. Each chunk adds to nDownloaded and sends one
							// progress message.
							byte[] buf = new byte[4096];
							int ch = -1;
							nDownloaded = 0;

							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								nDownloaded += ch;
								Log.d("downCount", Long.toString(nDownloaded));

								// 发送消息。要求更新进度条
								handler.sendEmptyMessage(7);
							}
							
							// 下载完成后，关闭进度对话框
							handler.sendEmptyMessage(8);
						}
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
						// 取消进度对话框并安装
						down();
					}else{
						handler.sendEmptyMessage(9);
					}
				}catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				} 

			}
		}.start();
	}

	/**
	 * 下载完成后，自动安装apk
	 */
	void down() {
		handlerUpdate.post(new Runnable() {
			public void run() {
				updateDialog.cancel();
				update();
			}
		});
	}

	private void update() {
		// The intent is sent only if the file exists. ACTION_VIEW with the APK MIME type hands the
		// file to the package installer.
		if (updateFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(updateFile),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

	}

	// =====================
	private void showCStation(String jsonStr) {

		// first, clear idle charge stations
		if (idleItemOverlay.size() > 0) {
			// Both overlays are emptied before reloading so stations missing from the new data
			// disappear.
			idleItemOverlay.clear();
		}

		// second, clear busy charge stations
		if (busyItemOverlay.size() > 0) {
			busyItemOverlay.clear();
		}

		csDataList = CSAsmx.GetCSList(jsonStr);
		for (int i = 0; i < csDataList.size(); i++) {
			ChargeState cs = csDataList.get(i);

			String id = cs.getId();
			int free = cs.getfreePileCount();
			int total = cs.getPileCount();
			int state = cs.getState();
			double x = cs.getX();
			double y = cs.getY();
			String name = cs.getName();
			String addr = cs.getAddr();

			// x is longitude and y is latitude, truncated to microdegrees. For example, 121.4737
			// becomes 121473700.
			int lngE6 = (int) (x * 1000000);
			int latE6 = (int) (y * 1000000);

			GeoPoint gPoint = new GeoPoint(latE6, lngE6);
			OverlayItem overlayItem;

			// Fields are packed with "/" in a fixed order: id, state, free, x, y, name, address,
			// total. An example is "A12/1/3/121.47/31.23/Depot/Main St/8".
			String title = id + "/" + String.valueOf(state) + "/"
					+ String.valueOf(free) + "/" + String.valueOf(x) + "/"
					+ String.valueOf(y) + "/" + name + "/" + addr + "/"
					+ String.valueOf(total);

			// Only states 0 and 1 are drawn. Stations with any other state stay in csDataList and
			// can still be found by the query.
			switch (state) {
			case 0: // busy
				overlayItem = new OverlayItem(
						gPoint,
						title,
						getString(R.string.address) + addr);
				busyItemOverlay.addOverlay(overlayItem);
				// Every placed station triggers animateTo, so the last station placed is the final
				// target until something recentres the map.
				mapController.animateTo(gPoint);
				break;

			case 1: // idle
				// Idle snippets add free and total piles, for example "(3/8)".
				String s = "(" + String.valueOf(free) + "/"
						+ String.valueOf(total) + ")";
				overlayItem = new OverlayItem(
						gPoint,
						title,
						getString(R.string.address) + addr + " " + s);
				idleItemOverlay.addOverlay(overlayItem);
				mapController.animateTo(gPoint);

				break;

			default:

				break;
			}

		}
		// Both overlays are appended without a contains check. fresh removes them first and
		// onCreate has not added them yet, so each appears once.
		mapOverlays.add(busyItemOverlay);
		mapOverlays.add(idleItemOverlay);

	}

	// update the map data: fetched on the calling thread, shown on the UI thread
	public synchronized void fresh() {
		// Runs on the calling thread, which is the Timer thread or a ChildThread.
		final String csDataStr = CSAsmx.GetStations(language);
		runOnUiThread(new Runnable() {
			public void run() {
				// Removed before showCStation re-adds them, which would otherwise list them twice.
				if (mapOverlays.contains(idleItemOverlay)) {
					mapOverlays.remove(idleItemOverlay);
				}

				if (mapOverlays.contains(busyItemOverlay)) {
					mapOverlays.remove(busyItemOverlay);
				}

				showCStation(csDataStr);
			}
		});

	}


	// ***************** main handler *******************************
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 7:
					// For example, 1048576 of 4194304 bytes gives 25.
					updateDialog.setProgress((int)(100*nDownloaded/fileSize));
					break;
				case 8:
					updateDialog.dismiss();
					break;
				case 9:
					Toast.makeText(ShowMapView.this,
							getString(R.string.strFectch_NewerVer_error), Toast.LENGTH_LONG).show();
					// Failure both informs the user and closes the progress dialog.
					updateDialog.dismiss();
					break;
				case 10:
					Toast.makeText(ShowMapView.this,
							err, Toast.LENGTH_LONG).show();
					break;
				}
			}
			
		};
		
	// ***************** intercept the key event *******************************	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirmation dialog, and returning true stops the default finish. Choosing
		// OK ends the whole process through System.exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(ShowMapView.this)
					.setIcon(R.drawable.question_mark)
					.setTitle(getString(R.string.exit))
					.setNegativeButton(getString(R.string.btnCancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(getString(R.string.btnOK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									System.exit(0);
								}
							}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// ***********************************
	class MyTask extends TimerTask {
		/**
		 * Runs on the Timer's own thread, so fresh's fetch stays off the UI thread.
		 */
		public void run() {
			fresh();
			Log.i("定时线程", "...........");
		}
	}

	class ChildThread extends Thread {
		public void run() {
			try {
				fresh();
				// Dismisses the dialog after the fetch returns, which may be before the UI-thread
				// rebuild has run.
				prg_dialog.dismiss(); // close the progress dialog
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this. No route is displayed.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops periodic refreshes while the activity is not visible.
		timer.cancel();
		myLocalOverlay.disableMyLocation();
		myLocalOverlay.disableCompass();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Clears the flag that onResume sets while this page is in use.
		Constant.toMapPage = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Constant.toMapPage = true;
		timer = new Timer();
		// The first refresh comes 5 minutes after resume, then one every 10 minutes (300000 ms and
		// 600000 ms).
		timer.schedule(new MyTask(), 300000, 600000);
		// Location and compass updates run only between resume and pause.
		myLocalOverlay.enableMyLocation();
		myLocalOverlay.enableCompass();
	}
}
