/*
 * Runs 50 ms after a mode-1 click. It hands the static AppPaths.defaultPageMode to the book view,
 * forces a redraw and recomputes the enabled states of the buttons. It depends on bookView, which
 * its poster checked for null before queuing it.
 */
package cn.velvinor.iyd.menu;

import com.velvinor.readeriyd.AppPaths;

class ModeDelayRunnable implements Runnable {
    final ModeDelayClickListener clickListener;

    ModeDelayRunnable(ModeDelayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        clickListener.fragment.bookView.setPageAnimMode(AppPaths.defaultPageMode);
        clickListener.fragment.bookView.invalidate();
        clickListener.fragment.refreshPageButtons();
    }
}
