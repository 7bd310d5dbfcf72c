package com.ellavel.loadimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * An ImageResizer that downloads images over HTTP into the disk cache first and decodes them from
 * there. A path without a scheme is taken relative to the server (Urls.main). It works without any
 * setup: it starts with its own default cache ("images"), which setImageCache may replace.
 */
public class ImageFetcher extends ImageResizer {
	private static final String DEFAULT_CACHE_DIR = "images";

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
		if (file.length() == 0 && !download(Urls.toUrl(data), file)) {
			return null;
		}
		return decodeSampledBitmapFromFile(file.getAbsolutePath(), mImageWidth, mImageHeight);
	}

	/** Downloads url into file through a temporary file; false on any failure. */
	public static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		try {
			conn = MySSLSocketFactory.open(url);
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
