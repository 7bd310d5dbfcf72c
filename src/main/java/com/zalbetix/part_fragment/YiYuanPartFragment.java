package com.zalbetix.part_fragment;

/**
 * 医院：part_list 中 part_type 为 "yiyuanlist" 的二级栏目，与附近栏目相同的做法。
 */
public class YiYuanPartFragment extends NearByPartFragment {

	public static YiYuanPartFragment newInstance(String type) {
		YiYuanPartFragment tf = new YiYuanPartFragment();
		tf.init(type);
		return tf;
	}
}
