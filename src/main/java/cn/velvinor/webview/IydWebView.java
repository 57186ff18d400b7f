/*
 * WebView subclass that reports each scroll change to one optional ScrollListener; the
 * constructors only pass their arguments to WebView.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class IydWebView extends WebView {
	public IydWebView(Context context) {
		super(context);
	}
	public IydWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public IydWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public IydWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}
	
	private ScrollListener scrollListener;
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	@Override
	protected void onScrollChanged(int initScrollX, int initScrollY, int scrollX, int scrollY) {
		super.onScrollChanged(initScrollX, initScrollY, scrollX, scrollY);
		if(scrollListener!=null)
			scrollListener.onPositionChanged(initScrollX, initScrollY, scrollX, scrollY);
	}
	
	@Override
	public void reload() {
		super.reload();
	}
}
