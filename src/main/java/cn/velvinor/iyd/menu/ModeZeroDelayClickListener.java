/*
 * Selects page mode 0. It writes the mode to the static AppPaths.defaultPageMode and to the stored
 * anim mode, then highlights pageModeButtonB. After 50 ms, ModeZeroDelayRunnable applies the mode
 * to the book view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

import com.velvinor.readeriyd.AppPaths;

class ModeZeroDelayClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    ModeZeroDelayClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        AppPaths.defaultPageMode = 0;
        ReaderPrefs.setAnimMode(0);
        fragment.selectPageMode(0);
        if (fragment.bookView != null) {
            fragment.bookView.postDelayed(new ModeZeroDelayRunnable(this), 50);
        }
    }
}
