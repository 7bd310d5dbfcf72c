package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ellavel.entity.Listitem;
import com.ellavel.zoom.GestureImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that reports a single tap to an OnViewListener and tells the registered page
 * callbacks (the zoomable images' hosts) which page is selected.
 */
public class ImageDetailViewPager extends ViewPager {

	/** Only onSingleTapConfirmed is reported; the rest are there for the screens' overrides. */
	public interface OnViewListener {
		void onSingleTapConfirmed();

		void onDoubleTap();

		void onLongPress();

		void onLeftOption(boolean atEdge);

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

	public ImageDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mOnViewListener != null) {
					mOnViewListener.onSingleTapConfirmed();
				}
				return true;
			}
		});
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (GestureImageView.OnPageChangeCallback cb : mPageCallbacks) {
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
		if (!mPageCallbacks.contains(cb)) {
			mPageCallbacks.add(cb);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes the detector here, before any page (a WebView, a zoomable image)
		// consumes it.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
