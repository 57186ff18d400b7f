/*
 * Runnable posted to the UI thread after the book import that asks ShelfUtils to refresh the shelf
 * of the import's owning screen.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.ui.shelf.ShelfUtils;

class ShelfRefreshTask implements Runnable {

    final ImportLastReadDbThread owner;

    ShelfRefreshTask(ImportLastReadDbThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShelfUtils.notifyShelfRefresh(owner.owner, true);
    }
}
