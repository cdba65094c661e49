// Stand-in for ksoap2 (org.ksoap2), which no registry serves: a small SOAP 1.1 client, only what the app calls.
package org.ksoap2;

/** A SOAP envelope: the request object that goes out, and what came back. */
public class SoapEnvelope {
	public static final int VER10 = 100;

	public Object bodyOut;
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
