package com.fenvevia.aeri.chargestate;

import java.util.Locale;

/**
 * The SOAP action must match the method name under NAMESPACE exactly, or the .NET service rejects
 * the call.
 */
public class Constant {
	/**
	 * CSASMX 的名称空间
	 */
	public static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * CSASMX 连接充电站
	 */
	public static final String CURL = "http://service.example/charge/Service.asmx";
	/**
	 * getStation 此方法名称
	 */
	public static final String CMETHOD_NAME = "GetStations";
	/**
	 * getStation soap动作名称
	 */
	public static String CSOAP_ACTION = NAMESPACE + CMETHOD_NAME;
	/**
	 * getPiles 此方法名称
	 */
	public static final String METHOD_NAME = "GetPiles";
	/**
	 * getPiles soap动作名称
	 */
	public static String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	/**
	 * GetPilesByPage 此方法名称
	 */
	public static final String GPPage_NAME = "GetPilesByPage2";
	/**
	 * GPPage soap动作名称
	 */
	public static String GPPage_ACTION = NAMESPACE + GPPage_NAME;
	/**
	 * GetCSByCoord 此方法名称
	 */
	public static final String GETCSBYCOORD_NAME = "GetStationByCoord ";
	/**
	 * getCSByCoord soap动作名称
	 */
	public static final String GETCSBYCOORD_ACTION = NAMESPACE
			+ "GetStationByCoord";
	/**
	 * 连接超时(30秒）
	 */
	public static int timeOut = 30000;

	/**
	 * 目前頁面為第一頁 0 第二頁是1
	 */
	public static boolean toMapPage = false;

	/**
	 * 0 簡體中文, 1 繁體中文, 2 英文
	 * 
	 * @return
	 */
	public static int getLanguage() {
		// Any locale that is not matched below falls back to 0. The checks run in order, so any "en"
		// locale gives 2.
		int lanInt = 0;
		Locale locale = Locale.getDefault();
		String lanStr = locale.getLanguage();
		String countryStr = locale.getCountry();
		if (lanStr.equals("zh") && countryStr.equals("CN")) {
			lanInt = 0;
		}
		if (lanStr.equals("zh") && countryStr.equals("TW")) {
			lanInt = 1;
		}
		// For example, en_US and en_GB both give 2, zh_HK gives 0, and zh_TW gives 1.
		if (lanStr.equals("en")) {
			lanInt = 2;
		}

		return lanInt;
	}

}
