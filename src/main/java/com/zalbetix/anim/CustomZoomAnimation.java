package com.zalbetix.anim;

import android.graphics.Canvas;

import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

/** The menu grows from a quarter of its size to full size about its centre while it opens. */
public class CustomZoomAnimation extends CustomAnimation {

	public CustomZoomAnimation() {
		super(R.string.anim_zoom, new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = 0.25f + 0.75f * percentOpen;
				canvas.scale(scale, scale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
			}
		});
	}
}
