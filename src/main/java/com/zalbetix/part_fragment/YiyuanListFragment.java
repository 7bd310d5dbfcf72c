/*
 * A hospital picker built on CityListFragment. It loads app_api action=yiyuan and shows each
 * hospital's title over its address with the shared textRow. A click stores the hospital id under
 * "yiyuan" and finishes the host, and parsing stays as in CityListFragment.
 */
package com.zalbetix.part_fragment;

import android.view.View;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;
import com.utils.PerfHelper;

/**
 * 选择医院：医院列表（app_api action=yiyuan），与选择地区相同的做法。点选后保存 yiyuan（医院 id），关闭宿主界面；
 * 专家列表在 onResume 里按它过滤。
 */
public class YiyuanListFragment extends CityListFragment {

	public static BaseFragment<Listitem> newInstance(String type, String partType) {
		YiyuanListFragment tf = new YiyuanListFragment();
		tf.initType(type, partType);
		return tf;
	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		return textRow(mContext, view, item.title, item.address);
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// Only the id is stored, under the key "yiyuan"; no name is saved.
		PerfHelper.setInfo("yiyuan", item.nid);
		getActivity().finish();
		return true;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		// url is ignored; the paging values pass through unchanged.
		return ListitemJson.load(this, Urls.app_api + "?action=yiyuan", oldtype, page, count, isfirst, parttype);
	}
}
