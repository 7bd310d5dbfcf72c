package com.zalbetix.fragment;

import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;

/**
 * AnimArticleActivity 的一页文章。AraticleFragment 已经做了全部的事：WebView 的 tag 为 position+"_wb"，
 * 页面里有 dayMode('day'|'night')，文章内的链接记在宿主 o_items[position]，内容就绪且为当前页时回调宿主 onInitData(item)。
 */
public class YcArticleFragment extends AraticleFragment {

	public static YcArticleFragment newInstance(int position, ImageDetailViewPager pager, BaseArticleActivity host) {
		YcArticleFragment f = new YcArticleFragment();
		f.init(position, pager, host);
		return f;
	}
}
