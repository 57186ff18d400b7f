/*
 * Shows the short toast that a single book download is done, then refreshes the shelf with true,
 * reaching the context through the listener's own BookActionListener owner.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtils;
import android.widget.Toast;

class DownloadDoneToastTask implements Runnable {
    final DownloadChangeListener owner;

    DownloadDoneToastTask(DownloadChangeListener someDownloadChangeListener) {
        owner = someDownloadChangeListener;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(R.string.single_book_download_done, Toast.LENGTH_SHORT).show();
        ShelfUtils.notifyShelfRefresh(owner.owner.mContext, true);
    }
}
