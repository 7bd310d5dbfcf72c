package com.ellavel.dao;

/** Server addresses that are not resource strings. They point at the app's server. */
public class Urls {

	/** Base address; relative image paths are put behind it. */
	public static final String main = "http://127.0.0.1:18080/";
	/** General API: POST action=... */
	public static final String app_api = main + "api";
	/** Picture-set content: POST gid=... */
	public static final String draw_content_url = main + "draw/content";

	/** The full address for data: kept when it has a scheme, else relative to main. */
	public static String toUrl(String data) {
		return data.contains("://") ? data : main + (data.startsWith("/") ? data.substring(1) : data);
	}

	private Urls() {
	}
}
