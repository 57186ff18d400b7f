/*
 * Defines the content URIs of the note105 provider; bookmark rows live under the bookmark path.
 */
package cn.velvinor.provider.note105;

import android.net.Uri;

public class BookmarkContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.note105");
	public static final Uri BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI,"bookmark");

}
