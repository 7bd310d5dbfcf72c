package com.zalbetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.ui.FMInfoActivity;
import com.daldato.citylife.zgjkyl.R;

import java.net.URLEncoder;

/**
 * 往期：一个封面条目的往期列表（app_api action=wangqi&id=条目id）。点击打开该期的封面页。
 */
public class WQInfoListFragment extends LoadMoreListFragment<Listitem> {
	private static final String KEY_NID = "WQInfoListFragment:nid";
	private static final String KEY_TYPE = "WQInfoListFragment:type";
	private String mNid;

	public static WQInfoListFragment newInstance(String nid, String type) {
		WQInfoListFragment tf = new WQInfoListFragment();
		tf.mNid = nid;
		Bundle args = new Bundle();
		args.putString(KEY_NID, nid);
		args.putString(KEY_TYPE, type);
		tf.setArguments(args);
		tf.initType(type + nid, type);
		return tf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mNid == null && getArguments() != null) {
			mNid = getArguments().getString(KEY_NID);
			initType(getArguments().getString(KEY_TYPE) + mNid, getArguments().getString(KEY_TYPE));
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_pic, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.listitem_pic_icon);
		TextView title = (TextView) view.findViewById(R.id.listitem_pic_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_pic_des);
		title.setText(item.title);
		// 期号日期：年 月 日
		if (item.other != null && item.other.length() > 0) {
			des.setText(item.other + "年" + item.other1 + "月" + (item.other2 == null ? "" : item.other2) + "日");
		} else {
			des.setText(item.u_date == null ? "" : item.u_date);
		}
		if (item.icon != null && item.icon.length() > 0) {
			ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, icon);
		} else {
			icon.setImageResource(R.drawable.listitem_headimg_bg);
		}
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		if (item == null) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, FMInfoActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("data", "wangqi" + item.nid);
		startActivity(intent);
		return true;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = ListitemJson.parse(json, mOldtype);
		if (!ListitemJson.isOk(data)) {
			mHandler.sendEmptyMessage(1004);
		}
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		String list_json = DNDataSource.CityLift_list_FromNET(Urls.app_api + "?action=wangqi&id=" + URLEncoder.encode(mNid == null ? "" : mNid, "UTF-8"),
				oldtype, page + 1, count, parttype, isfirst);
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
