// Stand-in for the WeChat open SDK's web page object; the real SDK is served by no registry.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
