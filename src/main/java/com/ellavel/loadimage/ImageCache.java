package com.ellavel.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-level bitmap cache: decoded bitmaps in memory (LRU, sized in bytes) and the downloaded image
 * files on disk, one file per key under the cache directory named by ImageCacheParams.uniqueName.
 */
public class ImageCache {
	/** One cache per unique name for the whole process, so screens opened again reuse it. */
	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public static class ImageCacheParams {
		public String uniqueName;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	/** The memory cache takes at most an eighth of the heap. */
	ImageCache(Context context, ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mDiskCacheDir = new File(context.getCacheDir(), params.uniqueName);
	}

	/**
	 * Returns the cache already made for params.uniqueName in this process, or makes it.
	 */
	public static ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams params) {
		synchronized (sCaches) {
			ImageCache cache = sCaches.get(params.uniqueName);
			if (cache == null) {
				cache = new ImageCache(activity, params);
				sCaches.put(params.uniqueName, cache);
			}
			return cache;
		}
	}

	void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** Decodes the stored file for key, or returns null when there is none. */
	public Bitmap getBitmapFromDiskCache(String key) {
		File f = getDiskCacheFile(key);
		return f.length() == 0 ? null : BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/** The file that holds (or will hold) the image for key. */
	File getDiskCacheFile(String key) {
		mDiskCacheDir.mkdirs();
		return new File(mDiskCacheDir, hashKey(key));
	}

	/** Empties both levels. Safe to call from a worker thread. */
	public void clearCaches() {
		mMemoryCache.evictAll();
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static String hashKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
