/*
 * Routes fragment messages on the handler's thread. what 0 clears needsFirstLoad and then handles
 * the file list, while 1 and 2 handle the list without clearing it. 789 starts and shows the
 * loading dialog unless it is already showing. Any other code is ignored.
 */
package cn.velvinor.cloud.download;

import android.os.Handler;
import android.os.Message;

class DownloadMessageHandler extends Handler {
    final /* synthetic */ NetDriveFragment host;

    DownloadMessageHandler(NetDriveFragment netDriveFragment) {
        this.host = netDriveFragment;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                host.needsFirstLoad = false;
                host.handleFileListMessage(message);
                return;
            case 1:
                host.handleFileListMessage(message);
                return;
            case 2:
                host.handleFileListMessage(message);
                return;
            case 789:
                if (!host.loadingDialog.isShowing()) {
                    host.loadingDialog.startLoading(host.loadingDialog);
                    host.loadingDialog.show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
