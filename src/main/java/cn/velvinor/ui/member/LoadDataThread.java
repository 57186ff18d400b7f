/*
 * Runs the shelf view's loadAll off the UI thread, then posts RefreshShelfRunnable so the adapter
 * updates on the UI thread.
 */
package cn.velvinor.ui.member;

class LoadDataThread extends Thread {
    final MemberShelfView2 outer;

    LoadDataThread(MemberShelfView2 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.loadAll();
        outer.postToUi(new RefreshShelfRunnable(this));
        super.run();
    }
}
