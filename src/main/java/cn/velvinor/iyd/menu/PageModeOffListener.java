/*
 * Switches the click-area setting to 0. It selects page mode 0, stores anim mode 0 and makes
 * page-mode buttons A and C unclickable. Double-page layout is turned off, and the book view is
 * forced to redraw before the enabled states are recomputed.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class PageModeOffListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    PageModeOffListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.selectPageMode(0);
        ReaderPrefs.setAnimMode(0);
        fragment.pageModeButtonA.setClickable(false);
        fragment.pageModeButtonC.setClickable(false);
        // The click-area value must be stored before refreshScrollButtons, which reads it back to
        // choose the selected button and the hint visibility.
        ReaderPrefs.setClickAreaFunc(fragment.reader, 0);
        fragment.refreshScrollButtons();
        fragment.layoutButtonA.setClickable(false);
        // refreshNightButtons re-reads the double-page state, so the write has to come first.
        ReaderPrefs.setDoublePageEnabled(false);
        fragment.refreshNightButtons();
        if (fragment.bookView != null) {
            fragment.bookView.setPageAnimMode(1);
            fragment.bookView.setNeedRedraw(true);
            fragment.bookView.invalidate();
        }
        fragment.refreshPageButtons();
    }
}
