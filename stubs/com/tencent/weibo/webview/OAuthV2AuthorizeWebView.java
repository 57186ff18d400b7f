// Stand-in for the Tencent Weibo SDK's OAuth 2 sign-in page. Tencent Weibo sign-in is not
// available here: the page ends at once as cancelled, without a token.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

public class OAuthV2AuthorizeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
