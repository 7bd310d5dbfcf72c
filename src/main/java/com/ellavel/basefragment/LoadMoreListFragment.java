package com.ellavel.basefragment;

/**
 * A {@link BaseFragment} list that pages with its "加载更多" footer: the footer loads the next
 * page when tapped or scrolled to and goes when no more pages come (see BaseFragment).
 */
public abstract class LoadMoreListFragment<T> extends BaseFragment<T> {
}
