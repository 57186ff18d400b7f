/*
 * Outcome handed to the pay callback: the copied request fields, plus the status, result code,
 * message id, message and SMS result set by handlePayResult.
 */
package cn.velvinor.bookdownload.order;

import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.DownloadInfo;

public class PayResult {
    public String bookId;
    public boolean vip;
    public String payMethod;
    public DownloadInfo downloadInfo;
    public boolean autoPay;
    public String bookVersion;
    public String position;
    public String[] chapterList;
    public int resultCode;
    public int resultMsgId;
    public int bookType;
    public boolean downloadAll;
    public String msg;
    public String chapterId;
    public String smsResult;
    public int status;
    public BookInfo bookInfo;
    public String filePath;
}
