/*
 * Switches the click-area setting to 1. It selects page mode 1 in both the static default and the
 * stored anim mode, and makes page-mode buttons A and C clickable again. It then stores the
 * click-area value, which refreshScrollButtons and refreshPageButtons read back.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

import com.velvinor.readeriyd.AppPaths;

class PageModeOnListener implements View.OnClickListener {
    final ReaderMenuFragment2 fragment;

    PageModeOnListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.selectPageMode(1);
        AppPaths.defaultPageMode = 1;
        ReaderPrefs.setAnimMode(1);
        fragment.pageModeButtonA.setClickable(true);
        fragment.pageModeButtonC.setClickable(true);
        ReaderPrefs.setClickAreaFunc(fragment.reader, 1);
        fragment.refreshScrollButtons();
        fragment.refreshPageButtons();
    }
}
