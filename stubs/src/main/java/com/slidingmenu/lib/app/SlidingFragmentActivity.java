// Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingFragmentActivity (its
// ActionBarSherlock flavour), which no registry serves. It is a stand-in: the activity's window
// content is a com.slidingmenu.lib.SlidingMenu; setContentView puts the layout into the menu's
// content and setBehindContentView into its left menu.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu mSlidingMenu;
	private boolean mAttached;
	private boolean mSlidingActionBar = true;
	private boolean mPostCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attachMenu();
		mPostCreated = true;
		applySlidingActionBar();
	}

	/** The SlidingMenu becomes the window's content the first time something is put into it. */
	private void attachMenu() {
		if (!mAttached) {
			mAttached = true;
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** With the sliding action bar on, the title bar moves aside together with the content. */
	private void applySlidingActionBar() {
		View bar = null;
		if (mSlidingActionBar) {
			int id = getResources().getIdentifier("action_bar_container", "id", "android");
			bar = id == 0 ? null : getWindow().getDecorView().findViewById(id);
		}
		mSlidingMenu.setSlideAlongView(bar);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view);
		attachMenu();
	}

	/** The left menu's layout. */
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
		attachMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** Whether the action bar slides with the content (true by default). */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBar = slidingActionBarEnabled;
		if (mPostCreated) {
			applySlidingActionBar();
		}
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/** Back closes an open menu first. */
	@Override
	public void onBackPressed() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
}
