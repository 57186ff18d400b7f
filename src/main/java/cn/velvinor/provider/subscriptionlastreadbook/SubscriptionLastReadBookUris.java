/*
 * Holds the provider's content URIs; BOOK_CITY_URI is the bookcitybook path that the provider
 * matches as code 1000.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.net.Uri;

public class SubscriptionLastReadBookUris {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.subscriptionLastReadBook");
	public static final Uri BOOK_CITY_URI = Uri.withAppendedPath(CONTENT_URI,
			"bookcitybook");
}
