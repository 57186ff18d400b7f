/*
 * Runnable that asks the shelf to refresh with false through its owner's owner's context. The
 * sibling refresh tasks pass true instead.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtils;

class RefreshShelfTask implements Runnable {
    final DownloadChangeListener owner;

    RefreshShelfTask(DownloadChangeListener someDownloadChangeListener) {
        owner = someDownloadChangeListener;
    }

    @Override
    public void run() {
        ShelfUtils.notifyShelfRefresh(owner.owner.mContext, false);
    }
}
