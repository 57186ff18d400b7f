/*
 * Public-field record for one synced bookmark entry, holding the book, chapter, start offset,
 * progress and the action applied to it.
 */
package cn.velvinor.cloud;

public class CloudChapterInfo {
	public String namespace;
	public String keyword;
	public String resourceName;
	public String action;
	public String chapterId;
	public int type;
	public long startOffset;
	public long createTime;
	public String chapterName;
	public float progress;

	/** The book a bookmark belongs to: the server's resourceId, kept in namespace. */
	public String getBookId() {
		return namespace;
	}
}
