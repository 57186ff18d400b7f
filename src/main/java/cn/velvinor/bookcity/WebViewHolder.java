/*
 * Caches the web view of the first row so a recycled view reaches it through its tag.
 */
package cn.velvinor.bookcity;

import android.webkit.WebView;

class WebViewHolder {
	WebView webView;
	final BookListAdapter adapter;

	WebViewHolder(BookListAdapter adapter) {
		this.adapter = adapter;
	}
}
