/*
 * Public URIs for the book-update provider: the authority root and its mybooks table path.
 */
package cn.velvinor.provider.bookupdate;

import android.net.Uri;

public class BookUpdateContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.bookupdate");

	public static final Uri MYBOOKS_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");
}
