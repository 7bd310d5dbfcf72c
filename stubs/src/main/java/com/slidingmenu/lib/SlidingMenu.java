// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (jfeinstein10), which no
// registry serves. It is a stand-in: a small working replacement, not the library. It holds a left
// menu (behind), a right menu (secondary) and the content (above); showing a menu moves the content
// aside by the menu's width and makes that menu visible. A swipe or a tap on the moved content opens
// or closes the menus (no dragging along with the finger); an opening is drawn as a short slide,
// during which the canvas transformer, the fade and the behind scroll scale apply.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Mode: a left menu only. */
	public static final int LEFT = 0;
	/** Mode: a right menu only. */
	public static final int RIGHT = 1;
	/** Mode: a left and a right menu. */
	public static final int LEFT_RIGHT = 2;

	/** A swipe opens a menu only when it starts near the screen's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens a menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Swipes open nothing; only code opens the menus. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;
	private static final long OPEN_MILLIS = 250;

	/** Draws the menu while it opens: percentOpen runs from 0 (closed) to 1 (open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mSecondary;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShowing = SHOWING_CONTENT;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private float mFadeDegree;
	private Drawable mShadow;
	private Drawable mSecondaryShadow;
	private int mShadowWidth;
	private CanvasTransformer mTransformer;
	private View mSlideAlong;
	private long mOpenStart;
	private final Paint mFadePaint = new Paint();

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private boolean mTracking;
	private boolean mSwiped;
	private boolean mMayOpenLeft;
	private boolean mMayOpenRight;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mSecondary = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// the content takes the touches that fall on it, so nothing below it reacts
		mAbove.setClickable(true);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
		mFadePaint.setColor(Color.BLACK);
		updateMenus();
	}

	/** Puts this menu into activity's window around the content it already has. */
	public void attachToActivity(Activity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		View[] children = new View[root.getChildCount()];
		for (int i = 0; i < children.length; i++) {
			children[i] = root.getChildAt(i);
		}
		root.removeAllViews();
		mAbove.removeAllViews();
		for (View child : children) {
			mAbove.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		fill(mAbove, view);
	}

	public View getContent() {
		return mAbove.getChildCount() > 0 ? mAbove.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		fill(mBehind, view);
	}

	public void setSecondaryMenu(int layoutRes) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, mSecondary, false));
	}

	public void setSecondaryMenu(View view) {
		fill(mSecondary, view);
	}

	private static void fill(FrameLayout holder, View view) {
		holder.removeAllViews();
		holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT, RIGHT or LEFT_RIGHT. */
	public void setMode(int mode) {
		mMode = mode;
		if ((mShowing == SHOWING_MENU && mode == RIGHT)
				|| (mShowing == SHOWING_SECONDARY && mode == LEFT)) {
			show(SHOWING_CONTENT);
		}
	}

	/** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** How much of the content stays on screen while a menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** 0: the menu stays still while the content opens; 1: the menu moves along with it. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public float getBehindScrollScale() {
		return mBehindScrollScale;
	}

	/** How dark a menu starts while it opens, 0 (no fade) to 1. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public float getFadeDegree() {
		return mFadeDegree;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	/** A view outside this one (e.g. the title bar) that moves aside together with the content. */
	public void setSlideAlongView(View view) {
		if (mSlideAlong != null && mSlideAlong != view) {
			mSlideAlong.setTranslationX(0);
		}
		mSlideAlong = view;
		requestLayout();
	}

	public void showMenu() {
		if (mMode != RIGHT) {
			show(SHOWING_MENU);
		}
	}

	public void showSecondaryMenu() {
		if (mMode != LEFT) {
			show(SHOWING_SECONDARY);
		}
	}

	public void showContent() {
		show(SHOWING_CONTENT);
	}

	/** Opens the left menu (the right one in RIGHT mode), or closes whichever menu shows. */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else if (mMode == RIGHT) {
			showSecondaryMenu();
		} else {
			showMenu();
		}
	}

	/** True while either menu shows. */
	public boolean isMenuShowing() {
		return mShowing != SHOWING_CONTENT;
	}

	private void show(int which) {
		if (mShowing == which) {
			return;
		}
		mShowing = which;
		mOpenStart = which == SHOWING_CONTENT ? 0 : SystemClock.uptimeMillis();
		updateMenus();
		requestLayout();
		invalidate();
	}

	private void updateMenus() {
		mBehind.setVisibility(mShowing == SHOWING_MENU ? VISIBLE : INVISIBLE);
		mSecondary.setVisibility(mShowing == SHOWING_SECONDARY ? VISIBLE : INVISIBLE);
	}

	private int menuWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	/** Where the content's left edge is once the current state is reached. */
	private int contentOffset(int width) {
		if (mShowing == SHOWING_MENU) {
			return menuWidth(width);
		} else if (mShowing == SHOWING_SECONDARY) {
			return -menuWidth(width);
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuSpec = MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mBehind.measure(menuSpec, heightSpec);
		mSecondary.measure(menuSpec, heightSpec);
		mAbove.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menu = menuWidth(width);
		int offset = contentOffset(width);
		mBehind.layout(0, 0, menu, height);
		mSecondary.layout(width - menu, 0, width, height);
		mAbove.layout(offset, 0, offset + width, height);
		if (mSlideAlong != null) {
			mSlideAlong.setTranslationX(offset);
		}
	}

	/** 0..1 of the opening slide; 1 at rest. */
	private float openPercent() {
		if (mOpenStart == 0) {
			return 1f;
		}
		float p = (SystemClock.uptimeMillis() - mOpenStart) / (float) OPEN_MILLIS;
		if (p >= 1f) {
			mOpenStart = 0;
			return 1f;
		}
		// ease out
		p -= 1f;
		return p * p * p + 1f;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		float percent = openPercent();
		super.dispatchDraw(canvas);
		int left = mAbove.getLeft() - Math.round((1f - percent) * mAbove.getLeft());
		if (mShowing == SHOWING_MENU && mShadow != null && mShadowWidth > 0) {
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		} else if (mShowing == SHOWING_SECONDARY && mSecondaryShadow != null && mShadowWidth > 0) {
			int right = left + getWidth();
			mSecondaryShadow.setBounds(right, 0, right + mShadowWidth, getHeight());
			mSecondaryShadow.draw(canvas);
		}
		if (percent < 1f) {
			invalidate();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float percent = openPercent();
		if (child == mAbove) {
			if (percent >= 1f) {
				return super.drawChild(canvas, child, drawingTime);
			}
			canvas.save();
			canvas.translate(-(1f - percent) * mAbove.getLeft(), 0);
			boolean more = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			return more;
		}
		if (child.getVisibility() != VISIBLE) {
			return false;
		}
		int width = child.getWidth();
		float shift = (1f - percent) * mBehindScrollScale * width;
		canvas.save();
		canvas.translate(child == mBehind ? -shift : shift, 0);
		if (mTransformer != null) {
			canvas.translate(child.getLeft(), 0);
			mTransformer.transformCanvas(canvas, percent);
			canvas.translate(-child.getLeft(), 0);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (mFadeDegree > 0 && percent < 1f) {
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1f - percent)));
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
					mFadePaint);
		}
		canvas.restore();
		return more;
	}

	/** Whether a swipe starting at x may open the left (left true) or the right menu. */
	private boolean swipeMayOpen(float x, boolean left) {
		if (left ? mMode == RIGHT : mMode == LEFT) {
			return false;
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				return left ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
			default:
				return false;
		}
	}

	private boolean onContent(float x) {
		return x >= mAbove.getLeft() && x < mAbove.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiped = false;
				if (isMenuShowing()) {
					// the moved content only closes the menu
					mTracking = onContent(mDownX);
					return mTracking;
				}
				mMayOpenLeft = swipeMayOpen(mDownX, true);
				mMayOpenRight = swipeMayOpen(mDownX, false);
				mTracking = mMayOpenLeft || mMayOpenRight;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mTracking && isSwipe(ev)) {
					float dx = ev.getX() - mDownX;
					if (isMenuShowing() || (dx > 0 ? mMayOpenLeft : mMayOpenRight)) {
						mSwiped = true;
						return true;
					}
				}
				return false;
			default:
				return false;
		}
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return dx > mTouchSlop && dx > dy;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				if (isSwipe(ev)) {
					mSwiped = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				mTracking = false;
				float dx = ev.getX() - mDownX;
				if (isMenuShowing()) {
					// a tap or a swipe on the moved content closes the menu
					showContent();
				} else if (mSwiped && dx > 0 && mMayOpenLeft) {
					showMenu();
				} else if (mSwiped && dx < 0 && mMayOpenRight) {
					showSecondaryMenu();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				break;
			default:
				break;
		}
		return true;
	}
}
