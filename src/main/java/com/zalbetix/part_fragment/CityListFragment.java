/*
 * A paged list of cities for the user to pick. getDataFromNet loads app_api action=city through
 * ListitemJson with the paging values the base list passes. parseJson hands raw JSON to the same
 * parser, and each row shows title over des in the shared two-line layout. A click stores the city
 * name and id in PerfHelper and finishes the host activity.
 */
package com.zalbetix.part_fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

/**
 * 选择地区：城市/地区列表（app_api action=city）。点选后保存 p_city（名称）与 p_city_no（id），关闭宿主界面；
 * 读这两个值的界面在 onResume 里刷新。
 */
public class CityListFragment extends LoadMoreListFragment<Listitem> {

	public static BaseFragment<Listitem> newInstance(String type, String partType) {
		CityListFragment tf = new CityListFragment();
		tf.initType(type, partType);
		return tf;
	}

	/** 两行文字的行（frag_listitem_text） */
	static View textRow(Context context, View view, String title, String des) {
		// A recycled row is reused as is; only a new row is inflated, with no parent, so no
		// container layout params apply.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.frag_listitem_text, null);
		}
		((TextView) view.findViewById(R.id.frag_item_title)).setText(title);
		((TextView) view.findViewById(R.id.frag_item_des)).setText(des);
		return view;
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		return textRow(mContext, view, item.title, item.des);
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// Both keys are written on the same click, so the stored name and id describe the same
		// city.
		PerfHelper.setInfo("p_city", item.title);
		PerfHelper.setInfo("p_city_no", item.nid);
		getActivity().finish();
		return true;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		return ListitemJson.parse(this, json);
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		// url is ignored because the address is fixed; the paging values pass through to
		// ListitemJson.load.
		return ListitemJson.load(this, Urls.app_api + "?action=city", oldtype, page, count, isfirst, parttype);
	}
}
