// Stand-in for the WeChat open SDK (libammsdk, com.tencent.mm.sdk.openapi.WXAPIFactory), which no
// registry serves. It is a stand-in: nothing is sent to WeChat. It reports "not installed" unless
// a test sets WXAPIFactory.installed, and keeps the last request for tests to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** Whether the stand-in says WeChat is installed; false unless a test sets it. */
	public static boolean installed = false;
	/** The last request handed to sendReq, null before any. */
	public static BaseReq lastRequest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public int getWXAppSupportAPI() {
			// timeline sharing needs 0x21020001
			return installed ? 0x21020001 : 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastRequest = req;
			return installed;
		}
	}
}
