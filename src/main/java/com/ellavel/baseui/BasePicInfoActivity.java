package com.ellavel.baseui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ellavel.loadimage.Utils;

/**
 * Base of the picture viewer: WeChat sharing of one picture and e-mail sharing. The subclass owns
 * the WeChat request itself in its public Handler field "wxHandler" (message 1001, obj = the
 * thumbnail), which sendToWeixin feeds.
 */
public abstract class BasePicInfoActivity extends BaseActivity {

	/**
	 * Fetches a thumbnail of imageUrl (absolute, or relative to the server) on a worker thread and
	 * hands it to the subclass's wxHandler as message 1001.
	 */
	public void sendToWeixin(final String imageUrl) {
		final Handler handler = findWxHandler();
		if (handler == null) {
			Utils.showToast("分享失败");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bm = loadThumb(BasePicInfoActivity.this, imageUrl);
				handler.sendMessage(handler.obtainMessage(1001, bm));
			}
		}.start();
	}

	public void shareEmail(String shorturl, String picurl, String title) {
		BaseArticleActivity.sendEmail(this, shorturl, picurl, title);
	}

	/** The subclass's public Handler field "wxHandler", or null. */
	protected Handler findWxHandler() {
		try {
			Object h = getClass().getField("wxHandler").get(this);
			if (h instanceof Handler) {
				return (Handler) h;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
