package cn.velvinor.service.webapi;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velvinor.tabview.view.PullToRefreshBase;

/**
 * Sets up a web view for the app's pages and forwards its events to an IWebViewListener. The
 * page calls the client with prompt(json): the text goes to onJsCall on the UI thread and the
 * prompt is answered at once.
 */
public class WebViewMgr {
	private final WebView webView;
	private final IWebViewListener listener;

	public WebViewMgr(PullToRefreshBase refreshView, IWebViewListener listener) {
		this(refreshView.getWebView(), listener);
	}

	public WebViewMgr(WebView webView, final IWebViewListener listener) {
		this.webView = webView;
		this.listener = listener;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				listener.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				listener.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result) {
				listener.onJsCall(view, message);
				result.confirm("");
				return true;
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listener.onTouchListener(v, event);
			}
		});
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void postUrl(String url, byte[] postData) {
		webView.postUrl(url, postData);
	}
}
