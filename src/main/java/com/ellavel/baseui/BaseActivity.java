package com.ellavel.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ellavel.dao.Urls;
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
		mFinishReceiver = registerFinishReceiver(this);
	}

	@Override
	protected void onDestroy() {
		unregisterFinishReceiver(this, mFinishReceiver);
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	public static void unregisterFinishReceiver(android.app.Activity activity,
			BroadcastReceiver receiver) {
		activity.unregisterReceiver(receiver);
	}

	/** Opens the mail (send) chooser with the title as subject and the links as text. */
	public void shareEmail(String shorturl, String picurl, String title) {
		StringBuilder text = new StringBuilder(title == null ? "" : title);
		if (shorturl != null && shorturl.trim().length() > 0) {
			text.append('\n').append(shorturl.trim());
		}
		if (picurl != null && picurl.trim().length() > 0) {
			text.append('\n').append(picurl.trim());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(intent, "邮件分享"));
	}

	/**
	 * On a worker thread, makes a small share thumbnail (at most 150 px a side) of the image at url
	 * (may be relative to the server; the launcher icon when it cannot be had) and sends it to
	 * handler as message 1001.
	 */
	protected void sendThumb(final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(1001, loadThumb(url)));
			}
		}.start();
	}

	private Bitmap loadThumb(String url) {
		Bitmap bm = null;
		if (url != null && url.trim().length() > 0) {
			try {
				File f = File.createTempFile("thumb", ".img", getCacheDir());
				if (ImageFetcher.download(Urls.toUrl(url.trim()), f)) {
					bm = ImageResizer.decodeSampledBitmapFromFile(f.getAbsolutePath(), 150, 150);
				}
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bm == null) {
			bm = BitmapFactory.decodeResource(getResources(),
					com.daldato.citylife.zgjkyl.R.drawable.ic_launcher);
		}
		if (bm.getWidth() > 150 || bm.getHeight() > 150) {
			float scale = 150f / Math.max(bm.getWidth(), bm.getHeight());
			bm = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
					Math.max(1, (int) (bm.getHeight() * scale)), true);
		}
		return bm;
	}
}
