/*
 * Flips the epub search flag: the current value picks the state passed to toggleTypeBackground for
 * epubCheckIcon, and the flag takes whatever that method returns.
 */
package cn.velvinor.scan;

import android.view.View;

class IncludeEpubToggleListener implements View.OnClickListener {
    final LocalScanFragment browser;

    IncludeEpubToggleListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.searchEpub) {
            browser.searchEpub = browser.toggleTypeBackground(browser.epubCheckIcon, false);
        } else {
            browser.searchEpub = browser.toggleTypeBackground(browser.epubCheckIcon, true);
        }
    }
}
