/*
 * Reads the installed app's versionCode through the PackageManager, using the context's own
 * package name.
 */
package com.fenvevia.aeri.chargestate.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class UpdateConfig {

	/**
	 * 已安装的 versionCode, -1 if it can't be read.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// Only NameNotFoundException is caught. It is logged and the -1 default is returned.
			Log.e("UpdateConfig", e.getMessage());
		}
		return verCode;
	}
}
