package cn.velvinor.service.webapi;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * What a page hosted by WebViewMgr reports to its screen.
 */
public interface IWebViewListener {
	/** A touch on the web view; true consumes it. */
	boolean onTouchListener(View v, MotionEvent event);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onProgressChanged(WebView view, int newProgress);

	/** A call from the page's script: a JSON text {"apiName":..., "params":{...}}. */
	void onJsCall(WebView view, String json);

	void onReceivedTitle(WebView view, String title);
}
