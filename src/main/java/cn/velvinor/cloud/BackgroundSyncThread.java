/*
 * Runs worker.waitAndApply on its own thread with the stored items and worker.serverVersion, read
 * when the thread starts running.
 */
package cn.velvinor.cloud;

import java.util.List;

class BackgroundSyncThread extends Thread {
    final BookmarkSync worker;
    final List items;

    BackgroundSyncThread(BookmarkSync worker, List items) {
        this.worker = worker;
        this.items = items;
    }

    @Override
    public void run() { worker.waitAndApply(items, worker.serverVersion); }
}
