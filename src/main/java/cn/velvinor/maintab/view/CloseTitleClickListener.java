/*
 * Click handler that dismisses the title bar. It hides the bar, clears obletecTitleShown so
 * scrolling cannot show it again, and stores false under display_obletec_title.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class CloseTitleClickListener implements View.OnClickListener {
    final MainTabWebPage owner;

    CloseTitleClickListener(MainTabWebPage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        this.owner.obletecTitleBar.setVisibility(View.GONE);
        this.owner.obletecTitleShown = false;
        ReadingJoyApp.sysInfo.putBoolean("display_obletec_title", false);
    }
}
