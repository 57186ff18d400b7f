/*
 * Input for BookDownloader.downloadBook: bookId, transactionId and url must be non-empty or the
 * download is rejected. The other fields are copied into the DownloadResult.
 */
package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.service.client.BookInfo;

public class DownloadRequest {
    public DownloadRequest() {
    }

    public String bookId;
    public String cmBookId;
    public String chapterId;
    public String cmChapterId;
 public BookInfo bookInfo;
    public String url;

    public boolean autoBuy = false;

    public String payload;

    public String transactionId;

    /**
     * Lists only the ids and the url; bookInfo, payload, autoBuy and transactionId are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("bookId=");
        sb.append(bookId);
        sb.append(" cmBookId=");
        sb.append(cmBookId);
        sb.append(" chapterId=");
        sb.append(chapterId);
        sb.append(" cmChapterId=");
        sb.append(cmChapterId);
        sb.append(" url=");
        sb.append(url);

        return sb.toString();
    }
}
