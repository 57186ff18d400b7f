/*
 * A pull-to-refresh container whose content is an IydWebView inflated from the
 * member_shelf_container layout. Each constructor installs a reload callback as the pull callback
 * and a progress client on the web view. The field initializers for both run before the
 * constructor body, so the values passed in are never null. webView must already be set by
 * inflateContent when the constructor body runs, since each body dereferences it.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.velvinor.tabview.view.PullToRefreshBase;
import cn.velvinor.tabview.view.TabCallback;
import cn.velvinor.webview.IydWebView;

public class PullToRefreshMemberView extends PullToRefreshBase{
	IydWebView webView;
	public PullToRefreshMemberView(Context context) {
		super(context);
		setPullCallback(pullListener);
		webView.setWebChromeClient(chromeClient);
	}
	
	public PullToRefreshMemberView(Context context, int mode) {
		super(context, mode);
		setPullCallback(pullListener);
		webView.setWebChromeClient(chromeClient);
	}
	
	public PullToRefreshMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullCallback(pullListener);
		webView.setWebChromeClient(chromeClient);
	}
	
	/**
	 * Stores the web view found in the inflated layout. The other methods in this class read that
	 * field.
	 */
	@Override
	protected View inflateContent(Context context, AttributeSet attrs) {
		View contentView = View.inflate(context, R.layout.member_shelf_container, null);
		// Set Views
		webView = (IydWebView) contentView.findViewById(R.id.member_shelf_container);
		// Return the Content View
		return contentView;
	}
	
	@Override
	public WebView getWebView() {
		return getIydWebView();
	}

	/**
	 * Counts as bottom within 100 of the content height. For example, with a content height of
	 * 2000, a scrollY of 1900 returns true and 1899 returns false. webView is dereferenced here
	 * without a check.
	 */
	@Override
	protected boolean isScrolledToBottom() {
		if (webView.getScrollY() >= webView.getContentHeight() - 100) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false while webView is null, so no pull-down gesture is recognized before inflation.
	 */
	@Override
	protected boolean isScrolledToTop() {
		if (webView != null && webView.getScrollY() <= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public IydWebView getIydWebView() {
		return webView;
	}
	
	private final TabCallback pullListener = new ReloadListener(this);
	private final WebChromeClient chromeClient = new WebProgressClient(this);
}
