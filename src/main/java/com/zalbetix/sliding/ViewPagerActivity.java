/*
 * Fills the content with a ViewPager whose adapter makes one centred text page for each entry in
 * PAGE_COLORS. It switches the menu's above touch mode whenever a page is selected.
 */
package com.zalbetix.sliding;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Demo: a ViewPager as content. On the first page a swipe anywhere opens the menu; on the others
 * only a swipe from the edge does, so the pager keeps its swipes.
 */
public class ViewPagerActivity extends SlidingDemoActivity {
	private static final int[] PAGE_COLORS = { 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00 };

	public ViewPagerActivity() {
		super(R.string.viewpager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new ColorPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getSlidingMenu().setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN
						: SlidingMenu.TOUCHMODE_MARGIN);
			}
		});
		setContentView(pager);
		// Matches the touch mode to page 0, which is the page shown when the pager starts.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	private class ColorPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_COLORS.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(ViewPagerActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setPadding(40, 40, 40, 40);
			page.setTextSize(20);
			page.setTextColor(Color.WHITE);
			page.setBackgroundColor(PAGE_COLORS[position]);
			// Labels the page with its 1-based place and the total; for example, position 1 of
			// four colours gives "2 / 4".
			page.setText((position + 1) + " / " + getCount());
			// The page is added to the container here and removed in destroyItem. The view itself
			// is returned as the page's key, and isViewFromObject compares it by identity.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
