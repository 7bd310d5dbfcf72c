/*
 * Lists the back issues of one item, fetched page by page through ListitemJson with the item id in
 * the request. Each row shows title, date and icon, and a tap opens FMInfoActivity with that row's
 * item.
 */
package com.zalbetix.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.ui.FMInfoActivity;
import com.daldato.citylife.zgjkyl.R;

/**
 * 往期：一个封面条目的往期列表（app_api action=wangqi&id=条目id）。点击打开该期的封面页。
 */
public class WQInfoListFragment extends LoadMoreListFragment<Listitem> {
	private String mNid;

	public static WQInfoListFragment newInstance(String nid, String type) {
		WQInfoListFragment tf = new WQInfoListFragment();
		tf.mNid = nid;
		// The id is part of the cache type, so the back issues of each item are cached apart.
		tf.initType(type + nid, type);
		return tf;
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_pic, null);
		}
		((TextView) view.findViewById(R.id.listitem_pic_title)).setText(item.title);
		((TextView) view.findViewById(R.id.listitem_pic_des)).setText(item.u_date);
		// The icon field holds a path that is joined to Urls.main.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, (ImageView) view.findViewById(R.id.listitem_pic_icon));
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, FMInfoActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
		// true reports the tap as handled once the screen is started.
		return true;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		// A responseCode other than "0" in the reply ends further paging.
		return ListitemJson.parse(this, json);
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		return ListitemJson.load(this, Urls.app_api + "?action=wangqi&id=" + mNid, oldtype, page, count, isfirst, parttype);
	}
}
