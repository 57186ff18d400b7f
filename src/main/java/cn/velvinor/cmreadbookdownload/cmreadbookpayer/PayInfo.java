/*
 * Serializable record of one purchase request that CMBookPayer routes. isContinue selects the
 * background broadcast, and isBeginPage with isContinue false means no subscribe screen opens.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import java.io.Serializable;

import cn.velvinor.service.client.BookInfo;

public class PayInfo implements Serializable {
    public String flag;

    public String bookId;
    public String chapterId;
    // 内容Id
    public String contentId;
    // 内容章节Id
    public String contentChapterId;
    public String fee;
    public boolean isPaid;
    public BookInfo bookInfo;
    public boolean isDownloadReady;

    public boolean isBeginPage = false;
    // 是否需要连续订阅
    public boolean isContinue = false;
}
