/*
 * Holds the content URIs for bookmarks: a base authority URI plus one path for each bookmark
 * table, named after the tables.
 */
package cn.velvinor.provider.webreader;

import android.net.Uri;

public class WebBookmarkUris {
	public static final  Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.webreader");
	public static final  Uri WEB_BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI, "web_bookmark");
	public static final  Uri WEB_BOOKMARK_IMAGE_URI = Uri.withAppendedPath(CONTENT_URI, "web_bookmark_image");

}
