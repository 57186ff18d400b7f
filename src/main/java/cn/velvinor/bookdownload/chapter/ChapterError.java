/*
 * Holds integer error codes for chapter downloads, kept as static fields.
 */
package cn.velvinor.bookdownload.chapter;

public class ChapterError {
    public static int ERROR_NULL_INFO = 401;
    public static int ERROR_NULL_BOOK_ID = 402;
    public static int ERROR_NULL_CHAPTER = 403;
}
