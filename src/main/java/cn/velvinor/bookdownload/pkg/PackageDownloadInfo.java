/*
 * Carries one package download's request and result state as public fields, and is handed whole to
 * every listener callback.
 */
package cn.velvinor.bookdownload.pkg;

import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.DownloadInfo;

public class PackageDownloadInfo {
	public DownloadInfo downloadInfo;
	public BookInfo bookInfo;
	public String message;
	public String notice;
	public String[] urls;
	public String extra;
	public String orderParam;
	public String buyChapterId;
	public String bookId;
	public String title;
	public String netText;
	public int netTag;
	public boolean autoBuy;
	public boolean isMemberPack;
	public boolean autoDownload;
	public boolean preload;
	public boolean enabled;
	public boolean needConfirm;
	/**
	 * retryCount and showOpenMember are given explicit initial values, but these equal Java's
	 * defaults of 0 and false.
	 */
	public int retryCount = 0;
	public boolean showOpenMember = false;
	public String channelCode;
	public int downloadType;
	/**
	 * Unlike every other String field here, which starts as null, refParam starts as an empty
	 * string.
	 */
	public String refParam = "";
	// 以下由 BookDownloadService 设置并转交支付与整本下载，下载请求本身不用
	public boolean autoPay;
	public String bookVersion;
	public String position;
	public int bookType;
	public boolean downloadAll;
	public boolean isFirstPackage;
	public boolean paid;
}
