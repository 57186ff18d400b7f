/*
 * Serializable record of one book or list entry; each string field starts empty rather than null,
 * and toString prints a subset of the fields for logs.
 */
package cn.velvinor.bookcity;

import java.io.Serializable;

public class BookListInfo implements Serializable {
    public String bookId = "";
    public String name = "";
    public String author = "";
    public String bookStatus = "";

    public String url = "";
    public long date;
    public int state;
    public String icon = "";
    public int rank;
    public int sortId = 0;
    public int type;
    public String description = "";
    public long size;
    public String sourceName = "";
    public BookTagFlag tagFlag;
    // 存放书籍标签整体的Text 
    public String tag = "";
    public String extraInfoA = "";
    public String extraInfoB = "";
    public String extraInfoC = "";

    public ItemPositionFlag positionFlag;
    public String sortLetter = "";
    /**
     * Starts at -1 until a download id is set.
     */
    public long downloadId = -1;
    public String extraInfoD = "";

    @Override
    public String toString() {

        // Leaves out state, type, rank, description, source, flags and the extra info fields.
        return "BookList [bookid=" + bookId + ", name=" + name + ", author="
                + author + ", url=" + url + ", date=" + date + ", icon="
                + icon + ", sortId=" + sortId + ", size=" + size + ", tag="
                + tag + ", sortLetter=" + sortLetter + ", downloadId="  + downloadId + "]" ;
    }

}
