/*
 * Public URIs for the cloud provider: one root authority plus a path per table, each path spelled
 * exactly as the table name in CloudDbHelper and the pattern in CloudProvider's matcher.
 */
package cn.velvinor.provider.cloud;

import android.net.Uri;

public class CloudContract {
    /**
     * This authority equals the literal CloudProvider registers; if the two differ, UriMatcher
     * finds no match and calls return null or 0.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.velvinor.reader.book706741.cloud");

    public static final Uri VERSION_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_version");

    public static final Uri SETTING_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_setting");

    public static final Uri SHELFDATA_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_shelfdata");

    public static final Uri SHELF_MENU_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_shelf_menu");

    public static final Uri BOOK_COVER_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_book_cover");

    public static final Uri AUTO_BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_auto_bookmark");

    public static final Uri MANUAL_BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_manual_bookmark");

    public static final Uri NOTES_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_notes");

    public static final Uri KNOWLEDGE_FAVORITE_URI = Uri.withAppendedPath(CONTENT_URI, "Cloud_knowledge_favorite");
}
