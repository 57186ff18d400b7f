// Stand-in for the Sina Weibo SDK's logout API (obfuscated name). Sina Weibo is not available here:
// the call reports a failure to the listener and sends nothing.
package com.sina.weibo.sdk.c;

public class e {
	public e(com.sina.weibo.sdk.a.a_2 token) {
	}

	public void a(com.sina.weibo.sdk.net.g listener) {
		listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo not available"));
	}
}
