// Stand-in for the Mofang update SDK's com.imofan.android.basic.update.MFUpdateListener (answers of
// an update check). It is a stand-in: the five callbacks the app implements; all arrive on the UI
// thread.
package com.imofan.android.basic.update;

import android.app.Activity;

public interface MFUpdateListener {

	/** The check wanted Wi-Fi only and the device is not on Wi-Fi (never called: the app checks on any network). */
	void onWifiOff(Activity activity);

	/** The server could not be asked or gave no usable answer. */
	void onFailed(Activity activity);

	/** The installed version is the latest. */
	void onDetectedNothing(Activity activity);

	/** The user chose to update (never called by the stand-in: it shows no dialog of its own). */
	void onPerformUpdate(Activity activity, int versionCode, String versionName,
			String description, String apk);

	/** The server knows a newer version; apk is its download address. */
	void onDetectedNewVersion(Activity activity, int versionCode, String versionName,
			String description, String apk);
}
