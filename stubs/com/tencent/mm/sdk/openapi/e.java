// Stand-in for the WeChat open SDK's API object (obfuscated name): a = handleIntent,
// lU = registerApp, b = sendReq, pk = isWXAppInstalled.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface e {
	boolean a(Intent intent, f handler);

	boolean lU(String appId);

	boolean b(j req);

	boolean pk();
}
