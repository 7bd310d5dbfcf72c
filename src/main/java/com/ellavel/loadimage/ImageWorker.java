package com.ellavel.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into ImageViews off the main thread. A request first looks in the memory cache,
 * then (on a worker) in the disk cache, then asks the subclass (processBitmap) for the bitmap. A
 * view that is reused for another image cancels its earlier request.
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;
	/** Daemon workers, so a pending download never keeps the process alive. */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageWorker");
					t.setDaemon(true);
					return t;
				}
			});
	/** The request each view is waiting for; weak keys so views are not kept alive. */
	private static final Map<ImageView, LoadTask> sTasks = Collections
			.synchronizedMap(new WeakHashMap<ImageView, LoadTask>());

	public ImageCache mImageCache;
	protected Context mContext;
	private boolean mFadeInBitmap = true;

	protected ImageWorker(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	/**
	 * Shows the image named by data (a URL, a relative server path or a file path; any object whose
	 * text names it) in imageView. Null or empty data shows the placeholder only.
	 */
	public void loadImage(Object data, ImageView imageView) {
		String key = data == null ? "" : String.valueOf(data).trim();
		if (key.length() == 0 || "null".equals(key)) {
			cancelWork(imageView);
			imageView.setImageDrawable(getPlaceholder());
			return;
		}
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			cancelWork(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		LoadTask old = sTasks.get(imageView);
		if (old != null) {
			if (key.equals(old.key) && !old.cancelled) {
				return; // the same image is already on its way
			}
			old.cancelled = true;
		}
		LoadTask task = new LoadTask(key, imageView);
		sTasks.put(imageView, task);
		imageView.setImageDrawable(getPlaceholder());
		sExecutor.execute(task);
	}

	/** Cancels the pending request of imageView, if any. */
	public static void cancelWork(ImageView imageView) {
		LoadTask task = sTasks.remove(imageView);
		if (task != null) {
			task.cancelled = true;
		}
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * Produces the bitmap for data on a worker thread; null when it cannot be had.
	 */
	protected abstract Bitmap processBitmap(String data);

	private Drawable getPlaceholder() {
		return new ColorDrawable(Color.rgb(0xdd, 0xdd, 0xdd));
	}

	private void setImage(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private class LoadTask implements Runnable {
		final String key;
		final java.lang.ref.WeakReference<ImageView> viewRef;
		volatile boolean cancelled;

		LoadTask(String key, ImageView view) {
			this.key = key;
			this.viewRef = new java.lang.ref.WeakReference<ImageView>(view);
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
			if (bitmap == null) {
				bitmap = processBitmap(key);
			}
			if (bitmap != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
			final Bitmap result = bitmap;
			Utils.h.post(new Runnable() {
				@Override
				public void run() {
					ImageView view = viewRef.get();
					if (cancelled || view == null || sTasks.get(view) != LoadTask.this) {
						return;
					}
					sTasks.remove(view);
					if (result != null) {
						setImage(view, result);
					}
				}
			});
		}
	}
}
