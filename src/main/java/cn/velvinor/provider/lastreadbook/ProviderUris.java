/*
 * Defines the provider's root URI and the two table URIs under it, matching the paths
 * LastReadBookProvider registers.
 */
package cn.velvinor.provider.lastreadbook;

import android.net.Uri;

public class ProviderUris {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.lastReadBook");

	public static final Uri BOOK_CITY_URI = Uri.withAppendedPath(CONTENT_URI,
			"bookcitybook");

	public static final Uri IMPORT_BOOK_URI = Uri.withAppendedPath(CONTENT_URI,
			"importbook");
}
