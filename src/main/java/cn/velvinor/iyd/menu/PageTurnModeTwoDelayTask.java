/*
 * Posted by the orientation-1 listener; when run on the UI thread, it refreshes the owner
 * fragment's page buttons.
 */
package cn.velvinor.iyd.menu;

class PageTurnModeTwoDelayTask implements Runnable {
    final PageTurnModeTwoClickListener outer;

    PageTurnModeTwoDelayTask(PageTurnModeTwoClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.refreshPageButtons();
    }
}
