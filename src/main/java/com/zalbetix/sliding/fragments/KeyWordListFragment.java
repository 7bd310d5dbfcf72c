/*
 * Reuses the nearby-list fragment and changes only where its data comes from. newInstance passes
 * the type and part type on to initType, and both parsing and loading go through ListitemJson.
 */
package com.zalbetix.sliding.fragments;

import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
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
		return ListitemJson.parse(this, json);
	}

	@Override
	public Data getDataFromNet(String path, String type, int page, int count, boolean isfirst, String parttype) throws Exception {
		// The type is the keyword, URL-encoded as UTF-8; the stored longitude and latitude are
		// sent as log and dim.
		return ListitemJson.load(this, Urls.app_api + "?action=keyword&keyword=" + URLEncoder.encode(type, "UTF-8")
				+ "&log=" + PerfHelper.getStringData("p_location_long") + "&dim=" + PerfHelper.getStringData("p_location_la"),
				type, page, count, isfirst, parttype);
	}
}
