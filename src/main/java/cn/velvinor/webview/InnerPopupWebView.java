/*
 * A WebViewPage shown inside a popup that hands its choices back to the owning BasePopupWebView.
 * JS calls, the URL to load and loading-state changes all go to the popup. Common query strings
 * get the popup's extra parameters appended, and closing the screen does nothing.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import cn.velvinor.service.client.BookApiUtils;

class InnerPopupWebView extends WebViewPage {
    final BasePopupWebView popup;

    InnerPopupWebView(BasePopupWebView popup, Activity activity, Bundle bundle) {
        super(activity, bundle);
        this.popup = popup;
    }

    @Override
    public boolean interceptJsCall(WebView webView, String jsonString) {
        return this.popup.handleJsCall(webView, jsonString);
    }

    @Override
    protected String getCommonParams(Context context, String url) {
        return BookApiUtils.buildQueryString(context, url) + this.popup.getExtraParams();
    }

    @Override
    public String getUrl() {
        return this.popup.getUrl();
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // The enable flag is passed on unchanged as the popup's hasError argument.
        this.popup.updateLoadingState(enable);
    }

    @Override
    public void onCloseScreen() {
    }
}
