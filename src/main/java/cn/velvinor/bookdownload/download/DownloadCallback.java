/*
 * Receives the same BookDownloadInfo after each status or progress change.
 */
package cn.velvinor.bookdownload.download;

public interface DownloadCallback {
    void onDownloadUpdated(BookDownloadInfo info);
}
