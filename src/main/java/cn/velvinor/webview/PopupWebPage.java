/*
 * A popup web view that always reports the URL given at construction and an empty string of extra
 * parameters. When its host resumes, it resumes the listener's page, and its loading-state updates
 * and destroy do nothing.
 */
package cn.velvinor.webview;

import android.app.Activity;

class PopupWebPage extends BasePopupWebView {
	final WebViewListener listener;
	final String url;
	final String postData;


	PopupWebPage(WebViewListener listener, Activity activity, String url, String postData) {
		super(activity);
		this.listener = listener;
		this.url = url;
		this.postData = postData;
	}

	@Override
	public void onResumeHost() {
		listener.page.onResume();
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
	public void updateLoadingState(boolean loadingState) {}

	@Override
	public void destroy() {}
}
