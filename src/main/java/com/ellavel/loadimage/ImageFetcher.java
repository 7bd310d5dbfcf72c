package com.ellavel.loadimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.ellavel.dao.Urls;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageResizer that downloads images over HTTP into the disk cache first and decodes them from
 * there. A path without a scheme is taken relative to the server (Urls.main). It works without any
 * setup: it starts with its own default cache ("images"), which setImageCache may replace.
 */
public class ImageFetcher extends ImageResizer {
	private static final String DEFAULT_CACHE_DIR = "images";
	private static final int TIMEOUT = 15000;

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		mImageCache = new ImageCache(mContext, new ImageCache.ImageCacheParams(DEFAULT_CACHE_DIR));
	}

	@Override
	protected Bitmap processBitmap(String data) {
		if (new File(data).exists()) {
			return super.processBitmap(data);
		}
		File file = mImageCache.getDiskCacheFile(data);
		if (file.length() == 0 && !download(toUrl(data), file)) {
			return null;
		}
		return decodeSampledBitmapFromFile(file.getAbsolutePath(), mImageWidth, mImageHeight);
	}

	/** The full address for data: kept when it has a scheme, else relative to Urls.main. */
	public static String toUrl(String data) {
		if (data.startsWith("http://") || data.startsWith("https://")) {
			return data;
		}
		if (data.startsWith("/") && Urls.main.endsWith("/")) {
			return Urls.main + data.substring(1);
		}
		return Urls.main + data;
	}

	/** Downloads url into file through a temporary file; false on any failure. */
	public static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
