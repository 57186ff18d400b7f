/*
 * Keeps, for each page URL, a map of named JavaScript callback snippets plus an optional
 * refreshFlag entry, shared through one lazily created instance. Callers add callbacks or set the
 * flag for a URL. A later runCallbacks for that URL either reloads the WebView once, when the flag
 * is set, or runs each stored snippet through a javascript: URL and drops it.
 */
package cn.velvinor.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.velvinor.app.BookManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 知识圈js回调缓存  
 *
 */
public class JsCallbackCache {

	private static JsCallbackCache instance;
	/**
	 * Outer key is the page URL. The inner map goes from callback key to script text and may also
	 * hold the key "refreshFlag" with value "true".
	 */
	private Map callbacks;

	/**
	 * 获取单例对象
	 */
	public static JsCallbackCache getInstance() {
		if (instance == null) {
			instance = new JsCallbackCache();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	public JsCallbackCache() {
		callbacks = new HashMap();
	}

	/**
	 * 添加回调函数
	 */
	public void addCallback(String url, String key, String callback) {
		Map temp = (Map) callbacks.get(url);
		if (temp == null) {
			temp = new HashMap();
			callbacks.put(url, temp);
		}

		temp.put(key, callback);

	}

	/**
	 * 执行回调函数，执行完后，从缓存中移除
	 */
	public void runCallbacks(WebView webView, String url) {
		if (webView == null) {
			return;
		}

		// The four knowledge list URLs from BookManager are swapped for fixed URLs before lookup,
		// so callbacks for those pages are found only if they were stored under the fixed URLs.
		if (BookManager.attentionKnowledgeUrl.contentEquals(url)) {
			url = "http://s.reader.example/mobile/reader/bs/knowledge/attention";
		} else if (BookManager.collectKnowledgeUrl.contentEquals(url)) {
			url = "http://s.reader.example/mobile/reader/bs/knowledge/collect";
		} else if (BookManager.latestKnowledgeUrl.contentEquals(url)) {
			url = "http://s.reader.example/mobile/reader/bs/knowledge/latest";
		} else if (BookManager.hotKnowledgeUrl.contentEquals(url)) {
			url = "http://s.reader.example/mobile/reader/bs/knowledge/hotRank";
		}

		Map temp = (Map) callbacks.get(url);
		if (temp == null) {
			return;
		}

		// 标记需要刷新
		if (true == consumeRefreshFlag(url)) {
			webView.reload();
			return;
		}

		// 执行回调去做刷新
		Map.Entry entry;
		String key;
		String callback;
		for (Iterator it = temp.entrySet().iterator(); it.hasNext();) {
			entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
			callback = (String) entry.getValue();

			// Each entry is removed before its script runs, so a callback fires at most once.
			it.remove();

			webView.loadUrl("javascript:" + callback);
		}
	}

	/**
	 * 指定URL的页面是否需要刷新，获取Refresh标志
	 */
	public boolean consumeRefreshFlag(String url) {

		Map temp = (Map) callbacks.get(url);
		if (temp == null) {
			return false;
		}

		String refreshFlag = (String) temp.get("refreshFlag");
		if (refreshFlag == null) {
			return false;
		}

		// 需要刷新
		if (refreshFlag.contentEquals("true")) {
			setRefreshFlag(url, false);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 指定URL的页面是否需要刷新，设置Refresh标志
	 */
	public void setRefreshFlag(String url, boolean on) {
		// Null or empty URLs are ignored. Turning the flag off removes only that entry and keeps
		// the URL's map.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Map temp = (Map) callbacks.get(url);
		if (temp == null) {
			temp = new HashMap();
			callbacks.put(url, temp);
		}

		if (on) {
			temp.put("refreshFlag", "true"); // 标记需要刷新
		} else {
			temp.remove("refreshFlag");
		}
	}

}
