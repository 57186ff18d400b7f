package cn.velvinor.cloud.download;

class ProgressPostTask implements Runnable {
    final /* synthetic */ DownloadCallback listener;
    final /* synthetic */ int percent;

    ProgressPostTask(DownloadCallback downloadCallback, int i) {
        this.listener = downloadCallback;
        this.percent = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        listener.host.setDownloadProgress(listener.index, percent);
    }
}
