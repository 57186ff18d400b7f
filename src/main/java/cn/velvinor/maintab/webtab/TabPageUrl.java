/*
 * Web tab handler that maps a tab index to a fixed page URL. It never overrides link loading, and
 * its destroy does nothing.
 */
package cn.velvinor.maintab.webtab;

import android.content.Context;
import android.webkit.WebView;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

public class TabPageUrl implements TabWebHandler {

	private int mIndex = 0;

	protected Context mContext;

	public TabPageUrl(int index, Context context) {
		this.mIndex = index;
		this.mContext = context;
	}

	@Override
    public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	@Override
	public void destroy() {
	}

	public String getUrl() {
		String result = "";
		// Only indexes 2 to 5 have URLs; any other index returns an empty string.
		switch (mIndex) {
		case 2:
			result = "http://s.reader.example/mobile/webview/sortList?v=2&data_source=blcmcc&ref=tab_fenlei_";
			break;
		case 3:
			result = "http://s.reader.example/mobile/reader/bs/rank/list?ref=tab_bangdan_";
			break;
		case 4:
			result = "http://s.reader.example/mobile/reader/bs/my?ref=tab_wode_";
			
			// Counts the current user's local books and appends that count, so 3 books makes the
			// URL end in "?ref=tab_wode_&local_file_num=3".
			int bookCount = new BookDao().countBooks(mContext, UserPrefs.getUSER());
			
			// The fixed URL already holds a query, so the "&" branch is the one taken here.
			if (result.contains("?")) {
				result = result + "&local_file_num=" + bookCount;
			} else {
				result = result + "?local_file_num=" + bookCount;
			}
			break;
		case 5:
			result = "http://s.reader.example/mobile/webview/jidi/bookIndex?v=3&ref=tab_jidi_jingxuan_";
			break;
		}

		return result;
	}

}
