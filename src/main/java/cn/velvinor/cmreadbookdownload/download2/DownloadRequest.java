/*
 * Caller's input to downloadPackage. Its flags select the whole-book, begin-page, end-page or
 * current-chapter path. downloadPackage fills bookInfo, and chapter ids may be replaced with
 * looked-up ones.
 */
package cn.velvinor.cmreadbookdownload.download2;

import cn.velvinor.service.client.BookInfo;

public class DownloadRequest {
	public int status = 0;
	public int order;
	public String bookId;
	public String cmBookId;
	public String chapterId;
	public String cmChapterId;
	public boolean isEndPage = false;
	public boolean isBeginPage = false;
	/**
	 * Defaults to true, so a plain chapter request reads the given chapter directly.
	 */
	public boolean isDownloadCurChapter = true;
	public boolean isDownloadAllChapter;
	public boolean isPurchased;
	public BookInfo bookInfo;
	public String subscribeTag;
	public String payType;
	public boolean autoSubscribe = false;
	public String refParam = "";
}
