// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (a shared link).
// It is a stand-in: it only holds the link.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
