/*
 * Mutable status record for one download, shared by BookDownloader and DownloadListener2 and
 * handed to the callback on each change.
 */
package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.service.client.BookInfo;

public class DownloadResult {
    public DownloadResult() {
    }

    public String bookId;
    public String cmBookId;
    public String chapterId;
    public String cmChapterId;

    public String payload;
    public BookInfo bookInfo;
    public String filePath;
    public String transactionId;
    public long bytesDownloaded;
    public long totalBytes;
    public long startTime;
    public int order;
    public int progress;

    public boolean autoBuy = false;

    public int retryCount = 0;

    /**
     * Stays -1 until an enqueue sets it.
     */
    public long downloadId = -1;

    /**
     * 0 queued, 1 running, 2 finished, 3 failed, 4 pending, 5 retrying, as set by BookDownloader
     * and DownloadListener2.
     */
    public int status = 0;

    public String statusMessage;

}
