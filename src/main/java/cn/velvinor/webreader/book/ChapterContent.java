package cn.velvinor.webreader.book;

/**
 * Html of one chapter plus the url its relative links resolve against.
 */
public class ChapterContent {
	public String content;
	/**
	 * Ends with the separator, so relative hrefs resolve inside the chapter's folder.
	 */
	public String baseUrl;
}
