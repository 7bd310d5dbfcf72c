package com.ellavel.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.ellavel.baseview.ImageDetailViewPager;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers or a double tap
 * (1x, 2x) and moved while zoomed. While the picture is zoomed, the enclosing pager turns the
 * page only for a swipe past the side edge that the picture reaches.
 */
public class GestureImageView extends ImageView {

	/** Told which page of the pager is selected. */
	public interface OnPageChangeCallback {
		void changeIndex(int index);
	}

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private ImageDetailViewPager mViewPager;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						if (scale * factor < 1f) {
							factor = 1f / scale;
						} else if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (getScale() > 1.01f) {
							mSuppMatrix.reset();
						} else {
							mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(),
									e.getY());
						}
						applyMatrix();
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						if (getScale() > 1.01f) {
							mSuppMatrix.postTranslate(-dx, -dy);
							applyMatrix();
						}
						return true;
					}
				});
	}

	public void setViewPager(ImageDetailViewPager pager) {
		mViewPager = pager;
	}

	/** Registers cb with the pager set by setViewPager (if any). */
	public void setOnPageChangeCallback(OnPageChangeCallback cb) {
		if (mViewPager != null) {
			mViewPager.addOnPageChangeCallback(cb);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mSuppMatrix == null) {
			return; // called from the ImageView constructor, before the fields exist
		}
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
		if (event.getPointerCount() == 1 && getScale() <= 1.01f) {
			// unzoomed, a plain tap still reaches the click listener
			super.onTouchEvent(event);
		}
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** While zoomed, the picture scrolls towards a side it does not reach; the pager asks this. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = getDisplayRect();
		if (r == null || getScale() <= 1.01f) {
			return false;
		}
		return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(r);
		return r;
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		int vw = getWidth();
		int vh = getHeight();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d
					.getIntrinsicHeight()), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the picture on screen: centred when smaller than the view, else no gap at a side. */
	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF r = getDisplayRect();
		if (r != null) {
			float dx = 0, dy = 0;
			int vw = getWidth(), vh = getHeight();
			if (r.width() <= vw) {
				dx = (vw - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < vw) {
				dx = vw - r.right;
			}
			if (r.height() <= vh) {
				dy = (vh - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < vh) {
				dy = vh - r.bottom;
			}
			if (dx != 0 || dy != 0) {
				mSuppMatrix.postTranslate(dx, dy);
				mDrawMatrix.set(mBaseMatrix);
				mDrawMatrix.postConcat(mSuppMatrix);
			}
		}
		setImageMatrix(mDrawMatrix);
	}
}
