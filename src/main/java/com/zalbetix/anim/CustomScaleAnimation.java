package com.zalbetix.anim;

import android.graphics.Canvas;

import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

/** The menu stretches out from its left edge to full width while it opens. */
public class CustomScaleAnimation extends CustomAnimation {

	public CustomScaleAnimation() {
		super(R.string.anim_scale, new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.scale(percentOpen, 1f, 0f, 0f);
			}
		});
	}
}
