/*
 * Plain data holder for one shelf grid entry, filled by other code and read by ShelfAdapter when
 * it binds a row. Its fields are public and mutable: the adapter sets finished when a download
 * reaches 100, and CheckBoxClickListener writes checked. In ShelfAdapter.replaceItems, an entry
 * with a null bookname counts as a free slot.
 */
package cn.velvinor.ui.member;

import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.bookcity.ItemPositionFlag;

public class BookItem2 {
	public String sourceType;
	public boolean hidden;
	public boolean paused;
	public String bookname;
	public String coverUrl;
	public String url;
	public boolean finished;
	public int updateNum = 0;
	public String extra;
	public BookTagFlag category;
	public String bookId;
	public ItemPositionFlag edgeFlag;
	public int progress;
	public boolean checked;
	public boolean pinned;
	public Long timestamp;
	public boolean downloading;
	public boolean showNewMark;
	public boolean showTopMark;
	public int sortOrder;

	/**
	 * Joins the two values with no separator, so "A" with "x.png" gives "bookname = Apicurl =
	 * x.png".
	 */
	public String toString() {
		String str = "bookname = " + this.bookname;
		str += "picurl = " + this.coverUrl;
		return str;
	}
}
