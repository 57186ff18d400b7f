/*
 * Forwards a book download update, with logging, to the service's onDownloadFinished after
 * checking that the info and its book id are present. A null info shows code 607 and an empty id
 * shows 608, and in those cases the update is dropped.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.download.BookDownloadInfo;
import cn.velvinor.bookdownload.download.DownloadCallback;

class QueueDownloadAdapter implements DownloadCallback {
    final BookDownloadService downloadService;

    QueueDownloadAdapter(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onDownloadUpdated(BookDownloadInfo info) {
        downloadService.log("downloadBookInQueue  onDownloadFinished start");
        if (info == null) {
            downloadService.log("downloadBookInQueue  onDownloadFinished info = null");
            downloadService.showToast("错误码:" + ErrorCodes.errQueueFinishedNull);
            return;
        }

        // contentEquals compares the id's characters, so only an empty string matches here.
        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.log("downloadBookInQueue  onDownloadFinished info.bookId = null");
            downloadService.showToast("错误码:" + ErrorCodes.errQueueFinishedNoBookId);
            return;
        }

        downloadService.onDownloadFinished(info);
    }
}
