// Stand-in for the WeChat open SDK's text object; the real SDK is served by no registry.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
