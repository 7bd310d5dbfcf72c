// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (share a message).
// It is a stand-in: the request only carries its fields; WXAPIFactory records it.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/** Send to a chat. */
		public static final int WXSceneSession = 0;
		/** Send to the moments timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
