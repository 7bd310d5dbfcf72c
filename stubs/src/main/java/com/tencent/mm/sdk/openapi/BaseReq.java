// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.BaseReq (base of every request).
// It is a stand-in: only what the app's requests carry.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/** The caller's id for the request. */
	public String transaction;
}
