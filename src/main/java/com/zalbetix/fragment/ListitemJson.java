package com.zalbetix.fragment;

import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 app_api 各 action 的列表返回:
 * {"responseCode":0, "countNum":N, "lists":[{...}]}，条目的键与 Listitem 的字段同名（"id" 也当作 nid）。
 * responseCode 放入 data.obj1，countNum 放入 data.obj。
 */
public final class ListitemJson {

	private ListitemJson() {
	}

	public static Data parse(String json, String sa) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		data.obj1 = jsonobj.optString("responseCode", "0");
		data.obj = jsonobj.optString("countNum", "0");
		JSONArray jsonay = jsonobj.optJSONArray("lists");
		if (jsonay == null) {
			return data;
		}
		int len = jsonay.length();
		for (int i = 0; i < len; i++) {
			Listitem o = toItem(jsonay.getJSONObject(i));
			if (sa != null) {
				o.sa = sa;
			}
			o.getMark();
			data.list.add(o);
		}
		return data;
	}

	public static Listitem toItem(JSONObject obj) {
		Listitem o = new Listitem();
		for (Field f : Listitem.class.getFields()) {
			if (f.getType() != String.class || Modifier.isStatic(f.getModifiers())
					|| Modifier.isFinal(f.getModifiers()) || !obj.has(f.getName()) || obj.isNull(f.getName())) {
				continue;
			}
			try {
				f.set(o, obj.getString(f.getName()));
			} catch (Exception e) {
			}
		}
		if (o.nid == null && obj.has("id")) {
			o.nid = obj.optString("id");
		}
		return o;
	}

	/** 0 表示成功，其余（-1 无数据 等）均为失败 */
	public static boolean isOk(Data data) {
		return data != null && "0".equals(data.obj1);
	}
}
