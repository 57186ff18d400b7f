/*
 * Relays package downloader callbacks to the download service. The failure and limit callbacks
 * check for null info and an empty book id and show codes 603 to 606 when the info is bad. The
 * recharge and urls-ready callbacks pass the info straight to payBook and downloadBook.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.pkg.PackageDownloadInfo;
import cn.velvinor.bookdownload.pkg.PackageDownloadListener;

class PackageDownloadAdapter implements PackageDownloadListener {
    final BookDownloadService downloadService;

    PackageDownloadAdapter(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onDownloadFailed(PackageDownloadInfo info) {
        downloadService.log("downloadPackage  PackageDownloader onPackageDownloadFail");
        if (info == null) {
            downloadService.log("downloadPackage  PackageDownloader onPackageDownloadFail info = null");
            downloadService.showToast("错误码:" + ErrorCodes.errPackageInfoNull);
            return;
        }
        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.log("downloadPackage  PackageDownloader onPackageDownloadFail info.bookId  = null");
            downloadService.showToast("错误码:" + ErrorCodes.errPackageBookIdNull);
            return;
        }
        // A failure for a book that the receiver has put on the cancelled list is dropped without
        // calling the service, so a user cancel does not also produce a failure report.
        if (!downloadService.cancelledBookIds.contains(info.bookId)) {
            downloadService.log("downloadPackage  PackageDownloader onPackageDownloadFail mCancleBookList contains");
            downloadService.onPackageDownloadFail(info);
        }
        downloadService.log("downloadPackage  PackageDownloader onPackageDownloadFail end");
    }

    @Override
    public void onLimitReached(PackageDownloadInfo info) {
        downloadService.log("downloadPackage  PackageDownloader onNoChapter start");
        if (info == null) {
            downloadService.log("downloadPackage  PackageDownloader onNoChapter info = null");
            downloadService.showToast("错误码:" + ErrorCodes.errPackageNoChapter);
            return;
        }
        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.log("downloadPackage  PackageDownloader onNoChapter info.bookId = null");
            downloadService.showToast("错误码:" + ErrorCodes.errPackageNoChapterBookId);
            return;
        }
        downloadService.onNoChapter(info);
        downloadService.log("downloadPackage  PackageDownloader onNoChapter end");
    }

    @Override
    public void onRechargeRequired(PackageDownloadInfo info) {
        // No validation here; a null info goes to payBook as is.
        downloadService.log("downloadPackage  PackageDownloader onPayNeed");
        downloadService.payBook(info);
    }

    @Override
    public void onUrlsReady(PackageDownloadInfo info) {
        // Also unvalidated; this callback moves the book on to downloadBook.
        downloadService.log("downloadPackage  PackageDownloader onPackageDownloadFinished");
        downloadService.downloadBook(info);
    }
}
