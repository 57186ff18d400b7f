// Stand-in for the Sina Weibo SDK's auth listener (obfuscated name): l = onComplete,
// b = onWeiboException.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface d {
	void l(Bundle values);

	void b(com.sina.weibo.sdk.b.c e);

	void onCancel();
}
