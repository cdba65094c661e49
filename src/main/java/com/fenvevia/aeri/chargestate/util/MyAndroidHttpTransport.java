package com.fenvevia.aeri.chargestate.util;

import org.ksoap2.transport.HttpTransportSE;

/**
 * ksoap2 transport with a connect and read timeout in milliseconds.
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	/**
	 * Only forwards the timeout to HttpTransportSE and adds nothing else.
	 */
	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
