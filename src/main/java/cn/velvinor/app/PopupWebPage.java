/*
 * Pop-up web view tied to a fixed target URL, which getUrl reports, and to a listener whose
 * fragment is resumed when the host resumes.
 */
package cn.velvinor.app;

import android.app.Activity;

import cn.velvinor.webview.BasePopupWebView;

class PopupWebPage extends BasePopupWebView {

	final WebViewCallbackListener listener;
	final String url;
	final String postData;

	PopupWebPage(WebViewCallbackListener listener, Activity activity, String targetUrl, String postData) {
		super(activity);
		this.listener = listener;
		this.url = targetUrl;
		this.postData = postData;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void updateLoadingState(boolean startLoading) {

	}

	@Override
	public String getExtraParams() {
		return "";
	}

	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * Resuming the host resumes the listener's fragment, not this view.
	 */
	@Override
	public void onResumeHost() {
		listener.fragment.onResume();
	}
}
