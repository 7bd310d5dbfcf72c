package com.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ellavel.app.ShareApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

/** File storage of the app: downloaded images and the cache directory. */
public class FileUtils {

	/**
	 * The app's storage root with a trailing slash: the external files dir (or the internal one)
	 * plus "citylife/". Set when the class loads (after the application started) or by
	 * {@link #init(Context)}.
	 */
	public static String sdPath;

	static {
		if (ShareApplication.share != null) {
			init(ShareApplication.share);
		}
	}

	private FileUtils() {
	}

	/** Sets {@link #sdPath} from the context and makes the directory. */
	public static synchronized void init(Context context) {
		File base = null;
		try {
			base = context.getExternalFilesDir(null);
		} catch (Exception e) {
			base = null;
		}
		if (base == null) {
			base = context.getFilesDir();
		}
		File root = new File(base, "citylife");
		root.mkdirs();
		sdPath = root.getAbsolutePath() + "/";
	}

	private static String root() {
		if (sdPath == null && ShareApplication.share != null) {
			init(ShareApplication.share);
		}
		return sdPath;
	}

	/**
	 * Saves the bitmap as sdPath + "image/" + converPathToName(url) (JPEG, or PNG when the name
	 * says so).
	 */
	public static void writeToFile(Bitmap bm, String url) {
		if (bm == null || url == null || root() == null) {
			return;
		}
		File dir = new File(root() + "image/");
		dir.mkdirs();
		String name = converPathToName(url);
		File file = new File(dir, name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bm.compress(format, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A file name for a path or URL: its last segment without query or fragment, with characters
	 * unsafe in file names replaced by "_". "http://h/a/b/c.jpg?x=1" gives "c.jpg", so a relative
	 * path and the same path behind a host give the same name.
	 */
	public static String converPathToName(String url) {
		if (url == null) {
			return "null";
		}
		String s = url.trim();
		int cut = s.indexOf('?');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		cut = s.indexOf('#');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		int slash = s.lastIndexOf('/');
		String name = slash >= 0 ? s.substring(slash + 1) : s;
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0) {
			name = Integer.toHexString(url.hashCode());
		}
		return name;
	}

	/** Whether sdPath + relativePath exists as a file. */
	public static boolean isFileExist(String relativePath) {
		if (relativePath == null || root() == null) {
			return false;
		}
		return new File(root() + relativePath).isFile();
	}

	/** A size in bytes as text: "0kb", "512B", "12.50KB", "3.20MB", "1.05GB". */
	public static String formatFileSize(int bytes) {
		if (bytes <= 0) {
			return "0kb";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024L * 1024) {
			return df.format(bytes / 1024.0) + "KB";
		} else if (bytes < 1024L * 1024 * 1024) {
			return df.format(bytes / (1024.0 * 1024)) + "MB";
		}
		return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
	}
}
