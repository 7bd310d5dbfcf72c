/*
 * Lists an expert's clinic times. The constructor puts the given Listitem in the arguments, and
 * onCreate reads it back, keeps its nid for the request and sets the type before the base
 * onCreate. getDataFromNet requests app_api action=menzhen&id=<nid>. Each row joins weekday with
 * time slot, and clinic kind with place.
 */
package com.zalbetix.part_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;

/**
 * 门诊时间：专家的出诊安排（app_api action=menzhen&id=专家id），每行一个时段：
 * title 星期，u_date 时段，des 门诊类别，address 地点。
 */
@SuppressLint("ValidFragment")
public class Zhuanjia_menzhengtime extends LoadMoreListFragment<Listitem> {
	private String mNid;

	/** Used by the system to restore the tab (e.g. after a rotation); the item comes from the arguments. */
	public Zhuanjia_menzhengtime() {
	}

	/**
	 * Arguments survive recreation, so a fragment restored through the empty constructor still
	 * finds its item.
	 */
	public Zhuanjia_menzhengtime(Listitem item) {
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment must hold an "item" argument, given directly or restored; without arguments
		// this throws.
		Listitem item = (Listitem) getArguments().getSerializable("item");
		mNid = item.nid;
		// Expert nid "25" gives the type "menzhen25", a distinct key for each expert.
		initType("menzhen" + item.nid, "menzhen");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		// Parts are joined with two spaces, and a null field shows as text: des null with address
		// "三楼" gives "null  三楼".
		return CityListFragment.textRow(mContext, view, item.title + "  " + item.u_date, item.des + "  " + item.address);
	}

	@Override
	public Data parseJson(String json) throws Exception {
		return ListitemJson.parse(this, json);
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		return ListitemJson.load(this, Urls.app_api + "?action=menzhen&id=" + mNid, oldtype, page, count, isfirst, parttype);
	}
}
