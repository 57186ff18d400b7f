/*
 * Per-download output state. downloadPackage creates it and the handlers fill it.
 * ChapterInfoHandler sets jsonStr, chapterName and order. subscribeTag and payType record which
 * action TokenHandler must replay.
 */
package cn.velvinor.cmreadbookdownload.download2;

import cn.velvinor.service.client.BookInfo;

public class PackageDownloadResult {
	public int status = 0;
	public int order;
	public long size;
	public String url;
	public String bookId;
	public String cmBookId;
	public String fileName;
	public String chapterId;
	public String cmChapterId;
	public boolean isBeginPage = false;
	public boolean isDownloadAllChapter;
	public boolean isPurchased;
	public BookInfo bookInfo;
	public String transactionId;
	public String mimeType;
	public String chapterName;
	public String subscribeTag; 
	public String payType;
	public boolean autoSubscribe = false;
	public String refParam = "";
	public String jsonStr;
}
