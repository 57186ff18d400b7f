/*
 * Plain data holder for one chapter: its ids, order, fee flags, download state and optional
 * content. The only behaviour is a debug toString.
 */
package cn.velvinor.service.client;

public class ChapterInfo2 {

	public String bookId;
	public String chapterId;
	public String cmBookId;
	public String cmChapterId;
	public String name;
	public int order;
	public int isDown;
	public int isFree;
	public int packOrder;
	public float fee;
	
	public boolean downloaded;
	public String chapterUrl;
	public long updateTime;


	@Override
	public String toString() {
		return "bookchapter [bookId=" + bookId + ", chapterId=" + chapterId  + ", cmBookId=" + cmBookId + ", cmChapterId=" + cmChapterId + ", name=" + name + ", order=" + order + ", isdown=" + isDown + ", isFree=" + isFree + ", packOrder=" + packOrder + ", fee=" + fee + "]";
	}
	public long chapterWords;
	public String content;
	public int downloadState;
	public long fileSize;
	public String format;
	public String labId;
	public boolean needFee;
	public float price;
	public int saved;
	public int status;
}
