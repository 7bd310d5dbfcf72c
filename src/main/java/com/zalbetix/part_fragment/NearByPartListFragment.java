/*
 * A nearby list filtered by one sub-section: newInstance passes fragmentinfo both as the type and
 * as part_sa, so NearByListFragment adds &partSa= with that value to each request.
 */
package com.zalbetix.part_fragment;

/**
 * 二级栏目下的附近商家列表：NearByListFragment 按该栏目的 part_sa 过滤。
 */
public class NearByPartListFragment extends NearByListFragment {

	public static NearByPartListFragment newInstance(String fragmentinfo, String parttype) {
		NearByPartListFragment tf = new NearByPartListFragment();
		tf.initType(fragmentinfo, parttype);
		tf.part_sa = fragmentinfo;
		return tf;
	}
}
