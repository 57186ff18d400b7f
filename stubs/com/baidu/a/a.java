// Stand-in for the Baidu OAuth SDK's sign-in entry (obfuscated name). Baidu sign-in is not
// available here: starting it reports a failure to the listener.
package com.baidu.a;

import android.app.Activity;

public class a {
	public void startOAuth(Activity activity, String appKey, String[] scopes, b listener) {
		listener.onException("Baidu sign-in not available");
	}
}
