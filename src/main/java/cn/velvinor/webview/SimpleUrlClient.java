/*
 * WebViewClient that loads every navigated URL into the same WebView itself and reports it as
 * handled.
 */
package cn.velvinor.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SimpleUrlClient extends WebViewClient {
    SimpleUrlClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
