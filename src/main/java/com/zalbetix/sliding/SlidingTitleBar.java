package com.zalbetix.sliding;

import android.os.Bundle;

import com.daldato.citylife.zgjkyl.R;

/** Demo: the title bar slides aside together with the content. */
public class SlidingTitleBar extends SlidingDemoActivity {

	public SlidingTitleBar() {
		super(R.string.title_bar_slide);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDemoContent();
		setSlidingActionBarEnabled(true);
	}
}
