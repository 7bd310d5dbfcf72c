package com.ellavel.baseui;

import android.os.Handler;

/**
 * Base of the picture viewer. The subclass owns the WeChat request itself in its public Handler
 * field "wxHandler" (message 1001, obj = the thumbnail), which sendToWeixin feeds.
 */
public abstract class BasePicInfoActivity extends BaseActivity {

	/** Sends a thumbnail of imageUrl (absolute, or relative to the server) to wxHandler. */
	public void sendToWeixin(String imageUrl) {
		try {
			sendThumb(imageUrl, (Handler) getClass().getField("wxHandler").get(this));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
