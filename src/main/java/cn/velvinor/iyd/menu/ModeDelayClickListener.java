/*
 * Selects page mode 1. It writes the mode to the static AppPaths.defaultPageMode and to the stored
 * anim mode, then highlights pageModeButtonA. After 50 ms, ModeDelayRunnable applies the mode to
 * the book view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

import com.velvinor.readeriyd.AppPaths;

class ModeDelayClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    ModeDelayClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        AppPaths.defaultPageMode = 1;
        ReaderPrefs.setAnimMode(1);
        fragment.selectPageMode(1);
        if (fragment.bookView != null) {
            fragment.bookView.postDelayed(new ModeDelayRunnable(this), 50);
        }
    }
}
