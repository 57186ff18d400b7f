/*
 * Stores volume-key setting 1 in ReaderPrefs, then re-reads that setting so fontButtonB becomes
 * the selected one of the fragment's two buttons.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class ColorOneClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    ColorOneClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReaderPrefs.setVolumeKeyFunc(1);
        fragment.refreshFontButtons();
    }
}
