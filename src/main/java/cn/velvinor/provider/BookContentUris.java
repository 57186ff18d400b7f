package cn.velvinor.provider;

import android.net.Uri;

public final class BookContentUris {
	/**
	 * A content:// style uri to the provider's authority
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.bookcity");

	/**
	 * A content URI for accessing with mybooks table
	 */
	public static final Uri MYBOOKS_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");

	/**
	 * A content URI for accessing with chapterlist table
	 */
	public static final Uri CHAPTERLIST_URI = Uri.withAppendedPath(CONTENT_URI, "chapterlist");

	/**
	 * A content URI for accessing with mylist table
	 */
	public static final Uri MYLIST_URI = Uri.withAppendedPath(CONTENT_URI, "mylist");

	/**
	 * A content URI for accessing with recommendList table
	 */
	public static final Uri RECOMMEND_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "recommendList");

	/**
	 * A content URI for accessing with tagList table
	 */
	public static final Uri TAG_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "tagList");

	/**
	 * A content URI for accessing with cmreaderList table
	 */
	public static final Uri CMREADER_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "cmreaderList");
}
