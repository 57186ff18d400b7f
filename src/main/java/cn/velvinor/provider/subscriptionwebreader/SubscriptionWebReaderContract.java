/*
 * Content URIs for the subscription web-reader provider: the authority root and the web_bookmark
 * table path beneath it.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.net.Uri;

public class SubscriptionWebReaderContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.subscriptionWebreader");
    public static final Uri webBookmarkUri = Uri.withAppendedPath(CONTENT_URI,"web_bookmark");

    public SubscriptionWebReaderContract() {
    }
}
