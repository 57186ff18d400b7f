/*
 * Holds the content URI for the book provider authority, plus one URI for each table (mybooks,
 * chapterlist, mylist, recommendList, tagList), each made by appending the table name as a path
 * segment.
 */
package cn.velvinor.provider;

import android.net.Uri;

public final class BookContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.subscriptionbookcity");
	public static final Uri MYBOOKS_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");
	public static final Uri CHAPTERLIST_URI = Uri.withAppendedPath(CONTENT_URI, "chapterlist");
	public static final Uri MYLIST_URI = Uri.withAppendedPath(CONTENT_URI, "mylist");
	public static final Uri RECOMMEND_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "recommendList");
	public static final Uri TAG_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "tagList");

}
