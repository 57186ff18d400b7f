package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.velvinor.webview.IydWebView;

/**
 * Pull-to-refresh around a single IydWebView.
 */
public class PullToRefreshWebView extends PullToRefreshBase {
	private IydWebView webView;

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View inflateContent(Context context, AttributeSet attrs) {
		webView = new IydWebView(context);
		return webView;
	}

	@Override
	public IydWebView getWebView() {
		return webView;
	}

	public IydWebView getRefreshableView() {
		return webView;
	}

	@Override
	protected boolean isScrolledToTop() {
		return webView.getScrollY() <= 0;
	}

	@Override
	protected boolean isScrolledToBottom() {
		return webView.getScrollY() >= Math.floor(webView.getContentHeight() * webView.getScale()) - webView.getHeight();
	}
}
