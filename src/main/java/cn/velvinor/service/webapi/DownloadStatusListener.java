/*
 * Receives download-manager change maps and acts on each record by status. Status 8 stops tracking
 * the record and installs the file if its path ends in .apk. Status 16 or 4 stops tracking and
 * removes the record. Any other status is ignored.
 */
package cn.velvinor.service.webapi;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Map;
import java.util.Set;

class DownloadStatusListener implements DownloadChangeListener {
    final JsBridgeHandler service;

    DownloadStatusListener(JsBridgeHandler jsBridgeHandler) {
        this.service = jsBridgeHandler;
    }

    @Override
    public void downloadChanged(Map map) {
        // The raw map's values are cast to DownloadRecord, so any other value type throws.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            DownloadRecord downloadRecord = (DownloadRecord) entry.getValue();
            if (downloadRecord.status != 8) {
                if (downloadRecord.status == 16 || downloadRecord.status == 4) {
                    this.service.mDownloadManager.stopTracking(downloadRecord.id);
                    this.service.mDownloadManager.remove(downloadRecord.id);
                } else if (downloadRecord.status != 2 && downloadRecord.status == 4) {
                }
            } else {
                this.service.mDownloadManager.stopTracking(downloadRecord.id);
                // a finished download without a file path stops the scan
                if (downloadRecord.filePath == null || downloadRecord.filePath.equals("")) {
                    break;
                }
                // A non-empty path without the .apk suffix is left as it is.
                if (downloadRecord.filePath.endsWith(".apk")) {
                    this.service.installApk(downloadRecord.filePath);
                }
            }
        }
    }
}
