package com.zalbetix.sliding;

import android.os.Bundle;

import com.daldato.citylife.zgjkyl.R;

/** Demo: only the content slides; the title bar stays in place. */
public class SlidingContent extends SlidingDemoActivity {

	public SlidingContent() {
		super(R.string.title_bar_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDemoContent();
		setSlidingActionBarEnabled(false);
	}
}
