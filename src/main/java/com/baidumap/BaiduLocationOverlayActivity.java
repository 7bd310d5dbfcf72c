/*
 * Stand-in for the Baidu map route screen (bus/drive/walk route from the user's position to a
 * merchant). The Baidu map SDK and its route search are not rebuilt here: this screen shows the
 * start, the end, the travel mode and the straight-line distance (com.utils.GpsUtils) as text.
 */
package com.baidumap;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.utils.GpsUtils;

import java.text.DecimalFormat;

/**
 * 路线: Bundle extra "map" with cityName, travelMode (bus, drive, walk), statrLongitude (sic),
 * startLatitude, endLongitude, endLatitude and address.
 */
public class BaiduLocationOverlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_info);
		((TextView) findViewById(R.id.title_title)).setText("路线");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		Bundle map = getIntent().getBundleExtra("map");
		String mode = map.getString("travelMode");
		String startLng = map.getString("statrLongitude");
		String startLat = map.getString("startLatitude");
		String endLng = map.getString("endLongitude");
		String endLat = map.getString("endLatitude");
		((TextView) findViewById(R.id.map_name)).setText(modeName(mode) + "路线");
		StringBuilder sb = new StringBuilder();
		sb.append("城市：").append(map.getString("cityName")).append("\n");
		sb.append("出行方式：").append(modeName(mode)).append("\n");
		sb.append("起点：我的位置（").append(startLng).append(", ").append(startLat).append("）\n");
		sb.append("终点：").append(map.getString("address")).append("（").append(endLng)
				.append(", ").append(endLat).append("）\n");
		sb.append("直线距离：").append(distanceText(startLng, startLat, endLng, endLat));
		((TextView) findViewById(R.id.map_text)).setText(sb.toString());
	}

	private static String modeName(String mode) {
		if ("bus".equals(mode)) {
			return "公交";
		} else if ("drive".equals(mode)) {
			return "驾车";
		} else if ("walk".equals(mode)) {
			return "步行";
		}
		return "未知";
	}

	/**
	 * The straight-line distance as "850m" or "1.53km"; "未知" when a coordinate is missing.
	 */
	private static String distanceText(String startLng, String startLat, String endLng,
			String endLat) {
		try {
			Double d = GpsUtils.getDistance(Double.parseDouble(endLng.trim()),
					Double.parseDouble(endLat.trim()), Double.parseDouble(startLng.trim()),
					Double.parseDouble(startLat.trim()));
			if (d > 1000) {
				return new DecimalFormat("0.00").format(d / 1000) + "km";
			}
			return Math.round(d) + "m";
		} catch (Exception e) {
			return "未知";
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
