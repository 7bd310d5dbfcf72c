package com.ellavel.basefragment;

import com.ellavel.ad.AdAdapter;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.zalbetix.fragment.ListitemJson;

/** The home list: a paged list of Listitems parsed by {@link #parseHomeData}. */
public abstract class BaseHomeFragment extends LoadMoreListFragment<Listitem> {

	public boolean isShowAD = false;
	public boolean isasload = false;

	/** Puts the ads into the list; the default has none to put. */
	public void fillAd(AdAdapter ad) {
	}

	/**
	 * Parses {"responseCode":0, "countNum":N, "lists":[{...}]} with {@link ListitemJson}; sa is
	 * the list type.
	 */
	public Data parseHomeData(String json) throws Exception {
		return ListitemJson.parse(this, json);
	}
}
