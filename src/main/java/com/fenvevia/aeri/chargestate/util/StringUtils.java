package com.fenvevia.aeri.chargestate.util;

public class StringUtils {

	/**
	 * 距离(公里)换算单位: under 1 km in metres, else in kilometres.
	 */
	public static String unitTransform(double km) {
		if (km < 1) {
			return Math.round(km * 1000) + "m";
		}
		// Formats in the default locale with one decimal, so 12.34 gives "12.3km".
		return String.format("%.1fkm", km);
	}
}
