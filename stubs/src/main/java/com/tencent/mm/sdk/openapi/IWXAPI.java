// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPI (the app's link to WeChat).
// It is a stand-in: only the members the app calls; WXAPIFactory gives the implementation.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
