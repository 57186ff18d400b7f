/*
 * Posted to the fragment's handler once the download client returns. It saves status -1 for the
 * item's path and platform and refreshes the adapter if there is one. When the client result is
 * non-null and its bas field is nonzero, it also shows the download-error toast with the file name
 * and refreshes again.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class DownloadFinishTask implements Runnable {
    final /* synthetic */ DownloadTask task;
    final /* synthetic */ com.baidu.b.f result;

    DownloadFinishTask(DownloadTask downloadTask, com.baidu.b.f downloadResult) {
        this.task = downloadTask;
        this.result = downloadResult;
    }

    @Override // java.lang.Runnable
    public void run() {
        DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, task.item.filePath, -1, task.host.platform);
        if (task.host.adapter != null) {
            task.host.adapter.notifyDataSetChanged();
        }
        if (result != null && result.bas != 0) {
            CustomToast.makeText(String.format(ReadingJoyApp.app.getString(R.string.str_disk_download_error), task.item.fileName), Toast.LENGTH_SHORT).show();
            task.host.adapter.notifyDataSetChanged();
        }
    }
}
