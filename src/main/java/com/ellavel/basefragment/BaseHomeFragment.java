package com.ellavel.basefragment;

import com.ellavel.ad.AdAdapter;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/** The home list: a paged list of Listitems parsed by {@link #parseHomeData}. */
public abstract class BaseHomeFragment extends LoadMoreListFragment<Listitem> {

	public boolean isShowAD = false;
	public boolean isasload = false;

	/** Puts the ads into the list; the default has none to put. */
	public void fillAd(AdAdapter ad) {
	}

	@Override
	public Data parseJson(String json) throws Exception {
		return parseHomeData(json);
	}

	/**
	 * Parses {"responseCode":0, "countNum":N, "lists":[{...}]}: each object's keys fill the
	 * Listitem fields of the same name ("id" fills nid); sa is the list type. A non-zero
	 * responseCode sends 1004 and gives an empty Data.
	 */
	public Data parseHomeData(String json) throws Exception {
		Data data = new Data();
		JSONObject obj = new JSONObject(json);
		if (obj.has("responseCode")) {
			data.obj1 = obj.optString("responseCode");
			if (obj.optInt("responseCode", 0) != 0) {
				mHandler.sendEmptyMessage(1004);
				return data;
			}
		}
		data.obj = obj.optString("countNum", null);
		JSONArray arr = obj.optJSONArray("lists");
		if (arr == null) {
			return data;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Listitem item = new Listitem();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					Listitem.class.getField("id".equals(key) ? "nid" : key).set(item, o.getString(key));
				} catch (NoSuchFieldException e) {
					// not a Listitem field
				}
			}
			item.sa = mOldtype;
			item.getMark();
			data.list.add(item);
		}
		return data;
	}
}
