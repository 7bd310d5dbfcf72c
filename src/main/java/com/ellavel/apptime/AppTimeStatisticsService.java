package com.ellavel.apptime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Date;

/**
 * Records how long the app is used: started with the app, it records the start time; stopped on
 * exit, it records the closing time (both through SetApptime, kind "app").
 */
public class AppTimeStatisticsService extends Service {
	private Date mStart;
	private SetApptime mTime;

	@Override
	public void onCreate() {
		super.onCreate();
		mStart = new Date();
		mTime = new SetApptime(mStart, "app", getPackageName(), "app");
	}

	@Override
	public void onDestroy() {
		mTime.up_end_time(mStart, new Date(), getPackageName(), "0");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
