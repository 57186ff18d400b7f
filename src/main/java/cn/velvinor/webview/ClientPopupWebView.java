/*
 * Popup web view for the web client listener. It reports the URL it was built with, appends no
 * extra query parameters, and passes host resume on to the listener's host; destroy and
 * loading-state updates do nothing here.
 */
package cn.velvinor.webview;

import android.app.Activity;

class ClientPopupWebView extends BasePopupWebView {
    final WebClientListener listener;
    final String url;
    final String postData;

    ClientPopupWebView(WebClientListener listener, Activity activity, String url, String postData) {
        super(activity);
        this.listener = listener;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getExtraParams() {
        return "";
    }

    @Override
    public void onResumeHost() {
        this.listener.host.onResume();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void updateLoadingState(boolean hasError) {
    }
}
