// Stand-in for the Sina Weibo SDK's web auth (obfuscated name). Sina Weibo sign-in is not
// available here: a (authorize) reports a failure to the listener.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {
	public b(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void a(d listener) {
		listener.b(new com.sina.weibo.sdk.b.c("Sina Weibo sign-in not available"));
	}
}
