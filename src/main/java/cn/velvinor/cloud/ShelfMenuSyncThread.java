/*
 * Runs ShelfMenuManager.syncItems on its own thread, so handleDownstream can return before the
 * server sorts are applied.
 */
package cn.velvinor.cloud;

import java.util.List;

class ShelfMenuSyncThread extends Thread {
    final ShelfMenuManager manager;
    final List items;

    ShelfMenuSyncThread(ShelfMenuManager manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() { manager.syncItems(items); }
}
