/*
 * Web page view that takes its start URL and note from the owning page, passes URL interception to
 * the owner's native-call handler, and reports screen close through the owner's callback. When the
 * owner has menu items, scrolling hides or shows the owner's top bar.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

class ScrollingWebPageView extends WebPageView {
	private final HybridWebPage owner;

	ScrollingWebPageView(HybridWebPage owner, Activity activity, int mode, Bundle arguments) {
		super(activity, mode, arguments);
		this.owner = owner;
	}

	@Override
	public String getInitialUrl() {
		return owner.getPageKey();
	}

	@Override
	protected String getNote() {
		return owner.getPostData();
	}

	@Override
	public boolean handleUrl(WebView view, String url) {
		return owner.handleNativeCall(view, url);
	}

	@Override
	public void onCloseScreen() {
		this.owner.callback.onPagesReady();
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (owner.hasMenuItems) {
			int moveY = t - oldt;
			// The bar hides only when scrolled at least its own height and moving down; e.g.
			// t=300, oldt=250 gives moveY 50, so at scrollY 300 with a 120px bar it hides, while
			// any upward move shows it.
			if (this.getWebView().getScrollY() >= this.owner.webView.topBar.getHeight() && moveY > 0) {
				this.owner.webView.topBar.setVisibility(View.GONE);
			} else {
				this.owner.webView.topBar.setVisibility(View.VISIBLE);
			}
			
			if (this.getWebView().getScrollY() < 20) {
				this.getWebView().setVisibility(View.VISIBLE);
				this.getWebView().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setRefreshable(boolean enable) {}

	@Override
	public void reloadPage() {
		getWebView().reload();
	}
}
