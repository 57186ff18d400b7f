/*
 * Runnable that asks the shelf to refresh with true, using the context reached through its owner's
 * owner.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtils;

class EpubFailRefreshTask implements Runnable {
    final DownloadChangeListener owner;

    EpubFailRefreshTask(DownloadChangeListener someDownloadChangeListener) {
        owner = someDownloadChangeListener;
    }

    @Override
    public void run() {
        ShelfUtils.notifyShelfRefresh(owner.owner.mContext, true);
    }
}
