/*
 * Delayed task queued by FontClickListener. When it runs, it reaches the fragment through that
 * listener and recomputes the enabled state of the page-related buttons.
 */
package cn.velvinor.iyd.menu;

class FontDelayRunnable implements Runnable {
    final FontClickListener clickListener;

    FontDelayRunnable(FontClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        clickListener.fragment.refreshPageButtons();
    }
}
