/*
 * Mutable record that carries one chapter download request through the downloader, handler and
 * update thread.
 */
package cn.velvinor.bookdownload.chapter;

import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo3;

public class DownloadInfo {
    public String bookId;
    public BookInfo bookInfo;
    public String chapterId;
    public ChapterInfo3 chapterInfo;
    /**
     * UpdateChapterThread treats the value 1 as the member case; 0 is the default.
     */
    public int workDir = 0;
    public boolean getBookMark;
    public boolean isMemberBook;
    public String downloadUrl;
    public boolean isFinished;
    public boolean needsSync;
    public String referer = "";
}
