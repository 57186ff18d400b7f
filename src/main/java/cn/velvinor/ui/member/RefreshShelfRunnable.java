/*
 * Runs on the UI thread after loadAll: refreshes the shelf adapter, then tells the header
 * callback, if set, that data changed.
 */
package cn.velvinor.ui.member;

class RefreshShelfRunnable implements Runnable {
    final LoadDataThread parent;

    RefreshShelfRunnable(LoadDataThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.refreshAdapter();
        if (parent.outer.shelfHeaderView != null) {
            parent.outer.shelfHeaderView.onDataChanged();
        }
    }
}
