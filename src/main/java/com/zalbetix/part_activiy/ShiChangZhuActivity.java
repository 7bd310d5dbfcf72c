/*
 * Shows the stall list of one market. The title comes from extra "title", and the market id from
 * extra "id" goes to the nested StallListFragment. That fragment keeps QuyuListFragment's rows and
 * clicks but loads from a market_stalls request.
 */
package com.zalbetix.part_activiy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.daldato.citylife.zgjkyl.R;
import com.zalbetix.fragment.ListitemJson;
import com.zalbetix.part_fragment.QuyuListFragment;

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
		// Added only on a fresh start; after recreation the restored fragment is kept.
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
			// Each market gets a distinct type key, for example "market_stalls_42" for market 42;
			// the id goes in as partType and comes back as parttype in getDataFromNet.
			tf.initType("market_stalls_" + marketId, marketId);
			return tf;
		}

		@Override
		public Data getDataFromNet(String path, String type, int mNext_page, int page_size,
				boolean isfirst, String parttype) throws Exception {
			// path is ignored and the address is built from app_api with the market id, so a null
			// id sends "id=null"; the paging values pass straight through.
			return ListitemJson.load(this, Urls.app_api + "?action=market_stalls&id=" + parttype, type, mNext_page, page_size, isfirst, parttype);
		}
	}
}
