package com.zalbetix.anim;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;
import com.zalbetix.sliding.SlidingDemoActivity;

/**
 * Base of the menu animation demos: the title given by the subclass, the demo content and menu,
 * and the subclass's transformer drawing the menu while it opens.
 */
public abstract class CustomAnimation extends SlidingDemoActivity {
	private final SlidingMenu.CanvasTransformer mTransformer;

	public CustomAnimation(int titleRes, SlidingMenu.CanvasTransformer transformer) {
		super(titleRes);
		mTransformer = transformer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDemoContent();
		SlidingMenu sm = getSlidingMenu();
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// the menu stays put so that only the transformer moves it
		sm.setBehindScrollScale(0f);
		sm.setBehindCanvasTransformer(mTransformer);
	}
}
