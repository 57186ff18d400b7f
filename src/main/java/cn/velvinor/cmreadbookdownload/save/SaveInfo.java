/*
 * Input for a whole-book save: the file to transform, the ids, and the book metadata used to build
 * or update the shelf record.
 */
package cn.velvinor.cmreadbookdownload.save;

import cn.velvinor.service.client.BookInfo;

public class SaveInfo {
    public SaveInfo() {
    }

    public String bookId;
    public String cmBookId;
    public String filePath;
    public String chapterId;
    public String cmChapterId;
    
    public BookInfo bookInfo;
    
    public boolean autoBuy = false;
    public int order;

}
