/*
 * One page of an article pager. newInstance passes its position, the pager and the host activity
 * to AraticleFragment.init, which does the rest.
 */
package com.zalbetix.fragment;

import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;

/**
 * AnimArticleActivity 的一页文章，全部由 AraticleFragment 完成。
 */
public class YcArticleFragment extends AraticleFragment {

	public static YcArticleFragment newInstance(int position, ImageDetailViewPager pager, BaseArticleActivity host) {
		YcArticleFragment f = new YcArticleFragment();
		f.init(position, pager, host);
		return f;
	}
}
