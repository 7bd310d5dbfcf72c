package com.zalbetix.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.zalbetix.part_fragment.QuanWeiListFragment;
import com.zalbetix.part_fragment.QuyuListFragment;
import com.zalbetix.part_fragment.TuijianListFragment;

/**
 * 我的收藏: the local favourites (table listitemfa), one tab per kind. The kind is the show_type
 * the screens store with a favourite: "12" merchants (DetailActivity), "11" experts
 * (QuanWeiArticleActivity), "xiangqing" pictures (PicInfoActivity), "0" articles
 * (ArticleActivity, AnimArticleActivity) and "10" news (ZixunArticleActivity). Each tab hosts
 * the existing list fragment with the type "FAV_TAG" + kind, which reads DNDataSource.list_Fav
 * and deletes an entry on a long press.
 */
public class FavActivity extends BaseActivity {

	/** show_type values, in tab order. */
	private static final String[] FAV_KINDS = { "12", "11", "xiangqing", "0", "10" };
	/** Tab names, in the order of FAV_KINDS. */
	private static final String[] FAV_NAMES = { "商家", "专家", "图片", "文章", "资讯" };

	private TextView[] mTabs;
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fav);
		((TextView) findViewById(R.id.title_title)).setText("我的收藏");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		LinearLayout tabs = (LinearLayout) findViewById(R.id.fav_tabs);
		mTabs = new TextView[FAV_KINDS.length];
		for (int i = 0; i < FAV_KINDS.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(FAV_NAMES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(((Integer) v.getTag()).intValue());
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			mTabs[i] = tab;
		}
		changeTab(0);
	}

	/**
	 * Selects tab index (0 merchants .. 4 news) and shows its favourites.
	 */
	private void changeTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setBackgroundResource(i == index ? R.color.act_tab_h : R.color.act_tab_n);
			mTabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.act_title_text : R.color.act_text));
		}
		if (index == mCurrent) {
			return;
		}
		mCurrent = index;
		showKind(index);
	}

	private void showKind(int index) {
		String kind = FAV_KINDS[index];
		Fragment fragment = newFavFragment(kind);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fav_content, fragment, BaseFragment.FAV_TAG + kind);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The list fragment that shows favourites of one kind: merchants in the area list rows,
	 * experts in the expert rows, everything else in the picture-and-title rows.
	 */
	private static Fragment newFavFragment(String kind) {
		String type = BaseFragment.FAV_TAG + kind;
		if ("12".equals(kind)) {
			return QuyuListFragment.newInstance(type, kind);
		} else if ("11".equals(kind)) {
			return QuanWeiListFragment.newInstance(type, kind);
		}
		return TuijianListFragment.newInstance(type, kind);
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
