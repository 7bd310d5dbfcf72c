package com.zalbetix.sliding.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.part_activiy.QuanWeiArticleActivity;
import com.daldato.citylife.zgjkyl.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家搜索结果：权威专家列表按关键词过滤（quanwei_list_url 加 keyword=），行与点击同专家列表。
 */
public class SearchListFragment extends LoadMoreListFragment<Listitem> {
	private static final String KEY_KEYWORD = "SearchListFragment:keyword";
	private String mKeyword;

	public static SearchListFragment newInstance(String keyword) {
		SearchListFragment tf = new SearchListFragment();
		tf.mKeyword = keyword;
		Bundle args = new Bundle();
		args.putString(KEY_KEYWORD, keyword);
		tf.setArguments(args);
		tf.initType("search" + keyword, "search");
		return tf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mKeyword == null && getArguments() != null) {
			mKeyword = getArguments().getString(KEY_KEYWORD);
			initType("search" + mKeyword, "search");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_quanwei, null);
		}
		ImageView icon = (ImageView) view.findViewById(com.ellavel.wb.R.id.listitem_icon);
		TextView title = (TextView) view.findViewById(com.ellavel.wb.R.id.listitem_title);
		TextView post = (TextView) view.findViewById(R.id.listitem_post);
		TextView des = (TextView) view.findViewById(com.ellavel.wb.R.id.listitem_des);
		TextView where = (TextView) view.findViewById(R.id.listitem_where);
		title.setText(item.author);
		post.setText(item.title);
		des.setText(item.fuwu);
		where.setText((item.img_list_1 == null ? "" : item.img_list_1) + "  " + (item.img_list_2 == null ? "" : item.img_list_2));
		if (item.icon != null && item.icon.length() > 10) {
			ShareApplication.mImageWorker.loadImage(item.icon, icon);
		} else {
			icon.setImageResource(R.drawable.default_picture);
		}
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		if (item == null) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, QuanWeiArticleActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("title", item.title);
		startActivity(intent);
		return true;
	}

	/** 与专家列表相同的返回格式 */
	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("responseCode") && jsonobj.getInt("responseCode") != 0) {
			mHandler.sendEmptyMessage(1004);
			return data;
		}
		JSONArray jsonay = jsonobj.getJSONArray("lists");
		for (int i = 0; i < jsonay.length(); i++) {
			JSONObject obj = jsonay.getJSONObject(i);
			Listitem o = new Listitem();
			o.nid = obj.getString("id");
			o.sa = mOldtype;
			o.title = obj.optString("position", null);
			o.des = obj.optString("brief", null);
			o.u_date = obj.optString("time", null);
			o.fuwu = obj.optString("good", null);
			o.shangjia = obj.optString("treat", null);
			o.img_list_1 = obj.optString("hospital", null);
			o.img_list_2 = obj.optString("administrative", null);
			o.address = obj.optString("address", null);
			o.longitude = obj.optString("lot", null);
			o.latitude = obj.optString("dim", null);
			o.level = obj.optString("leven", null);
			o.vip_id = obj.optString("sort", null);
			o.icon = obj.optString("logo", null);
			o.preferential = obj.optString("price", null);
			o.author = obj.optString("name", null);
			o.phone = obj.optString("iphone", null);
			o.getMark();
			data.list.add(o);
		}
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		String puturl = ShareApplication.share.getResources().getString(R.string.quanwei_list_url)
				+ "&keyword=" + URLEncoder.encode(mKeyword == null ? "" : mKeyword, "UTF-8");
		String list_json = DNDataSource.CityLift_list_FromNET(puturl, oldtype, page + 1, count, parttype, isfirst);
		Data data = parseJson(list_json);
		if (data.list.size() > 0) {
			if (isfirst) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { oldtype });
			}
			DBHelper.getDBHelper().insert(oldtype + page, list_json, oldtype);
		}
		return data;
	}
}
