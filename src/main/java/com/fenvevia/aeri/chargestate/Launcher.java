package com.fenvevia.aeri.chargestate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页: fetches all stations off the UI thread and opens the map with them.
 */
public class Launcher extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GetStations is a network call, so it runs off the UI thread, where Android forbids
		// networking.
		new Thread() {
			@Override
			public void run() {
				final String csDataStr = CSAsmx.GetStations(Constant.getLanguage());
				// The next screen has to be started back on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent(Launcher.this, ShowMapView.class);
						intent.putExtra("CSDataString", csDataStr);
						startActivity(intent);
						// Finishing keeps the launcher out of the back stack.
						finish();
					}
				});
			}
		}.start();
	}
}
