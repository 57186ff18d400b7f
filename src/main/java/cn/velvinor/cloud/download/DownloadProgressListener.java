/*
 * Progress hook for the download client. eQ returns a fixed 500, and each a(done, total) call
 * posts a ProgressUpdateTask to the fragment's handler.
 */
package cn.velvinor.cloud.download;

class DownloadProgressListener extends com.baidu.b.j {
    final /* synthetic */ DownloadTask task;

    DownloadProgressListener(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override // com.baidu.b.j
    public long eQ() {
        return 500L;
    }

    @Override // com.baidu.b.j
    public void a(long done, long total) {
        task.host.handler.post(new ProgressUpdateTask(this, done, total));
    }
}
