package com.ellavel.app;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.ImageFetcher;
import com.ellavel.loadimage.ImageWorker;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.util.List;

/**
 * The application: the app-wide context, the preferences' defaults (screen size, city), the
 * list-image loader, the app-time service and the version.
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
		mImageWorker = new ImageFetcher(this, Math.max(dm.widthPixels, dm.heightPixels) / 2);
		startService(new Intent(this, AppTimeStatisticsService.class));
	}

	/** The versionName of the package (e.g. "1.0.0"). */
	public static String getVersion() {
		try {
			return share.getPackageManager().getPackageInfo(share.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "1.0.0";
		}
	}
}
