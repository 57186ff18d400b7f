package cn.velvinor.service.webapi.bridge;

import android.content.Intent;
import android.net.Uri;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Reacts to batched download changes: on status 8 it opens a finished .apk, and on status 16 or 4
 * it drops the record.
 */
class ApkDownloadListener implements DownloadChangeListener {

    final DownloadManager downloadManager;

    final String cachePath;

    final DownloadBridge owner;

    ApkDownloadListener(DownloadBridge paramDownloadManager, DownloadManager paramString1, String paramString2) {
        this.owner = paramDownloadManager;
        this.downloadManager = paramString1;
        this.cachePath = paramString2;
    }

    @Override
    public void downloadChanged(Map paramMap) {
        // The map is raw, so every value is cast to DownloadRecord; any other value type throws
        // ClassCastException.
        for (Map.Entry localEntry : (Set<Map.Entry>) paramMap.entrySet()) {
            DownloadRecord rec = (DownloadRecord) localEntry.getValue();
            if (rec.status == 8) {
                this.downloadManager.release(rec.id);
                this.owner.showToast("下载完成");
                // Only the file name is kept and appended straight onto cachePath, so cachePath
                // must end with a separator.
                String path = this.cachePath + new File(rec.filePath).getName();
                if ((path != null) && (path.endsWith(".apk"))) {
                    // If no activity accepts the install intent, the exception is swallowed and
                    // only the toast remains.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        this.owner.mContext.startActivity(intent);
                    } catch (Exception paramMap2) {
                    }
                }
            } else if ((rec.status == 16) || (rec.status == 4)) {
                // The record is released before it is removed.
                this.downloadManager.release(rec.id);
                this.downloadManager.remove(rec.id);
            }
        }
    }
}
