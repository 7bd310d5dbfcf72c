package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ellavel.entity.Listitem;
import com.ellavel.zoom.GestureImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that reports gestures to an OnViewListener: single tap, double tap, long press, and a
 * swipe past the first page (onLeftOption) or past the last one (onRightOption). It also tells
 * the registered page callbacks (the zoomable images' hosts) which page is selected.
 */
public class ImageDetailViewPager extends ViewPager {

	public interface OnViewListener {
		void onSingleTapConfirmed();

		void onDoubleTap();

		void onLongPress();

		/** A swipe to the right on the first page (there is nothing to its left). */
		void onLeftOption(boolean atEdge);

		/** A swipe to the left on the last page (there is nothing to its right). */
		void onRightOption(boolean atEdge);
	}

	/** Callbacks from an article page to its host screen. */
	public interface OnArticleOptions {
		/** An article page has loaded its item. */
		void onInitData(Listitem item);

		/** A page-level action code. */
		void onThings(int things);
	}

	private OnViewListener mOnViewListener;
	private OnPageChangeListener mOuterListener;
	private final List<GestureImageView.OnPageChangeCallback> mPageCallbacks = new ArrayList<GestureImageView.OnPageChangeCallback>();
	private final GestureDetector mGestureDetector;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mEdgeReported;

	public ImageDetailViewPager(Context context) {
		this(context, null);
	}

	public ImageDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mOnViewListener != null) {
					mOnViewListener.onSingleTapConfirmed();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mOnViewListener != null) {
					mOnViewListener.onDoubleTap();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mOnViewListener != null) {
					mOnViewListener.onLongPress();
				}
			}
		});
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (GestureImageView.OnPageChangeCallback cb : new ArrayList<GestureImageView.OnPageChangeCallback>(
						mPageCallbacks)) {
					cb.changeIndex(position);
				}
				if (mOuterListener != null) {
					mOuterListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (mOuterListener != null) {
					mOuterListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOuterListener != null) {
					mOuterListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setOnViewListener(OnViewListener l) {
		mOnViewListener = l;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOuterListener = listener;
	}

	/** Adds a callback told of every page selection (once per distinct callback). */
	public void addOnPageChangeCallback(GestureImageView.OnPageChangeCallback cb) {
		if (cb != null && !mPageCallbacks.contains(cb)) {
			mPageCallbacks.add(cb);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes the detector here, before any page (a WebView, a zoomable image)
		// consumes it.
		mGestureDetector.onTouchEvent(ev);
		checkEdgeSwipe(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Multi-touch on some pages gives a pointer index the pager cannot find.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private void checkEdgeSwipe(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mEdgeReported = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEdgeReported || mOnViewListener == null || getAdapter() == null) {
				break;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A clearly horizontal drag of three touch slops counts as a swipe.
			if (Math.abs(dx) < mTouchSlop * 3 || Math.abs(dx) < Math.abs(dy) * 2) {
				break;
			}
			int last = getAdapter().getCount() - 1;
			if (dx > 0 && getCurrentItem() == 0) {
				mEdgeReported = true;
				mOnViewListener.onLeftOption(true);
			} else if (dx < 0 && getCurrentItem() >= last) {
				mEdgeReported = true;
				mOnViewListener.onRightOption(true);
			}
			break;
		default:
			break;
		}
	}
}
