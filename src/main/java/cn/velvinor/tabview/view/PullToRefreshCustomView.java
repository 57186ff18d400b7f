package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.velvinor.webview.IydWebView;

import com.velvinor.reader.book706741.R;

/**
 * Pull-to-refresh around a header (title bar, tabs, search bar) above an IydWebView.
 */
public class PullToRefreshCustomView extends PullToRefreshBase {
	private View headerView;
	private IydWebView webView;

	public PullToRefreshCustomView(Context context) {
		super(context);
	}

	public PullToRefreshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View inflateContent(Context context, AttributeSet attrs) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		headerView = View.inflate(context, R.layout.pull_to_refresh_custom_header, null);
		content.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		webView = new IydWebView(context);
		content.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		return content;
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	public IydWebView getWebView() {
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
