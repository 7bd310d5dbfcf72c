/*
 * Attaches a SlidingMenu to an activity that is not a sliding activity. The menu is built first,
 * then the shared demo content and the left colour menu are set on it, and attachToActivity wraps
 * the activity's window. The title bar's home button toggles the menu, and Back closes an open
 * menu before leaving the screen.
 */
package com.zalbetix.sliding;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

/** Demo: a plain (non-sliding) activity around whose content a SlidingMenu is attached in code. */
public class AttachExample extends SherlockActivity {
	private SlidingMenu mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.attach);
		// Created before the content so that the content's buttons can bind to this menu.
		mMenu = new SlidingMenu(this);
		setContentView(SlidingDemoActivity.makeContent(this, getTitle(), mMenu));
		SlidingDemoActivity.setUpMenu(mMenu);
		mMenu.setMenu(SlidingDemoActivity.makeMenu(this, R.string.sliding_menu_left, mMenu));
		mMenu.attachToActivity(this);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mMenu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mMenu.isMenuShowing()) {
			mMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
}
