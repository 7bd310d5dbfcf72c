package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavel.app.ShareApplication;

/**
 * Static access to the app's one SharedPreferences file. Keys are spelled as the callers spell
 * them (p_city, p_user_login, ...).
 */
public class PerfHelper {

	/** Screen width in px (int). */
	public static final String P_PHONE_W = "p_phone_w";
	/** Screen height in px (int). */
	public static final String P_PHONE_H = "p_phone_h";
	/** Reading mode: "day" or "night". */
	public static final String P_DATE_MODE = "p_date_mode";

	private static final String PREFS_NAME = "citylife_prefs";

	private static SharedPreferences sPrefs;

	private PerfHelper() {
	}

	/** Binds the helper to a context; ShareApplication does this at start. */
	public static synchronized void init(Context context) {
		sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static synchronized SharedPreferences prefs() {
		if (sPrefs == null) {
			init(ShareApplication.share);
		}
		return sPrefs;
	}

	/** The stored string, or null when the key is unset. */
	public static String getStringData(String key) {
		try {
			return prefs().getString(key, null);
		} catch (ClassCastException e) {
			Object o = prefs().getAll().get(key);
			return o == null ? null : o.toString();
		}
	}

	/** The stored int, 0 when unset. */
	public static int getIntData(String key) {
		try {
			return prefs().getInt(key, 0);
		} catch (ClassCastException e) {
			try {
				return Integer.parseInt(String.valueOf(prefs().getAll().get(key)));
			} catch (NumberFormatException ne) {
				return 0;
			}
		}
	}

	/** The stored boolean, false when unset. */
	public static boolean getBooleanData(String key) {
		try {
			return prefs().getBoolean(key, false);
		} catch (ClassCastException e) {
			return "true".equals(String.valueOf(prefs().getAll().get(key)));
		}
	}

	public static void setInfo(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void setInfo(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}
}
