/*
 * Stores note style mode 1 in ReaderPrefs. If BookView's shared static animState is non-zero, it
 * is reset to the stored default page mode; a zero animState is left alone. The nightMode button
 * pair is then re-selected from that same default page mode.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

import com.velvinor.readeriyd.BookView;

class FirstModeListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    FirstModeListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReaderPrefs.setNoteStyleMode(1);
        if (BookView.animState != 0) {
            BookView.animState = ReaderPrefs.getDefaultPageMode();
        }
        fragment.refreshModeButtons();
    }
}
