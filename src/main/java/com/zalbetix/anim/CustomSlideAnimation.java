/*
 * Makes a menu transition that moves the canvas up from its full height to its resting place as
 * the menu opens, slowing near the end.
 */
package com.zalbetix.anim;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

public class CustomSlideAnimation extends CustomAnimation {

	private static Interpolator interp = new Interpolator() {

		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			// Cubic ease-out: t=0.5 gives 0.875, so a half-open menu still sits 12.5% of the
			// height below its place.
			return t * t * t + 1.0f;
		}
	};
	
	public CustomSlideAnimation() {
		super(R.string.anim_slide, new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
			}
			
		});
	}
}
