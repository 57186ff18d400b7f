package cn.velvinor.iyd;

import java.util.HashMap;

/**
 * Process-wide flags that tell a screen to reload its list the next time it shows (a book was
 * added, imported or synced). A flag not yet set reads false.
 */
public class TagFlags {
    public static final String TAG_SHELF = "shelf";
    public static final String TAG_SHELF_SEARCH = "shelf_search";
    public static final String TAG_MEMBER_SHELF = "member_shelf";
    /**
     * These are aliases of the same keys, so setting SHELF_REFRESH also sets TAG_SHELF.
     */
    public static final String SHELF_REFRESH = TAG_SHELF;
    public static final String SHELF_SEARCH_REFRESH = TAG_SHELF_SEARCH;
    public static final String BOOK_ADDED = "book_added";

    /**
     * A raw map guarded by the class lock. getFlag and setFlag are its only access.
     */
    private static final HashMap flags = new HashMap();

    public static synchronized boolean getFlag(String tag) {
        return Boolean.TRUE.equals(flags.get(tag));
    }

    public static synchronized void setFlag(String tag, boolean value) {
        flags.put(tag, Boolean.valueOf(value));
    }
}
