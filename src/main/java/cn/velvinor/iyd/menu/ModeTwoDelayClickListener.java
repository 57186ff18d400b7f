/*
 * Selects page mode 2. It writes the mode to the static AppPaths.defaultPageMode and to the stored
 * anim mode, then highlights pageModeButtonC. After 50 ms, ModeTwoDelayRunnable applies the mode
 * to the book view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

import com.velvinor.readeriyd.AppPaths;

class ModeTwoDelayClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    ModeTwoDelayClickListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        AppPaths.defaultPageMode = 2;
        ReaderPrefs.setAnimMode(2);
        fragment.selectPageMode(2);
        if (fragment.bookView != null) {
            fragment.bookView.postDelayed(new ModeTwoDelayRunnable(this), 50);
        }
    }
}
