/*
 * Keeps navigation inside the same WebView: each requested URL is loaded there, and returning true
 * stops the default handling.
 */
package cn.velvinor.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadingWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
