/*
 * Fetches a URL body with HttpURLConnection, buffers it in memory and decodes it as UTF-8 in one
 * step.
 */
package com.fenvevia.aeri.chargestate.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTool {

	/**
	 * GET 一个网址的内容 (UTF-8); an HTTP error throws.
	 */
	public static String getContent(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			// Decoding only after all bytes are in keeps a multi-byte character split across two
			// 4096-byte reads intact.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on exception alike.
			conn.disconnect();
		}
	}
}
