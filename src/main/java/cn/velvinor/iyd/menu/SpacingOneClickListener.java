/*
 * Stores light timer type 1 and passes the same value to the reader's auto-off setting when a
 * reader is attached. It then re-selects the spacing group, leaving spacingButtonB selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class SpacingOneClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    SpacingOneClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReaderPrefs.setLightTimerType(1);
        if (fragment.reader != null) {
            fragment.reader.setAutoOffMinutes(1);
        }
        fragment.refreshSpacingButtons();
    }
}
