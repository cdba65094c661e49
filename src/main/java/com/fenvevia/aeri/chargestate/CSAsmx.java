/*
 * Calls four operations of a .NET ASMX SOAP service through ksoap2 and parses their JSON replies.
 * Each call method builds a SoapObject request under Constant.NAMESPACE and sends it in a SOAP 1.0
 * envelope with a 30-second transport timeout. It returns the response as text and also stores it
 * in that call's static string field. The two Gson helpers then turn a JSON array text into a list
 * of ChargeState or CSPile. The calls block on the network, so callers such as CSDetail run them
 * on a worker thread.
 */
package com.fenvevia.aeri.chargestate;

import com.fenvevia.aeri.chargestate.model.CSPile;
import com.fenvevia.aeri.chargestate.model.ChargeState;
import com.fenvevia.aeri.chargestate.util.MyAndroidHttpTransport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 此类获取各种充电站信息,并解析
 * 
 */

public class CSAsmx {
	public static String csstr;
	public static String pileStr;
	public static String pilePageStr;
	public static String coordStr;
	public static ArrayList<HashMap<String, Object>> csdata;

	/***************************************************************************
	 * Get所有充电站信息资讯
	 **************************************************************************/
	public static String GetStations(int Language) {
		// On any exception the trace is printed and csstr keeps its earlier value. A failed call
		// therefore returns the last successful response, or null if none has succeeded yet.
		try {

			SoapObject request = new SoapObject(Constant.NAMESPACE,
					Constant.CMETHOD_NAME);
			// The language code is sent as a string; Constant.getLanguage yields 0, 1 or 2.
			request.addProperty("language", Language + "");

			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
					Constant.CURL, Constant.timeOut);
			ht.debug = true;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);

			envelope.bodyOut = request;
			// With dotNet set, ksoap2 writes the parameters in the namespace-qualified form that
			// ASMX services read.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ht.call(Constant.CSOAP_ACTION, envelope);
			// getResponse gives the first value in the reply body; toString turns it into the raw
			// text the parse helpers take.
			csstr = envelope.getResponse().toString();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return csstr;
	}

	/***************************************************************************
	 * Get充电桩信息资讯
	 **************************************************************************/
	public static String GetPiles(int stationId, int Language) {
		try {
			SoapObject request = new SoapObject(Constant.NAMESPACE,
					Constant.METHOD_NAME);
			request.addProperty("stationId", stationId + "");
			request.addProperty("language", Language + "");

			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
					Constant.CURL, Constant.timeOut);
			ht.debug = true;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);

			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ht.call(Constant.SOAP_ACTION, envelope);
			pileStr = envelope.getResponse().toString();
			System.out.println(pileStr);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike GetStations and getCsByCoord, a failure here returns null rather than the
			// stored older value.
			return null;
		}
		return pileStr;
	}

	/***************************************************************************
	 * GetPilesByPage分頁
	 **************************************************************************/
	public static String GetPilesByPage(String stationId, int Language,
			int page) {
		// On failure this returns null. CSDetail.refreshData calls substring on the result without
		// checking, so a network error there throws a NullPointerException, which its loading
		// threads catch.
		try {
			SoapObject request = new SoapObject(Constant.NAMESPACE,
					Constant.GPPage_NAME);
			request.addProperty("stationId", stationId);
			// Language and page number go out as ints here, while the other calls send every
			// property as a string.
			request.addProperty("language", Language);
			request.addProperty("pageNo", page);

			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
					Constant.CURL, Constant.timeOut);
			ht.debug = true;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);

			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ht.call(Constant.GPPage_ACTION, envelope);
			pilePageStr = envelope.getResponse().toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return pilePageStr;

	}

	/***************************************************************************
	 * Get根据当前坐标 回傳靠進充電站
	 **************************************************************************/
	public static String getCsByCoord(double x, double y, int Language) {
		// Failure handling matches GetStations: coordStr keeps its earlier value and is returned.
		try {

			SoapObject request = new SoapObject(Constant.NAMESPACE,
					Constant.GETCSBYCOORD_NAME);
			// The doubles are sent as Java's decimal text, e.g. 121.5 becomes "121.5".
			request.addProperty("x", x + "");
			request.addProperty("y", y + "");
			request.addProperty("language", Language + "");

			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
					Constant.CURL, Constant.timeOut);
			ht.debug = true;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);

			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ht.call(Constant.GETCSBYCOORD_ACTION, envelope);
			coordStr = envelope.getResponse().toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return coordStr;
	}

	// 獲取充電站信息
	public static ArrayList<ChargeState> GetCSList(String jsonStr) {
		// 為了得到原list型別，構造泛型型別
		Type listType = new TypeToken<ArrayList<ChargeState>>() {
		}.getType();
		// 構造GSON物件
		Gson gson = new Gson();
		// Gson returns null for null input and throws JsonSyntaxException when the text is not a
		// JSON array of objects.
		return gson.fromJson(jsonStr, listType);

	}

	// 獲取充電樁信息
	public static ArrayList<CSPile> getPileList(String jsonStr) {
		// 為了得到原list型別，構造泛型型別
		Type listType = new TypeToken<ArrayList<CSPile>>() {
		}.getType();
		// 構造GSON物件
		Gson gson = new Gson();
		// The same null and syntax rules as GetCSList apply; CSDetail passes it the bracketed
		// array cut from a page reply.
		return gson.fromJson(jsonStr, listType);

	}

}
