/*
 * Stand-in for the Baidu location screen that fixed the user's current position. The Baidu
 * location SDK is not rebuilt here: the position is Android's LocationManager last known fix
 * (GPS, else network), shown as text and stored for the distance columns of the lists.
 */
package com.baidumap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

/**
 * 当前位置: stores p_location_long and p_location_la (strings) and p_location_yes (true) from the
 * last known location; without one, p_location_yes is false and a toast says so.
 */
public class BaiduSelectLocationOverlay extends BaseActivity {

	private static final int REQUEST_LOCATION = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_info);
		((TextView) findViewById(R.id.title_title)).setText("当前位置");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		locate();
	}

	/**
	 * Reads the last known position (GPS, else network) and stores it.
	 */
	private void locate() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// Newer systems ask the user first; locate() runs again once allowed.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					REQUEST_LOCATION);
		}
		TextView name = (TextView) findViewById(R.id.map_name);
		TextView text = (TextView) findViewById(R.id.map_text);
		if (location == null) {
			PerfHelper.setInfo("p_location_yes", false);
			name.setText("定位失败");
			Utils.showToast("无法获取当前位置，请打开GPS或网络定位");
			return;
		}
		String lng = String.valueOf(location.getLongitude());
		String lat = String.valueOf(location.getLatitude());
		PerfHelper.setInfo("p_location_long", lng);
		PerfHelper.setInfo("p_location_la", lat);
		PerfHelper.setInfo("p_location_yes", true);
		name.setText("定位成功");
		text.setText("经度：" + lng + "\n纬度：" + lat);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			locate();
		}
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
