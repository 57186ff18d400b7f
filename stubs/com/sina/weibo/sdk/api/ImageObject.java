// Stand-in for the Sina Weibo SDK's image object; the real SDK is served by no registry.
package com.sina.weibo.sdk.api;

public class ImageObject {
	public String imagePath;
	public String description;
}
