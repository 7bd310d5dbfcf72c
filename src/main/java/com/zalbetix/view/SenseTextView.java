/*
 * Draws the text mirrored left to right by turning a Camera 180 degrees about the Y axis around
 * the view center, then letting TextView draw through that matrix.
 */
package com.zalbetix.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

public class SenseTextView extends TextView {

	int lastMouseX;
	int lastMouseY;
	public int deltaX;
	public int deltaY;

	private Camera camera;
	private Matrix matrix;
	private GestureDetector detector;
	private int centerX;
	private int centerY;
	private int rotY = 0;
	private int rotX = 0;
	int roxZ = 0;
	boolean roxboolean = false;
	/**
	 * The mode is UNSPECIFIED, so this spec asks for size 30 with no constraint.
	 */
	int init_w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) + 30;
	int init_h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) + 30;

	public SenseTextView(Context context) {
		this(context, null);
	}

	public SenseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		camera = new Camera();
		// Measuring in the constructor gives a measured size before the first layout pass.
		measure(init_w, init_h);
	}


	protected void onDraw(Canvas canvas) {
		// The center is recomputed on each draw, so a 200x80 view pivots at 100,40.
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;

		camera.save();
		camera.rotateY(-180);
		camera.getMatrix(matrix);
		// Moving to the origin first and back afterward pivots the turn on the view center rather
		// than the top-left corner, so the mirrored text stays in place.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		camera.restore();
		// Applied before super.onDraw, so the mirror affects everything TextView draws.
		canvas.concat(matrix);

		super.onDraw(canvas);
	}

}
