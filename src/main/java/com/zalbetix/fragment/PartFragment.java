/*
 * A NearByPartFragment whose newInstance hands the given type straight to init, unchanged.
 */
package com.zalbetix.fragment;

import com.zalbetix.part_fragment.NearByPartFragment;

/**
 * 便民：part_list 中 part_type 为 "convenience"+城市id 的二级栏目，与附近栏目相同的做法。
 */
public class PartFragment extends NearByPartFragment {

	public static PartFragment newInstance(String type) {
		PartFragment tf = new PartFragment();
		tf.init(type);
		return tf;
	}
}
