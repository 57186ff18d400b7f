/*
 * UI-thread task run when a download is cancelled; all it does is close the reader's progress
 * dialog.
 */
package cn.velvinor.iyd;

class CancelDownloadTask implements Runnable {
    final DownloadStatusListener parent;
    CancelDownloadTask(DownloadStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.dismissProgressDialog();
    }
}
