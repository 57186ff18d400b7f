/*
 * Calls startUpload on the given NoteSyncManager. ShelfMenu.startSync runs it on a new Thread, so
 * the upload happens off the calling thread.
 */
package cn.velvinor.ui;

import cn.velvinor.webreader.ui.NoteSyncManager;

class SyncTask implements Runnable {
    final ShelfMenu shelfMenu;
    final NoteSyncManager noteSyncManager;

    SyncTask(ShelfMenu shelfMenu, NoteSyncManager noteSyncManager) {
        this.shelfMenu = shelfMenu;
        this.noteSyncManager = noteSyncManager;
    }

    public void run() {
        this.noteSyncManager.startUpload();
    }
}
