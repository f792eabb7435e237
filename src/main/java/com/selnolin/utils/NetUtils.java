/*
 * Blocking HTTP helpers that return a response body as a string. Both paths build the form text
 * with encode, open a connection through open with fixed timeouts, and finish in read. read drains
 * the body as UTF-8 and disconnects. These calls wait on the network, so they belong off the main
 * thread.
 */
package com.selnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

	public static String sendByGet(String url, Map<String, Object> params) throws Exception {
		// Params are joined to url with "&", so url must already carry a "?" and a query part for
		// the result to be a valid query string.
		return read(open(url + "&" + encode(params)));
	}

	public static String sendByPost(String url, Map<String, Object> params) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		// setDoOutput must be set before getOutputStream, or the request cannot carry a body.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// The body is the same key=value&key=value text that GET puts in the URL.
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static String encode(Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Only values are URL-encoded, and non-strings go through String.valueOf first; keys
			// are written as they are, so they must already be URL-safe.
			sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 30 s for each read; going past either throws, and that reaches the
		// caller.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// getInputStream throws on an HTTP error status, so error replies reach the caller as an
		// exception, not as a body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// The whole body is decoded as UTF-8 only after it has all been read, so a multi-byte
		// character split across chunks stays whole.
		return out.toString("UTF-8");
	}
}
