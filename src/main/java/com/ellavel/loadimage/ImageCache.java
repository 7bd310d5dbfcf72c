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
	private final boolean mDiskCacheEnabled;

	public static class ImageCacheParams {
		public String uniqueName;
		/** Memory cache size in bytes; an eighth of the heap by default. */
		public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		public boolean diskCacheEnabled = true;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	public ImageCache(Context context, ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1024 * 1024, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mDiskCacheEnabled = params.diskCacheEnabled;
		File base = context.getApplicationContext() != null ? context.getApplicationContext()
				.getCacheDir() : context.getCacheDir();
		mDiskCacheDir = new File(base, params.uniqueName);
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

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/** Decodes the stored file for key, or returns null when there is none. */
	public Bitmap getBitmapFromDiskCache(String key) {
		File f = getDiskCacheFile(key);
		if (f == null || !f.exists() || f.length() == 0) {
			return null;
		}
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/** The file that holds (or will hold) the image for key; null when the disk cache is off. */
	public File getDiskCacheFile(String key) {
		if (!mDiskCacheEnabled || key == null) {
			return null;
		}
		if (!mDiskCacheDir.exists()) {
			mDiskCacheDir.mkdirs();
		}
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

	static String hashKey(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
