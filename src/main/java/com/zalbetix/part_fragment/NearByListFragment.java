package com.zalbetix.part_fragment;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.net.URLEncoder;

/**
 * 附近商家列表：与区域列表同样的行（带距离）、点击和收藏，只是不按区域过滤，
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
	public Data getDataFromNet(String path, String type, int mNext_page, int page_size, boolean b, String parttype) throws Exception {
		if (type.startsWith("FAV_TAG")) {
			return DNDataSource.list_Fav(type.replace("FAV_TAG", ""), mNext_page, page_size);
		}
		String url = ShareApplication.share.getResources().getString(R.string.citylife_nearby_list_url)
				+ "&log=" + PerfHelper.getStringData("p_location_long") + "&dim=" + PerfHelper.getStringData("p_location_la");
		String city = PerfHelper.getStringData("p_city_no");
		if (city != null && city.length() > 0) {
			url += "&cityNo=" + URLEncoder.encode(city, "UTF-8");
		}
		if (part_sa != null) {
			url += "&partSa=" + URLEncoder.encode(part_sa, "UTF-8");
		}
		String list_json = DNDataSource.CityLift_list_FromNET(url, type, mNext_page + 1, page_size, parttype, b);
		Data data = parseJson(list_json);
		// 只缓存非空结果；刷新时先清掉这一类型的旧缓存
		if (data != null && data.list != null && data.list.size() > 0) {
			if (b) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { type });
			}
			DBHelper.getDBHelper().insert(type + mNext_page, list_json, type);
		}
		return data;
	}
}
