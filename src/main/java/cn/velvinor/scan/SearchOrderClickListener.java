/*
 * Handles the click that restarts a full scan. It persists 4 under searchBookOrderType in the
 * app's sysInfo store, then updates the keyboard and shelf before calling startFullScan last.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.shelf.ShelfFragment;

/**
 * Stores search order 4, hides the keyboard, refreshes the shelf if that fragment exists,
 * and scans again accepting every file.
 */
class SearchOrderClickListener implements View.OnClickListener {
    final LocalScanFragment browser;

    SearchOrderClickListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 4);
        // A window token needs both the service and a focused view; without a focused view the
        // hide step is skipped.
        if (browser.activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null && browser.activity.getCurrentFocus() != null) {
            ((InputMethodManager) browser.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    browser.activity.getCurrentFocus().getWindowToken(), 2);
        }

        // The shelf fragment is looked up by tag and refreshed only if present, so the click also
        // works when no shelf fragment has been added.
        ShelfFragment sf = (ShelfFragment) browser.activity.findFragmentByTag("shelfjumpfragment");
        if (sf != null) {
            sf.refresh(true);
        }
        browser.startFullScan();
    }

}
