/*
 * Turns the shared demo into one with a menu on each side: mode LEFT_RIGHT, a right-hand colour
 * menu as the secondary menu, and the content's secondary-menu button shown.
 */
package com.zalbetix.sliding;

import android.os.Bundle;

import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

/** Demo: a menu on each side. */
public class LeftAndRightActivity extends SlidingDemoActivity {

	public LeftAndRightActivity() {
		super(R.string.left_and_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setSecondaryMenu(makeMenu(this, R.string.sliding_menu_right, sm));
		setDemoContent();
		mContent.findViewById(R.id.sliding_open_secondary).setVisibility(android.view.View.VISIBLE);
	}
}
