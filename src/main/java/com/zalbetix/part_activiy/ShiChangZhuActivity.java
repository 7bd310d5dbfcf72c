package com.zalbetix.part_activiy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.daldato.citylife.zgjkyl.R;
import com.zalbetix.part_fragment.QuyuListFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 市场主: the stalls of one market (extras "id", the market's nid, and "title"), listed in the
 * merchant rows; a stall opens DetailActivity.
 */
public class ShiChangZhuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_content);
		((TextView) findViewById(R.id.title_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.act_content, StallListFragment.newInstance(getIntent().getStringExtra("id")));
			ft.commit();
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

	/**
	 * The merchant list fed by action=market_stalls&id=<market> instead of an area.
	 */
	public static class StallListFragment extends QuyuListFragment {

		public static StallListFragment newInstance(String marketId) {
			StallListFragment tf = new StallListFragment();
			tf.initType("market_stalls_" + marketId, marketId);
			return tf;
		}

		@Override
		public Data getDataFromNet(String path, String type, int mNext_page, int page_size,
				boolean b, String parttype) throws Exception {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "market_stalls"));
			param.add(new BasicNameValuePair("id", parttype));
			param.add(new BasicNameValuePair("pageNo", (mNext_page + 1) + ""));
			param.add(new BasicNameValuePair("pageNum", page_size + ""));
			String json = DNDataSource.list_FromNET(Urls.app_api, param);
			Data data = parseJson(json);
			if (data != null && data.list != null && data.list.size() > 0) {
				if (b) {
					DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { type });
				}
				DBHelper.getDBHelper().insert(type + mNext_page, json, type);
			}
			return data;
		}
	}
}
