/*
 * Posted by the orientation-0 listener; when run on the UI thread, it refreshes the owner
 * fragment's page buttons.
 */
package cn.velvinor.iyd.menu;

class PageTurnModeOneDelayTask implements Runnable {
    final PageTurnModeOneClickListener outer;

    PageTurnModeOneDelayTask(PageTurnModeOneClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.refreshPageButtons();
    }
}
