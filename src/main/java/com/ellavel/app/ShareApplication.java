package com.ellavel.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.ImageFetcher;
import com.ellavel.loadimage.ImageWorker;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.util.List;

/**
 * The application: the app-wide context, the preferences' defaults (screen size, city), the
 * database, the list-image loader and the version.
 */
public class ShareApplication extends Application {

	/** The running application; set first thing in onCreate. */
	public static ShareApplication share;
	/** Prints server replies and other traces when true. */
	public static boolean debug = false;
	/** Loader of the list images (an ImageFetcher with its own memory and disk cache). */
	public static ImageWorker mImageWorker;
	/** The article list last handed to an article screen. */
	public static List<Listitem> items;

	/** City used until the user picks one. */
	private static final String DEFAULT_CITY = "重庆市";
	private static final String DEFAULT_CITY_NO = "1";

	private static final String DEFAULT_VERSION = "1.0.0";

	@Override
	public void onCreate() {
		super.onCreate();
		share = this;
		PerfHelper.init(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		PerfHelper.setInfo(PerfHelper.P_PHONE_W, dm.widthPixels);
		PerfHelper.setInfo(PerfHelper.P_PHONE_H, dm.heightPixels);

		if (PerfHelper.getStringData("p_city") == null) {
			PerfHelper.setInfo("p_city", DEFAULT_CITY);
		}
		if (PerfHelper.getStringData("p_city_no") == null) {
			PerfHelper.setInfo("p_city_no", DEFAULT_CITY_NO);
		}
		if (PerfHelper.getStringData("yiyuan") == null) {
			PerfHelper.setInfo("yiyuan", "");
		}

		FileUtils.init(this);
		// Opens (and on first start creates) the database from appconfig_sql.
		try {
			DBHelper.getDBHelper().getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int size = Math.max(dm.widthPixels, dm.heightPixels) / 2;
		mImageWorker = new ImageFetcher(this, size > 0 ? size : 400);
	}

	/** The versionName of the package, digits and dots only (e.g. "1.0.0"). */
	public static String getVersion() {
		String name = null;
		try {
			PackageInfo info = share.getPackageManager().getPackageInfo(share.getPackageName(), 0);
			name = info.versionName;
		} catch (Exception e) {
			name = null;
		}
		if (name == null) {
			return DEFAULT_VERSION;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if ((ch >= '0' && ch <= '9') || ch == '.') {
				sb.append(ch);
			} else if (sb.length() > 0) {
				break;
			}
		}
		String v = sb.toString();
		while (v.startsWith(".")) {
			v = v.substring(1);
		}
		while (v.endsWith(".")) {
			v = v.substring(0, v.length() - 1);
		}
		return v.length() == 0 ? DEFAULT_VERSION : v;
	}
}
