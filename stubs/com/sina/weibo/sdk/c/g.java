// Stand-in for the Sina Weibo SDK's status API, text post (obfuscated name). Not available
// here: the call reports a failure to the listener and sends nothing.
package com.sina.weibo.sdk.c;

public class g {
	public g(com.sina.weibo.sdk.a.a_2 token) {
	}

	public void a(String text, com.sina.weibo.sdk.net.g listener) {
		listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo not available"));
	}
}
