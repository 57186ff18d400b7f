/*
 * Defines the search provider's root URI and one URI per table; each last path segment is the
 * table name that SearchDbHelper creates and SearchProvider matches.
 */
package cn.velvinor.provider.search;

import android.net.Uri;

public class SearchContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.search");
	public static final Uri HOT_URI = Uri.withAppendedPath(CONTENT_URI,"searchContent_hot");
	public static final Uri RECOMM_URI = Uri.withAppendedPath(CONTENT_URI,"searchContent_recomm");
	public static final Uri SEARCH_URI = Uri.withAppendedPath(CONTENT_URI,"searchContent_search");
}
