// Stand-in for the Sina Weibo SDK's text object; the real SDK is served by no registry.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
