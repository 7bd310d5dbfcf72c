package com.ellavel.loadimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellavel.app.ShareApplication;

/**
 * Static helpers shared by the screens: a main-thread handler, toasts and the one shared progress
 * dialog. Every UI call may come from a worker thread; it is posted to the main thread through h.
 */
public final class Utils {
	/** Bound to the main looper, so work posted from any thread runs on the UI thread. */
	public static Handler h = new Handler(Looper.getMainLooper());

	private static ProgressDialog sDialog;

	private Utils() {
	}

	public static void showToast(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final int resId) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareApplication.share, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the shared progress dialog with the given text, replacing one already showing. */
	public static void showProcessDialog(final Context context, final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				sDialog = new ProgressDialog(context);
				sDialog.setMessage(message);
				sDialog.show();
			}
		});
	}

	public static void showProcessDialog(Context context, int messageResId) {
		showProcessDialog(context, context.getResources().getString(messageResId));
	}

	public static void dismissProcessDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				closeDialog();
			}
		});
	}

	/** True from API level 11 on, where the platform has an action bar. */
	public static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	private static void closeDialog() {
		if (sDialog != null) {
			try {
				if (sDialog.isShowing()) {
					sDialog.dismiss();
				}
			} catch (Exception e) {
				// its activity's window is already gone
				e.printStackTrace();
			}
			sDialog = null;
		}
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			h.post(r);
		}
	}
}
