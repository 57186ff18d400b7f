/*
 * Holds the data of one book row that BookListAdapter reads in getView; a clickCount or
 * chapterCount of -1 hides that count, and downloadStatus is package-private so the adapter sets
 * it.
 */
package cn.velvinor.bookcity;

/**
 * 书籍列表Item类，缓存每条记录的数据。
 * 
 */
public class BookListItem {

	public String bookId;
	public String cmBookId;
	public String chapterId;
	public String cmChapterId;
	public String name;
	public String author;
	public String shortDesc;
	public String category; // 类型

	public String info;

	public String coverPath;
	public int defaultCoverRes;
	int downloadStatus; // 1为下载中，3为下载失败

	public String sourceName;
	/**
	 * A value of -1 hides the click count and scales the cover to 80 percent.
	 */
	public int clickCount;// 点击次数
	public int chapterCount; // 章节数
	public int viewCount;  // 阅读数
	public int order;
	public String tagsText;

	public String sourceUrl;

}
