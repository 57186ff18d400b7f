/*
 * Flips the umd search flag: the current value picks the state passed to toggleTypeBackground for
 * umdCheckIcon, and the flag takes whatever that method returns.
 */
package cn.velvinor.scan;

import android.view.View;

class IncludeUmdToggleListener implements View.OnClickListener {
    final LocalScanFragment browser;

    IncludeUmdToggleListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.searchUmd) {
            browser.searchUmd = browser.toggleTypeBackground(browser.umdCheckIcon, false);
        } else {
            browser.searchUmd = browser.toggleTypeBackground(browser.umdCheckIcon, true);
        }
    }
}
