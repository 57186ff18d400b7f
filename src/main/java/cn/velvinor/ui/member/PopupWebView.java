/*
 * Popup web view built by MemberWebViewListener. It serves the URL it was given with an empty
 * extra-parameter string, and forwards a host resume to the member page.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.webkit.WebView;

import cn.velvinor.webview.BasePopupWebView;

class PopupWebView extends BasePopupWebView {
	final MemberWebViewListener listener;
	final String url;
	final WebView webView2;
	final String postData;

	PopupWebView(MemberWebViewListener listener, Activity activity, String url, WebView webView2, String postData) {
		super(activity);
		this.listener = listener;
		this.url = url;
		this.webView2 = webView2;
		this.postData = postData;
	}

	@Override
	public String getUrl() { return url; }

	@Override
	public String getExtraParams() { return ""; }

	@Override
	public void onResumeHost() {
		listener.memberPage.onResume();
	}

	/**
	 * Loading-state changes and destroy do nothing in this class.
	 */
	@Override
	public void updateLoadingState(boolean flag) { }

	@Override
	public void destroy() { }
}
