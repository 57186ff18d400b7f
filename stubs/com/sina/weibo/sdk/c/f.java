// Stand-in for the Sina Weibo SDK's status API, post with image (obfuscated name). Not available
// here: the call reports a failure to the listener and sends nothing.
package com.sina.weibo.sdk.c;

public class f {
	public f(com.sina.weibo.sdk.a.a_2 token) {
	}

	public void a(String text, String imagePath, com.sina.weibo.sdk.net.g listener) {
		listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo not available"));
	}
}
