/*
 * Stores light timer type 0 and passes the same value to the reader's auto-off setting when a
 * reader is attached. It then re-selects the spacing group, leaving spacingButtonA selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class SpacingZeroClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    SpacingZeroClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReaderPrefs.setLightTimerType(0);
        if (fragment.reader != null) {
            fragment.reader.setAutoOffMinutes(0);
        }
        fragment.refreshSpacingButtons();
    }
}
