// Stand-in for the Sina Weibo SDK's single message (obfuscated name); bpe is its media object.
package com.sina.weibo.sdk.api;

public class h {
	public Object bpe;
}
