/*
 * Does the same checks and forwarding as QueueDownloadAdapter but writes no log lines and reports
 * its own codes: 609 for a null info and 610 for an empty book id, in both cases without calling
 * onDownloadFinished.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.download.BookDownloadInfo;
import cn.velvinor.bookdownload.download.DownloadCallback;

class QueueQuietAdapter implements DownloadCallback {
    final BookDownloadService downloadService;

    QueueQuietAdapter(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onDownloadUpdated(BookDownloadInfo info) {
        if (info == null) {
            downloadService.showToast("错误码:" + ErrorCodes.errQueueQuietNull);
            return;
        }

        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.showToast("错误码:" + ErrorCodes.errQueueQuietNoBookId);
            return;
        }

        downloadService.onDownloadFinished(info);
    }
}
