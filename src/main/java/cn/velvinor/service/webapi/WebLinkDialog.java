/*
 * Input popup that loads the submitted link in the bridge's WebView, anchors itself to that view
 * and offers the given url as its base.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.InputPopup;

class WebLinkDialog extends InputPopup {
    final JsBridge bridge;
    final String url;

    WebLinkDialog(JsBridge jsBridge, Context context, String screen, String url) {
        super(context, screen);
        this.bridge = jsBridge;
        this.url = url;
    }

    @Override
    public void onSubmit(String link) {
        this.bridge.mWebView.loadUrl(link);
    }

    @Override
    public String getBaseUrl() {
        return this.url;
    }

    @Override
    public View getAnchorView() {
        return this.bridge.mWebView;
    }
}
