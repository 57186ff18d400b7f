/*
 * Listener for CMPackageDownloader outcomes; each method receives the shared result object, for
 * example onDownloadReady once a download URL is known.
 */
package cn.velvinor.cmreadbookdownload.download2;

public interface PackageDownloadCallback {
    void onPurchased(PackageDownloadResult result);

    void onDownloadReady(PackageDownloadResult result);

    void onChapterLoaded(PackageDownloadResult result);

    void onNoNextChapter(PackageDownloadResult result);

    void onBookInfoMissing(PackageDownloadResult result);
}
