/*
 * Background thread that applies the three downstream parts of a split sync response in order:
 * shelf menu, then resources through syncDown, then automatic bookmarks. It finally has the owner
 * send the completion message to the Handler.
 */
package cn.velvinor.cloud;

import android.os.Handler;

class NotifySyncThread extends Thread {
    final SyncDispatcher owner;
    final String shelfMenuJson;
    final String resourceJson;
    final String bookmarkJson;
    final Handler uiHandler;

    NotifySyncThread(
            SyncDispatcher owner,
            String shelfMenuJson,
            String resourceJson,
            Handler uiHandler,
            String bookmarkJson
                    ) {
        this.owner = owner;
        this.shelfMenuJson = shelfMenuJson;
        this.resourceJson = resourceJson;
        this.uiHandler = uiHandler;
        this.bookmarkJson = bookmarkJson;
    }

    @Override
    public void run() {
        this.owner.shelfMenuSync.handleDownstream(this.shelfMenuJson, false);
        this.owner.resourceSync.syncDown(this.resourceJson, this.uiHandler, false);
        this.owner.autoBookmarkSync.sync(this.bookmarkJson, this.uiHandler, false);
        this.owner.notifySyncDone(this.uiHandler);
    }
}
