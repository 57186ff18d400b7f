/*
 * Fixes one tab's index at creation and forwards its clicks to setSelector, which either switches
 * to that page or, for the last tab, closes.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TocTabFragment fragment;
    final int tabIndex;

    TabClickListener(TocTabFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.setSelector(this.tabIndex);
    }
}
