/*
 * Hosts a search result list: the keyword from the intent is shown in the title and handed to
 * SearchListFragment, which fills the act_content container, and the title's back button finishes
 * the screen.
 */
package com.zalbetix.part_activiy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.zalbetix.sliding.fragments.SearchListFragment;

/**
 * 搜索结果: the experts matching extra "keyword" (SearchListFragment); a row opens
 * QuanWeiArticleActivity.
 */
public class SearchListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_content);
		// A missing extra gives null, which the title shows as "搜索：null" and the fragment receives
		// as is.
		String keyword = getIntent().getStringExtra("keyword");
		((TextView) findViewById(R.id.title_title)).setText("搜索：" + keyword);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		// After recreation the fragment manager restores the fragment it already holds, so adding
		// only on a fresh start avoids a second list.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.act_content, SearchListFragment.newInstance(keyword));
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
}
