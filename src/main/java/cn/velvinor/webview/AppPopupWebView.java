/*
 * Popup web view for the JS bridge listener. It reports the URL it was built with, appends no
 * extra query parameters, and passes host resume on to the listener's page; destroy and
 * loading-state updates do nothing here.
 */
package cn.velvinor.webview;

import android.app.Activity;

class AppPopupWebView extends BasePopupWebView {
    final JsBridgeListener listener;
    final String url;
    final String postData;

    AppPopupWebView(JsBridgeListener listener, Activity activity, String url, String postData) {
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
        this.listener.page.onResume();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void updateLoadingState(boolean hasError) {
    }
}
