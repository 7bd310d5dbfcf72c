package com.ellavel.basefragment;

import com.ellavel.ad.AdAdapter;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * The home list: a paged list of Listitems in which ad rows (isad "true") may be mixed, parsed
 * by {@link #parseHomeData}. After the first page is placed, {@link #fillAd} gets the chance to
 * put ads in when isShowAD is set.
 */
public abstract class BaseHomeFragment extends LoadMoreListFragment<Listitem> {

	/** Whether this list shows ads. */
	public boolean isShowAD = false;
	/** Whether the ads were already put in. */
	public boolean isasload = false;
	/** The ads handed to fillAd; null when none were loaded. */
	public AdAdapter mAdAdapter;

	/** Puts the ads into the list; the default has none to put. */
	public void fillAd(AdAdapter ad) {
	}

	@Override
	public void update() {
		super.update();
		if (mPage == 0 && isShowAD && !isasload && mlistAdapter != null) {
			fillAd(mAdAdapter);
			isasload = true;
		}
	}

	@Override
	public void onRefresh() {
		isasload = false;
		super.onRefresh();
	}

	@Override
	public Data parseJson(String json) throws Exception {
		return parseHomeData(json);
	}

	/**
	 * Parses the home list JSON: {"responseCode":0, "countNum":N, "lists":[{...}]} (the array may
	 * also be "results" or "datalist"). Each object's keys fill the Listitem fields of the same
	 * name ("id" fills nid); sa is the list type. A non-zero responseCode sends 1004 and gives an
	 * empty Data.
	 */
	@SuppressWarnings("unchecked")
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
		if (obj.has("countNum")) {
			data.obj = obj.optString("countNum");
		} else if (obj.has("num")) {
			data.obj = obj.optString("num");
		}
		JSONArray arr = obj.optJSONArray("lists");
		if (arr == null) {
			arr = obj.optJSONArray("results");
		}
		if (arr == null) {
			arr = obj.optJSONArray("datalist");
		}
		if (arr == null) {
			return data;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o == null) {
				continue;
			}
			Listitem item = new Listitem();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (o.isNull(key)) {
					continue;
				}
				String name = "id".equals(key) ? "nid" : key;
				try {
					Field f = Listitem.class.getField(name);
					if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
						f.set(item, o.getString(key));
					}
				} catch (NoSuchFieldException e) {
					// not a Listitem field
				}
			}
			if (item.other1 == null) {
				item.other1 = "";
			}
			item.sa = mOldtype;
			item.getMark();
			data.list.add(item);
		}
		return data;
	}
}
