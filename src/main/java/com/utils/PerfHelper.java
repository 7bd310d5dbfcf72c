package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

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
	public static void init(Context context) {
		sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored string, or null when the key is unset. */
	public static String getStringData(String key) {
		return sPrefs.getString(key, null);
	}

	/** The stored int, 0 when unset. */
	public static int getIntData(String key) {
		return sPrefs.getInt(key, 0);
	}

	/** The stored boolean, false when unset. */
	public static boolean getBooleanData(String key) {
		return sPrefs.getBoolean(key, false);
	}

	public static void setInfo(String key, String value) {
		sPrefs.edit().putString(key, value).commit();
	}

	public static void setInfo(String key, boolean value) {
		sPrefs.edit().putBoolean(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		sPrefs.edit().putInt(key, value).commit();
	}
}
