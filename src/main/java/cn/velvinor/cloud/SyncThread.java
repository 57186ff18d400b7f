/*
 * Runs one BookmarkSync2.syncBookmarks call on its own thread, with the list and version fixed at
 * construction.
 */
package cn.velvinor.cloud;

import java.util.List;

class SyncThread extends Thread {
    final BookmarkSync2 owner;
    final List bookmarks;
    final int syncVersion;

    SyncThread(BookmarkSync2 owner, List list, int syncVersion) {
        this.owner = owner;
        this.bookmarks = list;
        this.syncVersion = syncVersion;
    }

    @Override
    public void run() {
        this.owner.syncBookmarks(this.bookmarks, this.syncVersion);
    }
}
