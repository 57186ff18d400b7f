/*
 * Listener for one download row that passes progress, error and completion to the fragment's
 * handler. The runnables that do the work therefore run on the handler's thread, using the row
 * index and item captured here. onError does not pass on its message text.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.scan.FileInfo;

class AltDownloadCallback implements TransferListener {
    final /* synthetic */ NetDriveFragment host;
    final /* synthetic */ int index;
    final /* synthetic */ FileInfo item;

    AltDownloadCallback(NetDriveFragment netDriveFragment, int index, FileInfo fileInfo) {
        this.host = netDriveFragment;
        this.index = index;
        this.item = fileInfo;
    }

    @Override // cn.velvinor.cloud.download.TransferListener
    public void onProgress(int percent) {
        host.handler.post(new ProgressUpdater(this, percent));
    }

    @Override // cn.velvinor.cloud.download.TransferListener
    public void onError(String message) {
        host.handler.post(new ShowCopiedToast(this));
    }

    @Override // cn.velvinor.cloud.download.TransferListener
    public void onComplete(FileInfo fileInfo) {
        host.handler.post(new CopyFileTask(this, fileInfo));
    }
}
