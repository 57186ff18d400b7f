/*
 * Serializable description of a payment request. It is passed as an extra to the dialog or quick
 * payment activity, read back from the result intent, and its fields are copied into the
 * PayResult.
 */
package cn.velvinor.bookdownload.order;

import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.DownloadInfo;

import java.io.Serializable;

public class PayInfo implements Serializable{
    public String bookId;
    public boolean vip;
    public String payData;
    public String payMethod;
    public DownloadInfo downloadInfo;
    public String rechargeNotice;
    public boolean autoPay;
    public boolean paid = false;
    public String bookVersion;
    public String position;
    public String[] chapterList;
    public int bookType;
    public boolean downloadAll;
    public String chapterId;
    /**
     * Set by payBook and read by handlePayResult to choose between result codes 102 and 101.
     */
    public boolean isShowDialog;
    public BookInfo bookInfo;
}
