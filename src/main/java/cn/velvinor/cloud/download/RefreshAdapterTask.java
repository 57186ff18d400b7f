/*
 * Resets the row's progress to 0 when the download starts, but only if the fragment has an
 * adapter.
 */
package cn.velvinor.cloud.download;

class RefreshAdapterTask implements Runnable {
    final /* synthetic */ DownloadTask task;

    RefreshAdapterTask(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (task.host.adapter != null) {
            task.host.setDownloadProgress(task.index, 0);
        }
    }
}
