/*
 * Posted to the UI thread by SaveRecommendThread after the save; it only calls
 * refreshShelfAndEdit.
 */
package cn.velvinor.maintab.view;

class RefreshShelfRunnable implements Runnable {
    final SaveRecommendThread parent;

    RefreshShelfRunnable(SaveRecommendThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.handler.shelfView.refreshShelfAndEdit();
    }
}
