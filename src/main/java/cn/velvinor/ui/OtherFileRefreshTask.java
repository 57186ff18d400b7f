/*
 * Runnable that triggers a shelf refresh with true, using the context reached through its
 * DownloadChangeListener's owner.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtils;

class OtherFileRefreshTask implements Runnable {
    final DownloadChangeListener owner;

    OtherFileRefreshTask(DownloadChangeListener someDownloadChangeListener) {
        owner = someDownloadChangeListener;
    }

    @Override
    public void run() {
        ShelfUtils.notifyShelfRefresh(owner.owner.mContext, true);
    }
}
