/*
 * Stores light timer type 2 and passes the same value to the reader's auto-off setting when a
 * reader is attached. It then re-selects the spacing group, leaving spacingButtonC selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class SpacingTwoClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    SpacingTwoClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReaderPrefs.setLightTimerType(2);
        if (fragment.reader != null) {
            fragment.reader.setAutoOffMinutes(2);
        }
        fragment.refreshSpacingButtons();
    }
}
