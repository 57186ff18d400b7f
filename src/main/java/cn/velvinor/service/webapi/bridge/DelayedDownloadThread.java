/*
 * Waits 200 ms on its own thread, then posts a DelayedDownloadTask to the UI thread of the
 * bridge's context, which must be an IydBaseActivity; that task starts the download.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.app.IydBaseActivity;

class DelayedDownloadThread extends Thread {
    final DownloadBridge owner;
    final String bookId;
    final String chapterId;

    DelayedDownloadThread(DownloadBridge bridge, String bookId, String chapterId) {
        this.owner = bridge;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        try {
            // An interrupt only ends the wait early; the download is still posted.
            sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ((IydBaseActivity) this.owner.mContext).runOnUiThread(new DelayedDownloadTask(this));
        super.run();
    }
}
