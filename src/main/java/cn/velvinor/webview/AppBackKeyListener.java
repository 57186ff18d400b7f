/*
 * Turns Back into WebView history navigation: if the page's WebView can go back, the key is
 * consumed and goBack runs only on release; otherwise it falls through.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class AppBackKeyListener implements View.OnKeyListener {
    final WebViewPage page;

    AppBackKeyListener(WebViewPage webViewPage) {
        this.page = webViewPage;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.page.webView.canGoBack()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            this.page.webView.goBack();
        }
        return true;
    }
}
