/*
 * Callback pair that tells a caller whether a chapter download succeeded or failed.
 */
package cn.velvinor.bookdownload.chapter;

public interface ChapterCallback {
    public void onChapterReady(final DownloadInfo downloadInfo);
    public void onChapterFailed(final DownloadInfo downloadInfo);
}
