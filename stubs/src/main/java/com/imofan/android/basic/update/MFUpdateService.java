// Stand-in for the Mofang update SDK's com.imofan.android.basic.update.MFUpdateService (update
// check), which no registry serves. It is a stand-in: it asks the app's own server, the address of
// com.ellavel.dao.Urls.app_api, with POST action=update and compares the reply's versionCode with
// the installed versionCode. Reply: {"versionCode":N,"versionName":"..","description":"..","apk":"http://.."}.
package com.imofan.android.basic.update;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.ellavel.dao.Urls;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MFUpdateService {

	private MFUpdateService() {
	}

	/**
	 * Checks for a newer version on a worker thread and answers on the UI thread.
	 *
	 * wifiOnly and quiet are kept for the real SDK's signature (the app passes false, true).
	 */
	public static void check(final Activity activity, final MFUpdateListener listener,
			boolean wifiOnly, boolean quiet) {
		new Thread("mf-update-check") {
			@Override
			public void run() {
				Runnable answer;
				try {
					PackageInfo info = activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0);
					final int installed = info.versionCode;
					JSONObject reply = new JSONObject(post(Urls.app_api, "action=update"));
					final int versionCode = reply.getInt("versionCode");
					final String versionName = reply.optString("versionName", "");
					final String description = reply.optString("description", "");
					final String apk = reply.optString("apk", "");
					if (versionCode > installed) {
						answer = new Runnable() {
							@Override
							public void run() {
								listener.onDetectedNewVersion(activity, versionCode, versionName,
										description, apk);
							}
						};
					} else {
						answer = new Runnable() {
							@Override
							public void run() {
								listener.onDetectedNothing(activity);
							}
						};
					}
				} catch (Exception e) {
					answer = new Runnable() {
						@Override
						public void run() {
							listener.onFailed(activity);
						}
					};
				}
				activity.runOnUiThread(answer);
			}
		}.start();
	}

	private static String post(String address, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
