// Stand-in for ksoap2 (org.ksoap2), which no registry serves: a small SOAP 1.1 client, only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.Map;

/** Writes the request body; getResponse() gives the text of the method's result. */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the properties are written in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Gives the result text here; ksoap2 returns a SoapPrimitive and throws SoapFault on a fault.
	 */
	public Object getResponse() {
		return bodyIn;
	}

	/**
	 * The Envelope and Body around the method element, its name written as given; .NET style puts the
	 * properties in the method's namespace, else in none.
	 */
	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		String method = (dotNet ? "" : "n0:") + request.getName();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
		sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (Map.Entry<String, Object> p : request.getProperties().entrySet()) {
			sb.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		}
		return sb.append("</").append(method).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
