// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (a shared message).
// It is a stand-in: it holds the fields the app sets; the thumbnail is kept as JPEG bytes.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}

	/** What a message carries (a web page here). */
	public interface IMediaObject {
	}
}
