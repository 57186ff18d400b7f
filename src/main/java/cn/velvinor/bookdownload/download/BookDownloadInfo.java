/*
 * Mutable record for one book download. The caller fills it in, and then the downloader and its
 * change listener update it in place before each callback. toString joins the id, sizes, speed,
 * message and progress into one line for logging.
 */
package cn.velvinor.bookdownload.download;

import cn.velvinor.service.client.BookInfo;

public class BookDownloadInfo {
    /**
     * Status starts at -1, outside the 0 to 5 codes listed below, so an info that was never queued
     * can be told apart; ids, sizes and progress start at zero and references at null.
     */
    public BookDownloadInfo(){
        bookId = null;
        url = null;
        bookType = 0;
        totalSize = 0;
        speed = 0;
        filePath = null;
        downloadId = 0;
        completeSize = 0;
        status = -1;
        msg = null;
        bookInfo = null;
        position = null;
        vip = false;
        paused = false;
        progress = 0;
    }

    public String bookId;
    public String url;
    public int bookType;
    public long totalSize;
    public long speed;
    public String filePath;
    public long downloadId;
    public long completeSize;
    // 0 排队中, 1 下载中, 2 完成, 3 失败, 4 等待, 5 重试中
    public int status;
    public String msg;
    public BookInfo bookInfo;
    public String position;
    public boolean vip;
    public boolean paused;
    /**
     * The change listener only raises this when a record reports progress above zero, so a report
     * of zero keeps the last value.
     */
    public int progress;

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("bookId=");
        builder.append(bookId);
        builder.append(" totalSize=");
        builder.append(totalSize);
        builder.append(" speed=");
        builder.append(speed);
        builder.append(" complete=");
        builder.append(completeSize);
        builder.append(" msg=");
        builder.append(msg);
        builder.append(" progress=");
        builder.append(progress);
        return builder.toString();
    }
}
