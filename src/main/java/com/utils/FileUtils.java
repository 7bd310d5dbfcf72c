package com.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

/** File storage of the app: downloaded images and the cache directory. */
public class FileUtils {

	/** The app's storage root with a trailing slash; set by {@link #init(Context)}. */
	public static String sdPath;

	private FileUtils() {
	}

	/** Sets {@link #sdPath} to the external (else internal) files dir plus "citylife/" and makes it. */
	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File root = new File(base, "citylife");
		root.mkdirs();
		sdPath = root.getAbsolutePath() + "/";
	}

	/** Saves the bitmap as JPEG to sdPath + "image/" + converPathToName(url). */
	public static void writeToFile(Bitmap bm, String url) {
		File dir = new File(sdPath + "image/");
		dir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, converPathToName(url)));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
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

	/** The last segment of a path or URL: "http://h/a/b/c.jpg" gives "c.jpg". */
	public static String converPathToName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Whether sdPath + relativePath exists as a file. */
	public static boolean isFileExist(String relativePath) {
		return new File(sdPath + relativePath).isFile();
	}

	/** A size in bytes as text: "0kb", "12.50KB", "3.20MB". */
	public static String formatFileSize(int bytes) {
		if (bytes <= 0) {
			return "0kb";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes < 1024 * 1024) {
			return df.format(bytes / 1024.0) + "KB";
		}
		return df.format(bytes / (1024.0 * 1024)) + "MB";
	}
}
