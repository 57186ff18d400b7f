/*
 * Holds BookInfo objects in memory in one lazily created instance, keyed by book id joined with
 * the current user. Callers get the instance with getInstance, then use addBookInfo and
 * getBookInfo, which both build the key the same way, so an entry is found only while the same
 * user is active.
 */
package cn.velvinor.bookcity;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.service.client.BookInfo;
import cn.velvinor.user.UserPrefs;

public class BookInfoCache {

	private static BookInfoCache instance = null;

	// <key,BookInfo>其中key=bookid+#+userid
	Map bookCacheMap = null;

	private BookInfoCache() {
	}

	/**
	 * The user is read at call time, so bookId "123" with user "u1" gives the key "123#u1";
	 * entries added under another user stay in the map but are not found.
	 */
	private String buildKey(String bookId) {
		String userId = UserPrefs.getUSER();
		return bookId + "#" + userId;
	}

	public static BookInfoCache getInstance() {
		if (instance == null) {
			instance = new BookInfoCache();
		}
		return instance;
	}

	private Map getCacheMap() {
		if (bookCacheMap == null) {
			bookCacheMap = new HashMap();
		}
		return bookCacheMap;
	}

	/**
	 * A null or empty id returns null without touching the map, as does a key that was never
	 * added.
	 */
	public BookInfo getBookInfo(String bookId) {
		BookInfo bookInfo = null;

		if (bookId != null && bookId.length() > 0) {
			String hashKey = buildKey(bookId);
			Map bookInfos = getCacheMap();
			bookInfo = (BookInfo) bookInfos.get(hashKey);
		}

		return bookInfo;
	}

	/**
	 * Entries with a null or empty id are ignored; a second entry with the same id and user
	 * replaces the first.
	 */
	public void addBookInfo(BookInfo bookInfo) {
		if (bookInfo != null && bookInfo.bookId != null) {
			String bookId = bookInfo.bookId;
			if (bookId != null && bookId.length() > 0) {
				String hashKey = buildKey(bookId);
				Map bookInfos = getCacheMap();
				bookInfos.put(hashKey, bookInfo);
			}
		}
	}
}
