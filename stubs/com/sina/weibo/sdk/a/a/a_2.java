// Stand-in for the Sina Weibo SDK's SSO handler (obfuscated name). Sina Weibo sign-in is not
// available here: b (authorize) reports a failure to the listener; a (authorizeCallBack) has
// nothing to hand on.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.d;

public class a_2 {
	public a_2(Activity activity, b auth) {
	}

	public void b(d listener) {
		listener.b(new com.sina.weibo.sdk.b.c("Sina Weibo sign-in not available"));
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
