/*
 * Passes one percent value from DownloadCallback to the fragment's progress setter for the
 * captured row index.
 */
package cn.velvinor.cloud.download;

class ProgressPostTask implements Runnable {
    final /* synthetic */ DownloadCallback listener;
    final /* synthetic */ int percent;

    ProgressPostTask(DownloadCallback downloadCallback, int percent) {
        this.listener = downloadCallback;
        this.percent = percent;
    }

    @Override // java.lang.Runnable
    public void run() {
        listener.host.setDownloadProgress(listener.index, percent);
    }
}
