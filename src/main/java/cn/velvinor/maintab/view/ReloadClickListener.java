/*
 * Retry handler for the error view. It reloads the owner's web view, then hides the error view and
 * clears errorShown so the flag matches what is on screen.
 */
package cn.velvinor.maintab.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MainTabWebPage owner;

    ReloadClickListener(MainTabWebPage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        owner.webView.reload();
        owner.errorView.setVisibility(View.GONE);
        owner.errorShown = false;
    }
}
