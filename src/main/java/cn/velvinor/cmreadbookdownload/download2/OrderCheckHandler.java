/*
 * Handles the order-check result for CMPackageDownloader, and only an arg1 of 200 is acted on. It
 * then takes msg.obj as the continuous-subscription flag, reports the purchase and records a
 * purchase statistic with the result's pay type. Any exception on that path, such as a null obj
 * failing to unbox, is printed and swallowed.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

/**
 * 订购结果回调
 */
class OrderCheckHandler extends Handler {
    final CMPackageDownloader downloader;

    OrderCheckHandler(CMPackageDownloader cmPackageDownloader) {
        this.downloader = cmPackageDownloader;
    }

    public void handleMessage(Message msg) {

        switch (msg.arg1) {
            case 200: {
                try {
                    boolean isContinue = (Boolean) msg.obj;
                    downloader.result.autoSubscribe = isContinue;

                    downloader.callback.onPurchased(downloader.result);
                    downloader.reportChapterStatistic(downloader.result.bookId, downloader.result.chapterId, "com.readingjoy.reader.book.purchase", downloader.result.payType);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
        }
    }

}
