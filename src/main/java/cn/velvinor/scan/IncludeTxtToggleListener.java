/*
 * Flips the txt search flag: the current value picks the state passed to toggleTypeBackground for
 * txtCheckIcon, and the flag takes whatever that method returns.
 */
package cn.velvinor.scan;

import android.view.View;

class IncludeTxtToggleListener implements View.OnClickListener {
    final LocalScanFragment browser;

    IncludeTxtToggleListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.searchTxt) {
            browser.searchTxt = browser.toggleTypeBackground(browser.txtCheckIcon, false);
        } else {
            browser.searchTxt = browser.toggleTypeBackground(browser.txtCheckIcon, true);
        }
    }
}
