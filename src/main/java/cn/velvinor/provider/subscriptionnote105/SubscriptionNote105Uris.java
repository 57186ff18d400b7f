/*
 * Holds the provider's content URIs; BOOKMARK_URI is the bookmark path matched as code 1000.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.net.Uri;

public class SubscriptionNote105Uris {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.subscriptionNote105");
	public static final Uri BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI,
			"bookmark");
}
