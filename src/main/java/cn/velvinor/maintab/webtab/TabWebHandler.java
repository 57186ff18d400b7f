/*
 * Contract for web tab helpers: a decision on each URL load and a destroy hook.
 */
package cn.velvinor.maintab.webtab;

import android.webkit.WebView;

public interface TabWebHandler {
	public boolean shouldOverrideUrl(WebView view, String url);

	public void destroy();
}
