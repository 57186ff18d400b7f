/*
 * Plain data holder for one report about a book: the book, its data file name, MD5 and URLs, a
 * reason, and the reporting user.
 */
package cn.velvinor.service.client;

public class BookReport {
	public String bookId;
	public String dataName;
	public String dataMd5;
	public String dataUrl;
	public String updateUrl;
	public String bookName;
	public long date;
	public String reason;
	public String user;
	public String userId;
}
