package com.zalbetix.part_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;
import com.daldato.citylife.zgjkyl.R;

import java.net.URLEncoder;

/**
 * 门诊时间：专家的出诊安排（app_api action=menzhen&id=专家id），每行一个时段：
 * title 星期，u_date 时段，des 门诊类别，address 地点。
 */
@SuppressLint("ValidFragment")
public class Zhuanjia_menzhengtime extends LoadMoreListFragment<Listitem> {
	private static final String KEY_ITEM = "Zhuanjia_menzhengtime:item";
	private Listitem mItem;

	public Zhuanjia_menzhengtime() {
	}

	public Zhuanjia_menzhengtime(Listitem item) {
		mItem = item;
		Bundle args = new Bundle();
		args.putSerializable(KEY_ITEM, item);
		setArguments(args);
		initType("menzhen" + item.nid, "menzhen");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 被系统重建时从参数里恢复专家条目
		if (mItem == null && getArguments() != null) {
			mItem = (Listitem) getArguments().getSerializable(KEY_ITEM);
			if (mItem != null) {
				initType("menzhen" + mItem.nid, "menzhen");
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.frag_listitem_text, null);
		}
		TextView title = (TextView) view.findViewById(R.id.frag_item_title);
		TextView des = (TextView) view.findViewById(R.id.frag_item_des);
		title.setText((item.title == null ? "" : item.title) + "  " + (item.u_date == null ? "" : item.u_date));
		String info = (item.des == null ? "" : item.des) + (item.address == null ? "" : "  " + item.address);
		des.setText(info.trim());
		des.setVisibility(info.trim().length() > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		return false;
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
		String id = mItem == null || mItem.nid == null ? "" : mItem.nid;
		String list_json = DNDataSource.CityLift_list_FromNET(Urls.app_api + "?action=menzhen&id=" + URLEncoder.encode(id, "UTF-8"),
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
