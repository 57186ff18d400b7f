/*
 * Runs one download. It saves status 1 for the item, posts a reset of the row to 0, then calls the
 * client with the URL, the local path and a progress listener. Finally it posts the finish task
 * with whatever the client returned. Both posts go to the fragment's handler, so UI work happens
 * on that handler's thread.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.FileInfo;

class DownloadTask implements Runnable {
    final /* synthetic */ NetDriveFragment host;
    final /* synthetic */ FileInfo item;
    final /* synthetic */ int index;
    final /* synthetic */ com.baidu.b.g client;
    final /* synthetic */ String url;
    final /* synthetic */ String path;

    DownloadTask(NetDriveFragment netDriveFragment, FileInfo fileInfo, int index, com.baidu.b.g downloadClient, String remoteUrl, String localPath) {
        this.host = netDriveFragment;
        this.item = fileInfo;
        this.index = index;
        this.client = downloadClient;
        this.url = remoteUrl;
        this.path = localPath;
    }

    @Override // java.lang.Runnable
    public void run() {
        DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, item.filePath, 1, host.platform);
        host.handler.post(new RefreshAdapterTask(this));
        com.baidu.b.f result = client.a(url, path, new DownloadProgressListener(this));
        host.handler.post(new DownloadFinishTask(this, result));
    }
}
