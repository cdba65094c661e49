// Stand-in for ksoap2 (org.ksoap2), which no registry serves: a small SOAP 1.1 client, only what the app calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts the envelope over java.net.HttpURLConnection (so the http.proxyHost/http.proxyPort settings
 * apply) and puts the text of the .NET result element, MethodResponse/MethodResult, into bodyIn.
 * A SOAP fault or an HTTP error throws IOException.
 */
public class HttpTransportSE {
	/**
	 * Ignored in this stub; in ksoap2, setting debug makes call keep requestDump and responseDump.
	 */
	public boolean debug;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			Element response = firstChild(body(is == null ? new byte[0] : is.readAllBytes()));
			if (code != 200 || response == null || "Fault".equals(response.getLocalName())) {
				throw new IOException("HTTP " + code
						+ (response == null ? "" : ": " + response.getTextContent().trim()));
			}
			Element result = firstChild(response);
			// In this stub, bodyIn gets the result element's text as a String. ksoap2 puts a
			// SoapObject there instead, and getResponse() then gives a SoapPrimitive.
			envelope.bodyIn = result == null ? null : result.getTextContent();
		} finally {
			conn.disconnect();
		}
	}

	private static Element body(byte[] xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			return firstChild(doc.getDocumentElement());
		} catch (Exception e) {
			return null;
		}
	}

	private static Element firstChild(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
