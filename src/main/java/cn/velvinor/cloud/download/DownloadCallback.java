/*
 * Listener for one download row that posts each progress, error and completion event to the
 * fragment's handler as ProgressPostTask, ErrorToastTask or CompleteTask. Those tasks read the row
 * index and item kept here. The error message text is not passed on.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.scan.FileInfo;

class DownloadCallback implements TransferListener {
    final /* synthetic */ NetDriveFragment host;
    final /* synthetic */ int index;
    final /* synthetic */ FileInfo item;

    DownloadCallback(NetDriveFragment netDriveFragment, int index, FileInfo fileInfo) {
        this.host = netDriveFragment;
        this.index = index;
        this.item = fileInfo;
    }

    @Override // cn.velvinor.cloud.download.TransferListener
    public void onProgress(int percent) {
        host.handler.post(new ProgressPostTask(this, percent));
    }

    @Override // cn.velvinor.cloud.download.TransferListener
    public void onError(String message) {
        host.handler.post(new ErrorToastTask(this));
    }

    @Override // cn.velvinor.cloud.download.TransferListener
    public void onComplete(FileInfo fileInfo) {
        host.handler.post(new CompleteTask(this, fileInfo));
    }
}
