/*
 * Calls the shelf view's onTabShown; ShowTipThread posts it to the UI thread.
 */
package cn.velvinor.ui.member;

class ShowTipRunnable implements Runnable {
    final ShowTipThread parent;

    ShowTipRunnable(ShowTipThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.onTabShown();
    }
}
