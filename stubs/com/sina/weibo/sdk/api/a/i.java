// Stand-in for the Sina Weibo SDK's share API (obfuscated name): Fx = isWeiboAppInstalled,
// Fy = isWeiboAppSupportAPI, Fz = getWeiboAppSupportAPI, a(request) = sendRequest,
// a(Intent, h) = handleWeiboResponse.
package com.sina.weibo.sdk.api.a;

import android.content.Intent;

public interface i {
	boolean Fx();

	boolean Fy();

	int Fz();

	boolean a(j request);

	boolean a(l request);

	boolean a(Intent intent, h handler);
}
