/*
 * Stand-in for the Baidu map screen that marked a merchant on the map. The Baidu map SDK (its
 * renderer and tiles) is not rebuilt here: this screen shows the item's name, address and
 * coordinates as text, and offers to open them in any map app on the device (geo: link).
 */
package com.baidumap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

/**
 * 商家位置: extra "item" (a Listitem with title, address, longitude, latitude).
 */
public class BaiduLocationMarkActivity extends BaseActivity {

	private Listitem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_info);
		((TextView) findViewById(R.id.title_title)).setText("商家位置");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		mItem = (Listitem) getIntent().getSerializableExtra("item");
		TextView name = (TextView) findViewById(R.id.map_name);
		TextView text = (TextView) findViewById(R.id.map_text);
		name.setText(show(mItem.title));
		StringBuilder sb = new StringBuilder();
		sb.append("地址：").append(show(mItem.address)).append("\n");
		sb.append("经度：").append(show(mItem.longitude)).append("\n");
		sb.append("纬度：").append(show(mItem.latitude));
		text.setText(sb.toString());
		if (hasPosition()) {
			Button open = (Button) findViewById(R.id.map_button);
			open.setText("在地图中查看");
			open.setVisibility(View.VISIBLE);
		}
	}

	private static String show(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s) ? "未知" : s.trim();
	}

	private boolean hasPosition() {
		try {
			Double.parseDouble(mItem.longitude);
			Double.parseDouble(mItem.latitude);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.map_button:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + mItem.latitude.trim()
					+ "," + mItem.longitude.trim() + "?q=" + mItem.latitude.trim() + ","
					+ mItem.longitude.trim() + "(" + Uri.encode(show(mItem.title)) + ")"));
			try {
				startActivity(intent);
			} catch (Exception e) {
				Utils.showToast("没有可用的地图应用");
			}
			break;
		default:
			break;
		}
	}
}
