package com.zalbetix.sliding.fragments;

import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;
import com.zalbetix.part_fragment.NearByListFragment;
import com.utils.PerfHelper;

import java.net.URLEncoder;

/**
 * 关键词（标签）结果：带这个标签的商家（app_api action=keyword&keyword=标签），
 * 行、距离和点击与附近商家列表相同。
 */
public class KeyWordListFragment extends NearByListFragment {

	public static KeyWordListFragment newInstance(String type, String partType) {
		KeyWordListFragment tf = new KeyWordListFragment();
		tf.initType(type, partType);
		return tf;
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
	public Data getDataFromNet(String path, String type, int page, int count, boolean isfirst, String parttype) throws Exception {
		String list_json = DNDataSource.CityLift_list_FromNET(Urls.app_api + "?action=keyword&keyword=" + URLEncoder.encode(type, "UTF-8")
				+ "&log=" + PerfHelper.getStringData("p_location_long") + "&dim=" + PerfHelper.getStringData("p_location_la"),
				type, page + 1, count, parttype, isfirst);
		Data data = parseJson(list_json);
		if (data.list.size() > 0) {
			if (isfirst) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { type });
			}
			DBHelper.getDBHelper().insert(type + page, list_json, type);
		}
		return data;
	}
}
