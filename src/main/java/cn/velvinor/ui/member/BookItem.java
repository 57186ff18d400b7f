/*
 * Mutable record for one shelf book, holding its identifiers, cover links, status flags, reading
 * progress and position info. All fields are public and set directly by callers.
 */
package cn.velvinor.ui.member;

import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.bookcity.ItemPositionFlag;

public class BookItem
{
    public boolean checked;
    public String bookname;
    public String subtitle;
    public String bookId;
    public String url;
    public String coverUrl;
    public String picUrl;
    public BookTagFlag bookDetail;
    public boolean isNew;
    public boolean isTop;
    public boolean isFinished;
    public boolean isHidden;
    public boolean isOnline;
    public boolean isLocal;
    public boolean isDownloaded;
    public int progress;
    /**
     * This is a boxed Long, so it stays null until a read time is assigned.
     */
    public Long lastReadTime;
    public ItemPositionFlag chapterInfo;
    public int sortIndex;
    public int updateNum;

    public BookItem()
    {
        this.updateNum = 0;
    }

    @Override
    public String toString()
    {
        // No separator is placed between the parts; for example, name "A" and picUrl "b" give
        // "bookname = Apicurl = b".
        return "bookname = " + this.bookname + "picurl = " + this.picUrl;
    }
}
