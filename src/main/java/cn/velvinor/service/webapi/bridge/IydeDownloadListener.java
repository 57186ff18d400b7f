/*
 * Watches the DownloadManager that startIydeDownload enqueued into and reacts to each changed
 * record. Status 8 stops tracking, shows a toast, looks for a cover and unpacks the file into the
 * book's epub directory. Statuses 16 and 4 stop tracking and remove the record, and any other
 * status is left alone.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.bookload.BookImporter;
import cn.velvinor.webreader.epub.CoverFinder;
import cn.velvinor.webreader.epub.CoverResult;
import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class IydeDownloadListener implements DownloadChangeListener {
    final DownloadBridge bridge;
    final String bookId;
    final JSONObject bookObject;
    final String cachePath;
    final DownloadManager downloadManager;

    IydeDownloadListener(DownloadBridge downloadBridge, DownloadManager downloadManager, String bookId, String cachePath, JSONObject bookObject) {
        this.bridge = downloadBridge;
        this.downloadManager = downloadManager;
        this.bookId = bookId;
        this.cachePath = cachePath;
        this.bookObject = bookObject;
    }

    @Override
    public void downloadChanged(Map changes) {
        for (Map.Entry entry : (Set<Map.Entry>) changes.entrySet()) {
            DownloadRecord downloadRecord = (DownloadRecord) entry.getValue();
            if (downloadRecord.status == 8) {
                this.downloadManager.stopTracking(downloadRecord.id);
                this.bridge.showToast("下载完成");
                // The file is read as cachePath plus the downloaded file's name, so the record's
                // file is expected inside cachePath. The target is the path from getEpubPath.
                String toDirPath = BookManager.getEpubPath(this.bookId);
                File file = new File(downloadRecord.filePath);
                CoverResult coverResult = CoverFinder.findCover(this.cachePath + file.getName(), BookManager.coverCacheDir);
                // Unpacking receives a ReadActionListener holding this listener and the cover
                // result.
                BookImporter.getInstance(ReadingJoyApp.app).unpackBook(this.cachePath + file.getName(), toDirPath, true, new ReadActionListener(this, coverResult));
            } else if (downloadRecord.status == 16 || downloadRecord.status == 4) {
                this.downloadManager.stopTracking(downloadRecord.id);
                this.downloadManager.remove(downloadRecord.id);
            }
        }
    }
}
