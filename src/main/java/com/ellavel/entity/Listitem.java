package com.ellavel.entity;

import java.io.Serializable;

/**
 * One row of any list or detail screen. Parsers fill the String fields from the server's JSON
 * and then call {@link #getMark()}, which sets the local key {@code n_mark} used by the
 * favourites table (listitemfa) and the read table (readitem).
 */
public class Listitem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String nid;
	public String title;
	public String des;
	public String u_date;
	public String icon;
	public String author;
	public String address;
	public String phone;
	public String longitude;
	public String latitude;
	public String level;
	public String vip_id;
	public String preferential;
	public String fuwu;
	public String shangjia;
	public String img_list_1;
	public String img_list_2;
	public String other;
	/** "" until a row has played its entry animation (HomeFragment sets it to "1"). */
	public String other1 = "";
	public String other2;
	public String sa;
	public String isad;
	public String n_mark;
	public String show_type;
	public String list_type;

	public Listitem() {
	}

	/**
	 * Sets n_mark from the server id and the title, so the same record gets the same key in every
	 * list it shows up in, while records of different kinds that share an id stay apart.
	 */
	public void getMark() {
		String id = nid == null ? "" : nid.trim();
		String t = title == null ? "" : title.trim();
		n_mark = id + "_" + Integer.toHexString(t.hashCode());
	}

	/** Ad rows are all equal to each other; other rows are equal when their n_mark is. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Listitem)) {
			return false;
		}
		Listitem other = (Listitem) o;
		boolean ad = "true".equals(isad);
		boolean otherAd = "true".equals(other.isad);
		if (ad || otherAd) {
			return ad && otherAd;
		}
		if (n_mark == null || other.n_mark == null) {
			return false;
		}
		return n_mark.equals(other.n_mark);
	}

	@Override
	public int hashCode() {
		if ("true".equals(isad)) {
			return 1;
		}
		return n_mark == null ? 0 : n_mark.hashCode();
	}
}
