/*
 * Shared output of one save, passed to the transformer and updated by the handlers. Status is 0 at
 * first, 1 once the book is recorded, and 2 on failure with errorMessage set.
 */
package cn.velvinor.cmreadbookdownload.save;

import cn.velvinor.service.client.BookInfo;

public class SaveResult {
    public SaveResult() {
    }

    public String bookId;
    public String cmBookId;
    public String url;
    
    public String chapterId;
    public String cmChapterId;

    public BookInfo bookInfo;
    public int status = 0;
    //下载提示
    public String errorMessage;
    public int progress;
    public boolean autoBuy = false;
}
