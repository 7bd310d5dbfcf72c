package com.zalbetix.part_fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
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

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.frag_listitem_text, null);
		}
		TextView title = (TextView) view.findViewById(R.id.frag_item_title);
		TextView des = (TextView) view.findViewById(R.id.frag_item_des);
		title.setText(item.title);
		// 当前选中的城市后面标出"当前"
		boolean current = item.nid != null && item.nid.equals(PerfHelper.getStringData("p_city_no"));
		des.setText(current ? "当前" : (item.des == null ? "" : item.des));
		des.setVisibility(des.getText().length() > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		if (item == null || item.title == null) {
			return false;
		}
		PerfHelper.setInfo("p_city", item.title);
		PerfHelper.setInfo("p_city_no", item.nid);
		if (getActivity() != null) {
			getActivity().finish();
		}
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
		String list_json = DNDataSource.CityLift_list_FromNET(Urls.app_api + "?action=city", oldtype, page + 1, count, parttype, isfirst);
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
