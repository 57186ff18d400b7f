/*
 * Lists the tag kinds a BookListInfo can carry in its tagFlag field.
 */
package cn.velvinor.bookcity;

public enum BookTagFlag {
    IYD_BI_FLAG, HELP_TIP, UPLOAD_HELP_TIP, LATEST_BOOK_FLAG, SHELF_BOOK_FLAG, RECOMMEND_TITLE_FLAG, RECOMMEND_BOOK_FLAG, BLANK_FLAG, CLASSIFY_FLAG, TOTAL_FLAG, NONE_FLAG
}
