/*
 * Lists the results for one keyword. newInstance keeps the keyword and gives the fragment the type
 * "search" plus that keyword. getDataFromNet adds the keyword to the expert-list address,
 * parseJson maps each entry to a Listitem, getListItemview binds rows from those fields, and
 * dealClick opens the item's article screen.
 */
package com.zalbetix.sliding.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;
import com.zalbetix.part_activiy.QuanWeiArticleActivity;
import com.daldato.citylife.zgjkyl.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家搜索结果：权威专家列表按关键词过滤（quanwei_list_url 加 keyword=），行与点击同专家列表。
 */
public class SearchListFragment extends LoadMoreListFragment<Listitem> {
	private String mKeyword;

	public static SearchListFragment newInstance(String keyword) {
		SearchListFragment tf = new SearchListFragment();
		tf.mKeyword = keyword;
		// The keyword is part of the type, so each keyword gets a type of its own; "search" plus
		// "心" gives "search心".
		tf.initType("search" + keyword, "search");
		return tf;
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			// A row is inflated only when no recycled row is passed in, but its fields are set on
			// every call.
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_quanwei, null);
		}
		((TextView) view.findViewById(com.ellavel.wb.R.id.listitem_title)).setText(item.author);
		((TextView) view.findViewById(R.id.listitem_post)).setText(item.title);
		((TextView) view.findViewById(com.ellavel.wb.R.id.listitem_des)).setText(item.fuwu);
		((TextView) view.findViewById(R.id.listitem_where)).setText(item.img_list_1 + "  " + item.img_list_2);
		ShareApplication.mImageWorker.loadImage(item.icon, (ImageView) view.findViewById(com.ellavel.wb.R.id.listitem_icon));
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, QuanWeiArticleActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("title", item.title);
		startActivity(intent);
		return true;
	}

	/** 专家列表的返回格式，只取专家界面用到的字段 */
	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// Any nonzero responseCode ends paging and returns an empty list; a missing code reads as
		// 0.
		if (jsonobj.optInt("responseCode") != 0) {
			mHandler.sendEmptyMessage(MSG_NO_MORE);
			return data;
		}
		JSONArray jsonay = jsonobj.getJSONArray("lists");
		for (int i = 0; i < jsonay.length(); i++) {
			JSONObject obj = jsonay.getJSONObject(i);
			Listitem o = new Listitem();
			o.nid = obj.getString("id");
			// Each item records the type it was loaded under.
			o.sa = mOldtype;
			o.author = obj.optString("name", null);
			o.title = obj.optString("position", null);
			o.des = obj.optString("brief", null);
			o.fuwu = obj.optString("good", null);
			o.shangjia = obj.optString("treat", null);
			o.img_list_1 = obj.optString("hospital", null);
			o.img_list_2 = obj.optString("administrative", null);
			o.icon = obj.optString("logo", null);
			o.phone = obj.optString("iphone", null);
			o.getMark();
			data.list.add(o);
		}
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		// Builds the address from the resource string plus the keyword, URL-encoded as UTF-8.
		String puturl = ShareApplication.share.getResources().getString(R.string.quanwei_list_url)
				+ "&keyword=" + URLEncoder.encode(mKeyword, "UTF-8");
		return ListitemJson.load(this, puturl, oldtype, page, count, isfirst, parttype);
	}
}
