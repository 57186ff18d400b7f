/*
 * Plain Handler that keeps a reference to the download service; it adds no message handling.
 */
package cn.velvinor.bookdownload;

import android.os.Handler;

class ServiceHandler extends Handler {
    final BookDownloadService downloadService;

    ServiceHandler(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }
}
