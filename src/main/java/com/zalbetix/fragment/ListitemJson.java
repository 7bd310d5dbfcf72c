/*
 * Turns an app_api list reply into Data and fetches pages for list fragments. load requests a
 * page, lets the fragment parse it, and caches non-empty pages in listinfo. parse fills one
 * Listitem per element of lists by copying each public String field whose name is a key.
 */
package com.zalbetix.fragment;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app_api 各 action 的列表返回：{"responseCode":0, "countNum":N, "lists":[{...}]}，条目的键与 Listitem 的字段同名。
 * responseCode 放入 data.responseCode，countNum 放入 data.count。
 */
public class ListitemJson {

	public static Data parse(String json, String sa) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// Missing keys read as "0", so a reply without responseCode counts as success.
		data.responseCode = jsonobj.optString("responseCode", "0");
		data.count = jsonobj.optString("countNum", "0");
		JSONArray jsonay = jsonobj.optJSONArray("lists");
		for (int i = 0; jsonay != null && i < jsonay.length(); i++) {
			JSONObject obj = jsonay.getJSONObject(i);
			Listitem o = new Listitem();
			for (Field f : Listitem.class.getFields()) {
				if (f.getType() == String.class && obj.has(f.getName())) {
					f.set(o, obj.getString(f.getName()));
				}
			}
			o.sa = sa;
			o.getMark();
			data.list.add(o);
		}
		return data;
	}

	/** 列表 f 的解析：responseCode 不为 0 时通知 f 没有更多(1004) */
	public static Data parse(BaseFragment<?> f, String json) throws Exception {
		Data data = parse(json, f.mOldtype);
		// Any code other than "0" stops further paging, but the parsed items are still returned.
		if (!"0".equals(data.responseCode)) {
			f.mHandler.sendEmptyMessage(BaseFragment.MSG_NO_MORE);
		}
		return data;
	}

	/** 取 url 的第 page 页(从 0 起)交给 f 解析；非空页缓存为 type+page，首页先清掉 type 的旧缓存 */
	public static Data load(BaseFragment<?> f, String url, String type, int page, int count, boolean isfirst, String parttype)
			throws Exception {
		// page counts from 0 here and from 1 on the server: page 0 asks for page 1.
		String json = DNDataSource.CityLife_list_FromNET(url, type, page + 1, count, parttype, isfirst);
		Data data = f.parseJson(json);
		// Empty pages are neither cached nor allowed to clear the old cache. With type "comment12"
		// and page 0, the row key is "comment120".
		if (data.list.size() > 0) {
			if (isfirst) {
				DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { type });
			}
			DBHelper.getDBHelper().insert(type + page, json, type);
		}
		return data;
	}
}
