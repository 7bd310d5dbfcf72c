package com.ellavel.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ellavel.loadimage.ImageFetcher;
import com.ellavel.loadimage.ImageResizer;

import java.io.File;

/**
 * Base of the app's screens: title-bar buttons call things(View) from the layouts' onClick, and
 * every open screen finishes when the ACTIVITY_FINSH broadcast is sent (the app's exit).
 */
public abstract class BaseActivity extends FragmentActivity {
	/** Broadcast action that closes every open screen. */
	public static final String ACTIVITY_FINSH = "com.daldato.citylife.zgjkyl.ACTIVITY_FINSH";

	private BroadcastReceiver mFinishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing here touches the window, so subclasses may still request window features after
		// this call.
		mFinishReceiver = registerFinishReceiver(this);
	}

	@Override
	protected void onDestroy() {
		unregisterFinishReceiver(this, mFinishReceiver);
		mFinishReceiver = null;
		super.onDestroy();
	}

	/** Target of android:onClick="things" in the layouts. */
	public abstract void things(View v);

	/** Registers a receiver that finishes activity on ACTIVITY_FINSH. */
	public static BroadcastReceiver registerFinishReceiver(final android.app.Activity activity) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.finish();
			}
		};
		IntentFilter filter = new IntentFilter(ACTIVITY_FINSH);
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	public static void unregisterFinishReceiver(android.app.Activity activity,
			BroadcastReceiver receiver) {
		if (receiver == null) {
			return;
		}
		try {
			activity.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// already unregistered
		}
	}

	/**
	 * A small share thumbnail (at most about 150 px a side) for the image at url, which may be
	 * relative to the server; the launcher icon when the image cannot be had. Worker thread only.
	 */
	static Bitmap loadThumb(Context context, String url) {
		Bitmap bm = null;
		if (url != null && url.trim().length() > 0 && !"null".equals(url.trim())) {
			try {
				File f = File.createTempFile("thumb", ".img", context.getCacheDir());
				if (ImageFetcher.download(ImageFetcher.toUrl(url.trim()), f)) {
					bm = ImageResizer.decodeSampledBitmapFromFile(f.getAbsolutePath(), 150, 150);
				}
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bm == null) {
			bm = BitmapFactory.decodeResource(context.getResources(),
					com.daldato.citylife.zgjkyl.R.drawable.ic_launcher);
		}
		if (bm != null && (bm.getWidth() > 150 || bm.getHeight() > 150)) {
			float scale = 150f / Math.max(bm.getWidth(), bm.getHeight());
			bm = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
					Math.max(1, (int) (bm.getHeight() * scale)), true);
		}
		return bm;
	}
}
