/*
 * Popup web view that loads the URL fixed at construction, with no extra parameters. When its host
 * resumes, it resumes the listener's owner page; destroy and updateLoadingState do nothing here.
 */
package cn.velvinor.maintab.view;

import android.app.Activity;
import android.webkit.WebView;

import cn.velvinor.webview.BasePopupWebView;

class PopupWebPage extends BasePopupWebView {
    final WebPageListener listener;
    final String url;
    final WebView parentView;
    final String postData;

    PopupWebPage(WebPageListener webPageListener, Activity activity, String url, WebView parentView, String postData) {
        super(activity);
        listener = webPageListener;
        this.url = url;
        this.parentView = parentView;
        this.postData = postData;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExtraParams() {
        return "";
    }

    @Override
    public void onResumeHost() {
        // Reaches the page through listener.owner, so the listener and its owner must be non-null
        // by the time the host resumes, or this throws a NullPointerException.
        listener.owner.onResume();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void updateLoadingState(boolean isLoading) {
    }
}
