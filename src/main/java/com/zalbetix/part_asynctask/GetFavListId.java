/*
 * Refreshes the in-memory list of the logged-in user's favourite merchant ids. doInBackground asks
 * app_api with action=favids and the stored user id, parses the reply with ListitemJson and
 * collects each item's nid. onPostExecute then replaces CityLifeApplication.fav_list_id with that
 * result.
 */
package com.zalbetix.part_asynctask;

import android.os.AsyncTask;

import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.zalbetix.entity.CityLifeApplication;
import com.zalbetix.fragment.ListitemJson;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 重新取当前用户在服务器上收藏的商家 id（app_api action=favids&userId=），放进 CityLifeApplication.fav_list_id。
 * 未登录时清空，取不到时不变。
 */
public class GetFavListId extends AsyncTask<Void, Void, List<String>> {

	@Override
	protected List<String> doInBackground(Void... params) {
		// When not logged in, null is returned, so onPostExecute sets the shared list to null.
		if (!PerfHelper.getBooleanData("p_user_login")) {
			return null;
		}
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "favids"));
		param.add(new BasicNameValuePair("userId", PerfHelper.getStringData("p_user_setting")));
		List<String> ids = new ArrayList<String>();
		try {
			// The reply is parsed without a fragment (null), and each list element is cast to
			// Listitem for its nid.
			for (Object o : ListitemJson.parse(DNDataSource.list_FromNET(Urls.app_api, param), null).list) {
				ids.add(((Listitem) o).nid);
			}
		} catch (Exception e) {
			// On any failure the current list is returned, so onPostExecute writes it back
			// unchanged.
			return CityLifeApplication.fav_list_id;
		}
		return ids;
	}

	@Override
	protected void onPostExecute(List<String> result) {
		// This replaces the whole list reference; the field can be null afterwards, as when logged
		// out.
		CityLifeApplication.fav_list_id = result;
	}
}
