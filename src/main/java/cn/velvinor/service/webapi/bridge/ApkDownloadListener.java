/*
 * Reacts to batches of download changes by checking each changed record's status. For status 8 it
 * releases the record, shows a toast, and hands a finished .apk file to the system package
 * installer through the owning DownloadBridge's context. For statuses 16 and 4 it releases the
 * record and removes it. Records with any other status are left untouched.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;
import android.net.Uri;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.io.File;
import java.util.Map;
import java.util.Set;

class ApkDownloadListener implements DownloadChangeListener {

    final DownloadManager downloadManager;

    final String cachePath;

    final DownloadBridge owner;

    ApkDownloadListener(DownloadBridge bridge, DownloadManager downloadManager, String cachePath) {
        this.owner = bridge;
        this.downloadManager = downloadManager;
        this.cachePath = cachePath;
    }

    @Override
    public void downloadChanged(Map changes) {
        for (Map.Entry entry : (Set<Map.Entry>) changes.entrySet()) {
            DownloadRecord rec = (DownloadRecord) entry.getValue();
            if (rec.status == 8) {
                this.downloadManager.release(rec.id);
                this.owner.showToast("下载完成");
                // The path is rebuilt from cachePath plus only the file name of rec.filePath, so
                // cachePath must end with a separator. For example, "/cache/" and "/x/y/a.apk"
                // give "/cache/a.apk".
                String path = this.cachePath + new File(rec.filePath).getName();
                if ((path != null) && (path.endsWith(".apk"))) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        // Any failure to start the installer, such as no activity handling the
                        // intent, is swallowed silently and the loop moves on to the next record.
                        this.owner.mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else if ((rec.status == 16) || (rec.status == 4)) {
                // These statuses release the record and also remove it from the manager, so it is
                // not reported again.
                this.downloadManager.release(rec.id);
                this.downloadManager.remove(rec.id);
            }
        }
    }
}
