/*
 * Handles download-state callbacks from the download manager, one entry per task, and turns each
 * status into UI work on the owning BookActionListener. Each task's purpose tag decides how a
 * successful download is handled. For "OpenOtherFile" tasks, an epub is first unzipped into the
 * current book's unzip path; on failure the files are deleted, a failure message is posted and the
 * callback stops. Other successful files post a success message and refresh. Running tasks refresh
 * the shelf, pending ones reload the chapter, and failed or paused ones show an error toast and
 * are removed.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.service.util.FileUtils;
import com.readingjoy.downloadmanager.base.DownloadInfo;
import com.readingjoy.downloadmanager.base.DownloadObserver;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.Map;
import java.util.Set;

class DownloadChangeListener implements DownloadObserver {
    /**
     * Supplies every collaborator used here (download util and manager, message handler, context,
     * UI runner); the listener keeps no state of its own.
     */
    final BookActionListener owner;

    DownloadChangeListener(BookActionListener someBookActionListener) {
        owner = someBookActionListener;
    }

    @Override
    public void downloadChanged(Map map) {
        // Maps each download id to its purpose string and is looked up again for each entry.
        Map taskPurpose = owner.downloadUtil.getTaskTags();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            DownloadInfo downloadInfo = (DownloadInfo) entry.getValue();

            if (downloadInfo.status == DownloadManager.STATUS_SUCCESSFUL) {
                // Tracking stops for every successful download, whatever its purpose tag.
                owner.mDownloadManager.stopTracking(downloadInfo.id);
                if (((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("OpenOtherFile")) {
                    String downloadedFilePath = downloadInfo.filePath;
                    // Lower-casing first means ".EPUB" also counts as an epub.
                    boolean isEpub = downloadedFilePath.toLowerCase().endsWith(".epub");

                    if (isEpub) {
                        File epubFile = new File(downloadedFilePath);
                        File epubUnzippedFile = new File(owner.getUnzipPath(owner.currentBookId));

                        // The target comes from owner.currentBookId at callback time, not from the
                        // download info.
                        boolean isEpubOK = FileUtils.unzip(downloadedFilePath, owner.getUnzipPath(owner.currentBookId));

                        // Removes the archive and any partial extraction so nothing half-unpacked
                        // is left.
                        if (!isEpubOK) {
                            if (epubFile.exists())
                                epubFile.delete();
                            if (epubUnzippedFile.exists()) {
                                owner.deleteFiles(epubUnzippedFile);
                            }

                            Message epubUnziperrMessage = owner.messageHandler.obtainMessage();
                            epubUnziperrMessage.what = 0;
                            File downloadFileInst = new File(downloadInfo.filePath);
                            epubUnziperrMessage.obj = downloadFileInst.getName() +
                                    owner.mContext.getString(R.string.bookActionListener_bookDownloadComplete_epub_not_support);
                            epubUnziperrMessage.sendToTarget();
                            owner.runOnUi(new EpubFailRefreshTask(this));
                            // Returning ends the whole callback, so any later entries in this map
                            // are not handled in this call.
                            return;
                        }
                    }

                    // Reached by non-epub files and by epubs that unzipped successfully.
                    Message otherFileMessage = owner.messageHandler.obtainMessage();
                    otherFileMessage.what = 0;
                    File downloadOtherFileInst = new File(downloadInfo.filePath);
                    otherFileMessage.obj = downloadOtherFileInst.getName() +
                            owner.mContext.getString(R.string.bookActionListener_bookDownloadComplete_other_file_success);
                    otherFileMessage.sendToTarget();
                    owner.runOnUi(new OtherFileRefreshTask(this));
                    continue;
                }
                if (((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("bookshelfDownload")) {
                }
                // Successes with any other purpose only stop being tracked.
                continue;
            }

            // Only FAILED or PAUSED entries skip this block and reach the error handling below.
            if (downloadInfo.status != DownloadManager.STATUS_FAILED && downloadInfo.status != DownloadManager.STATUS_PAUSED) {
                if (downloadInfo.status == DownloadManager.STATUS_RUNNING) {
                    if (((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("OpenOtherFile")
                            || !((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("bookshelfDownload")) {
                    }
                    owner.runOnUi(new RefreshShelfTask(this));
                    continue;
                }
                if (downloadInfo.status != DownloadManager.STATUS_PAUSED && downloadInfo.status == DownloadManager.STATUS_PENDING) {
                    if (((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("OpenOtherFile")
                            || !((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("bookshelfDownload")) {
                    }
                    owner.runOnUi(new ReloadChapterTask(this));
                }
                // Statuses other than running or pending get no handling here.
                continue;
            }

            if (((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("OpenOtherFile")
                    || !((String) taskPurpose.get(downloadInfo.id)).equalsIgnoreCase("bookshelfDownload")) {
            }
            // Paused downloads are handled the same way as failed ones: an error toast, then
            // tracking stops and the task is removed.
            owner.runOnUi(new ToastTextTask(owner, owner.mContext.getString(R.string.str_common_download_error)));
            owner.mDownloadManager.stopTracking(downloadInfo.id);
            owner.mDownloadManager.remove(downloadInfo.id);
        }
    }
}
