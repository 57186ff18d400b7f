package com.velvinor.kuaipansdk.openApi;

/**
 * Progress of one file download, in percent; 100 means done.
 */
public interface DownloadCallback {
    /**
     * downloadFile sends each percent at most once, rising, and 100 only after the file is closed.
     */
    void onProgress(int progress);
    void onError(String description);
}
