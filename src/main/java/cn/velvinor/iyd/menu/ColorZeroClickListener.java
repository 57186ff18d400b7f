/*
 * Stores volume-key setting 0 in ReaderPrefs, then re-reads that setting so fontButtonA becomes
 * the selected one of the fragment's two buttons.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class ColorZeroClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    ColorZeroClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReaderPrefs.setVolumeKeyFunc(0);
        fragment.refreshFontButtons();
    }
}
