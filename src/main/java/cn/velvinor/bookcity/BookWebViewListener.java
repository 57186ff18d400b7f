/*
 * Receives the web view callbacks for the adapter's web view row; every callback has an empty
 * body, and the touch callback returns false.
 */
package cn.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;

class BookWebViewListener implements IWebViewListener {

	final BookListAdapter adapter;

	BookWebViewListener(BookListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onReceivedTitle(WebView view, String title) {

	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	public void onJsCall(WebView view, String url) {

	}

	public boolean onTouchListener(View v, MotionEvent event) {
		return false;
	}

	public void onProgressChanged(WebView view, int newProgress) {

	}

}
