package cn.velvinor.cmreadbookdownload.download2;

/**
 * Receives progress of a package download and its purchase, all reported through a
 * PackageDownloadResult.
 */
public interface PackageDownloadCallback {
    void onPurchased(PackageDownloadResult result);

    void onDownloadReady(PackageDownloadResult result);

    void onDownloadFailed(PackageDownloadResult result);

    void onDownloadProgress(PackageDownloadResult result);

    void onDownloadFinished(PackageDownloadResult result);
}
