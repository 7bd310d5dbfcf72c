package com.zalbetix.entity;

import java.util.List;

/**
 * Holder of the ids of the user's server-side favourites. It is not the manifest application
 * (that is com.ellavel.app.ShareApplication); set to null at logout.
 */
public class CityLifeApplication {

	public static List<String> fav_list_id;

	private CityLifeApplication() {
	}
}
