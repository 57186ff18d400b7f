/*
 * Receives the DownloadResult that BookDownloader and its listener update, passed again at each
 * status change.
 */
package cn.velvinor.cmreadbookdownload.download;

public interface DownloadCallback {
    void onResult(DownloadResult downloadInfo);
}
