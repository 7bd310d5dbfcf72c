package com.ellavel.dao;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP(S) access of the app: a form POST and a GET, UTF-8, with connect and read timeouts.
 * HTTPS uses the platform's normal certificate checks.
 */
public class MySSLSocketFactory {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	private MySSLSocketFactory() {
	}

	/**
	 * POSTs the params as an application/x-www-form-urlencoded body to url (which may already
	 * carry a query) and returns the response body. A status other than 2xx throws IOException.
	 */
	public static String getinfo(String url, List<? extends NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), CHARSET)).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), CHARSET));
			}
		}
		byte[] bytes = body.toString().getBytes(CHARSET);
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
				out.flush();
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** GETs url and returns the response body. A status other than 2xx throws IOException. */
	public static String getinfo_Get(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static HttpURLConnection open(String url) throws IOException {
		// Non-ASCII text in the address (a city name, a keyword) is sent percent-encoded.
		try {
			url = new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			// sent as it is
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
