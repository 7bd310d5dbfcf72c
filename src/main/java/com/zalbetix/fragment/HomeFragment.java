/*
 * Drives the home article list. Pages come from the local list cache or from a "top" request, and
 * both are parsed by parseHomeData. A non-empty network page replaces the cache for its key. Each
 * item is bound to a recycled row with date, title, description and icon. Tapping an advert goes
 * to the ad handler, and any other item opens the article screen with the whole list. findView
 * sizes the icons from the stored screen width before the base setup runs. Each row slides in the
 * first time its item is shown.
 */
package com.zalbetix.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetix.ui.HomeActivity;
import com.ellavel.ad.AdAdapter;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseHomeFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.wb.R;
import com.utils.PerfHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页列表界面
 * 
 */
public class HomeFragment extends BaseHomeFragment {

	public static HomeFragment newInstance(String type, String parttype) {
		HomeFragment tf = new HomeFragment();
		tf.initType(type, "home");

		return tf;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// 广告地址点击，进行广告点击处理
		if ("true".equals(item.isad)) {
			ClientShowAd.dealClick(mContext, item.other);
		} else {
			Intent intent = new Intent();
			intent.setAction(mContext.getResources().getString(
					R.string.activity_article));
			intent.putExtra("item", item);
			intent.putExtra("items", (Serializable) mlistAdapter.datas);
			// Subtracts the list's header rows so the index matches a position in the adapter's
			// data list.
			intent.putExtra("position", position - mListview.getHeaderViewsCount());
			startActivity(intent);
		}
		return true;
	}

	// 贴广告
	@Override
	public void fillAd(AdAdapter ad) {
		if (mPage == 0 && isShowAD && isasload)
			return;
	}

	// 初始化控件
	public LinearLayout.LayoutParams llp;

	@Override
	public void findView() {
		// Icon height keeps a 334:592 ratio over the screen width minus 20dp of margin. For
		// example, width 480 with 20dp = 30px gives (160320 - 30) / 592 = 270 with integer
		// division.
		int h = (PerfHelper
				.getIntData(PerfHelper.P_PHONE_W) * 334 - HomeActivity.dip2px(
					mContext, 20)) / 592;
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);
		super.findView();
		mListview.setDivider(null);
		// The gap between rows scales with width at 20px per 480px, so a 720px-wide screen gets
		// 30px.
		mListview.setDividerHeight(PerfHelper
				.getIntData(PerfHelper.P_PHONE_W) * 20 / 480);
		ani_in.setDuration(500 );
		mLength = 20;
		mFooter_limit = 20;
	}

	/**
	 * Keeps a row's child views in its tag so a recycled row skips the findViewById lookups.
	 */
	public class Hold {
		TextView date;
		TextView title;
		TextView des;
		ImageView icon;
	}

	/**
	 * 填充数据
	 */
	@Override
	public View getListItemview(View v, Listitem item, int position) {
		if (v == null)
			v = LayoutInflater.from(mContext).inflate(
					com.daldato.citylife.zgjkyl.R.layout.listitem_home, null);
		Hold hold;
		// A recycled row already carries its Hold in the tag, so only a freshly inflated row looks
		// up its children.
		if (v.getTag() == null) {
			hold = new Hold();
			hold.date = (TextView) v.findViewById(com.daldato.citylife.zgjkyl.R.id.listitem_home_date);
			hold.title = (TextView) v.findViewById(com.daldato.citylife.zgjkyl.R.id.listitem_home_title);
			hold.des = (TextView) v.findViewById(com.daldato.citylife.zgjkyl.R.id.listitem_home_des);
			hold.icon = (ImageView) v.findViewById(com.daldato.citylife.zgjkyl.R.id.listitem_home_icon);
			v.setTag(hold);
		} else {
			hold = (Hold) v.getTag();
		}

		hold.date.setText("更新时间：" + item.u_date);
		hold.des.setText(item.des);
		hold.title.setText((item.title));
		// Every row shares the one llp built in findView, so all icons get the same width-based
		// height.
		hold.icon.setLayoutParams(llp);
		// Advert icons are resolved against the ad server base, and ordinary items against
		// Urls.main.
		if ("true".equals(item.isad)) {
			ShareApplication.mImageWorker.loadImage(ClientShowAd.ad_main
					+ item.icon, hold.icon);
		} else {
			ShareApplication.mImageWorker.loadImage(Urls.main + item.icon,
					hold.icon);
		}
		// 首次显示时播放进入动画
		if("".equals(item.other1)){
			// Marking the item stops the slide-in from replaying when the row is rebound while
			// scrolling.
			item.other1 = "1";
			v.startAnimation(ani_in);
		}
		return v;
	}

	/**
	 * Slides a row up from half its own height below to its place. The one instance is shared by
	 * all rows, and its duration is set in findView.
	 */
	Animation ani_in = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f,
            Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.0f);
	/**
	 * Plays the shared slide-in on the given view when it is run, for example when posted to a
	 * handler.
	 */
	public class HandlerRun implements Runnable {
		View view;
		
		public HandlerRun(View v) {
			view = v;
		}
		
		@Override
		public void run() {
			view.startAnimation(ani_in);
		}
	}
	@Override
	public Data getDataFromDB(String sqlkey, int pageno, int pageSize,
			String partstr) throws Exception {
		String str = DNDataSource.list_FromDB(sqlkey, pageno, pageSize,
				partstr);
		// An empty string, null or the literal text "null" from the cache means nothing is stored,
		// so null is returned without parsing.
		if (str == null || "".equals(str) || "null".equals(str))
			return null;
		return parseHomeData(str);
	}

	@Override
	public Data getDataFromNet(String url, String oldkey, int pageno,
			int pagesize, boolean isfirst, String partstr) throws Exception {
		Data data = null;
		// Keys beginning with FAV_TAG never reach the network and yield null.
		if (oldkey.startsWith("FAV_TAG"))
			return data;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("sa", oldkey));
		// offset is an item index, not a page number: page 2 with size 20 asks from item 40.
		param.add(new BasicNameValuePair("offset", pageno * pagesize + ""));
		param.add(new BasicNameValuePair("count", pagesize + ""));
		param.add(new BasicNameValuePair("action", "top"));
		String re = DNDataSource.list_FromNET(mContext
				.getResources().getString(com.daldato.citylife.zgjkyl.R.string.app_url), param);
		data = parseHomeData(re);
		// Only a non-empty result touches the cache, so a failed or empty fetch keeps the old
		// pages. On the first page, all rows of this key are removed before the page is stored
		// under the key plus the page number.
		if (data != null && data.list != null && data.list.size() > 0) {
			if (isfirst)
				DBHelper.getDBHelper().delete("listinfo", "listtype=?",
						new String[] { oldkey });
			DBHelper.getDBHelper().insert(oldkey + pageno, re, oldkey);
		}
		return data;
	}
	
}
