/*
 * Holds the content URIs for note edits: a base authority URI and one path under it for each table
 * of the edit database.
 */
package cn.velvinor.provider.webreader;

import android.net.Uri;

public class BookNoteEditUris {
	public static final  Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.webreaderedit");
	public static final  Uri BOOK_NOTE_EDIT_URI = Uri.withAppendedPath(CONTENT_URI, "bookNoteEdit");
	public static final  Uri BOOK_NOTE_EDIT_ACTION_URI = Uri.withAppendedPath(CONTENT_URI, "bookNoteEditAction");

}
