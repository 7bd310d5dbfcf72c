/*
 * Loads nearby merchants into the QuyuListFragment rows. getDataFromNet builds the URL from the
 * nearby-list string resource plus the stored longitude and latitude. It then adds the city number
 * and the part_sa filter when each is set. NearByPartListFragment sets part_sa right after
 * creation.
 */
package com.zalbetix.part_fragment;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

/**
 * 附近商家列表：与区域列表同样的行、点击和收藏，只是不按区域过滤，
 * 而按当前位置（log/dim）、当前城市（cityNo），以及二级栏目（partSa，见 NearByPartListFragment）取数据。
 */
public class NearByListFragment extends QuyuListFragment {
	/** 二级栏目的 part_sa，为 null 时不按栏目过滤 */
	String part_sa;

	public static BaseFragment<Listitem> newInstance(String type, String partType) {
		NearByListFragment tf = new NearByListFragment();
		tf.initType(type, partType);
		return tf;
	}

	@Override
	public Data getDataFromNet(String path, String type, int page, int count, boolean isfirst, String parttype) throws Exception {
		// Each parameter starts with "&", so the resource URL already holds a query; unset
		// coordinates are joined as "null".
		String url = ShareApplication.share.getResources().getString(R.string.citylife_nearby_list_url)
				+ "&log=" + PerfHelper.getStringData("p_location_long") + "&dim=" + PerfHelper.getStringData("p_location_la");
		String city = PerfHelper.getStringData("p_city_no");
		if (city != null) {
			url += "&cityNo=" + city;
		}
		// Example: city "010" and part_sa "7" give ...&cityNo=010&partSa=7; with both null only
		// log and dim are sent.
		if (part_sa != null) {
			url += "&partSa=" + part_sa;
		}
		return ListitemJson.load(this, url, type, page, count, isfirst, parttype);
	}
}
