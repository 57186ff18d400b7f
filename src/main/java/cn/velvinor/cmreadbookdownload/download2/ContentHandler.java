/*
 * Dispatches the content-lookup result for CMPackageDownloader by msg.arg1 and writes into the
 * downloader's shared result and extras fields. Code 0 records the purchase and download details
 * and reports readiness. Four token codes mark a whole-book order and request a new access token
 * through tokenHandler, and 2016 reports the purchase and asks for book info. Any other code shows
 * a failure toast, and every branch ends by sending the download broadcast.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

/**
 * 解析内容信息回调
 */
class ContentHandler extends Handler {
    final CMPackageDownloader downloader;

    ContentHandler(CMPackageDownloader cmPackageDownloader) {
        this.downloader = cmPackageDownloader;
    }

    public void handleMessage(Message msg) {
        CMPackageDownloader.log("getContentHandler start");
        // Stored on the downloader, so later steps read the same bundle.
        downloader.extras = msg.getData();

        if (downloader.extras != null) {
            switch (msg.arg1) {
                case 0: {
                    if (downloader.result != null) {
                        downloader.result.isPurchased = true;
                        downloader.result.url = downloader.extras.getString("downloadUrl");
                        // Without a download URL nothing more is filled in and onDownloadReady is
                        // not called, although isPurchased is already true.
                        if (downloader.result.url != null) {
                            downloader.result.transactionId = downloader.extras.getString("transactionId");
                            downloader.result.size = downloader.extras.getLong("size");
                            downloader.result.mimeType = downloader.extras.getString("mimeType");
                            if (downloader.callback != null) {
                                downloader.callback.onDownloadReady(downloader.result);
                            }
                        }
                    }
                    break;
                }
                case 9001:
                case 9003:
                case 9009:
                case 9008: {
                    // A missing result skips the token request, but the broadcast below is still
                    // sent.
                    if (downloader.result == null) {
                        break;
                    }
                    downloader.result.subscribeTag = "subscribe_downlad";
                    downloader.result.payType = "5";
                    downloader.requestAccessToken(downloader.tokenHandler);
                    break;
                }
                // Re-initialises the SDK through initObleTec and shows a failure toast; no retry
                // happens here.
                case 90013: {
                    CMPackageDownloader.log("getContentHandler 9013");
                    CMPackageDownloader.initObleTec();
                    downloader.showToast(ReadingJoyApp.app,"下载失败，请稍后重试！");
                    break;
                }
                case 2016: {
                    if (downloader.result == null) {
                        break;
                    }
                    downloader.result.subscribeTag = "subscribe_downlad";
                    downloader.result.payType = "5";
                    if (downloader.callback != null) {
                        downloader.callback.onPurchased(downloader.result);
                    }
                    // Runs after onPurchased, so the callback sees the result before book info is
                    // requested.
                    downloader.requestBookInfo(downloader.result.bookId);

                    break;
                }
                default: {
                    downloader.showToast(ReadingJoyApp.app,"下载失败，请稍后重试！");
                    break;
                }
            }
        } else {
            downloader.showToast(ReadingJoyApp.app,"下载失败，请稍后重试！");
        }
        // Reached on every path, failures included, so listeners hear about each outcome.
        downloader.sendDownloadBroadcast(ReadingJoyApp.app);
        CMPackageDownloader.log("getContentHandler end");
    }
}
