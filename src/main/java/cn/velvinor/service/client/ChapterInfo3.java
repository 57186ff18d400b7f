/*
 * Plain data holder for one chapter entry in a list, with fee, download, read and sync flags. It
 * also has a debug toString.
 */
package cn.velvinor.service.client;

public class ChapterInfo3 {
	public String bookId;
	public String chapterId;
	public String name;
	public int order;
	public int isDown;
	public int isFree;
	public int packOrder;
	public float fee;
	
	@Override
	public String toString() {
		return "bookchapter [bookId=" + bookId + ", id=" + chapterId  + ", name=" + name + ", order=" + order + ", isdown=" + isDown + ", isFree=" + isFree + ", packOrder=" + packOrder + ", fee=" + fee + "]";
	}
	public int chapterFee;
	public int downloadState;
	public int downloaded;
	public int feeType;
	public int isDownloaded;
	public int isRead;
	public float price;
	public float progress;
	public int status;
	public int syncState;
	public int wordCount;
}
