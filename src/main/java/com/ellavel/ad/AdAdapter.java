package com.ellavel.ad;

import com.ellavel.entity.Listitem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one list slot (home list), handed to BaseHomeFragment.fillAd: each ad is a Listitem
 * with isad "true", icon (relative to ClientShowAd.ad_main) and other (the ad's link).
 */
public class AdAdapter {
	public List<Listitem> ads = new ArrayList<Listitem>();
	public int position;

	public AdAdapter() {
	}

	public AdAdapter(int position, List<Listitem> ads) {
		this.position = position;
		if (ads != null) {
			this.ads = ads;
		}
	}
}
