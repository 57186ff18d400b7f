/*
 * WebView client that loads every clicked url in the same WebView and returns true, so the link is
 * never handed to another app.
 */
package cn.velvinor.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SelfLoadWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
    }
}
