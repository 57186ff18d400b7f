/*
 * Flips the pdf search flag: the current value picks the state passed to toggleTypeBackground for
 * pdfCheckIcon, and the flag takes whatever that method returns.
 */
package cn.velvinor.scan;

import android.view.View;

class IncludePdfToggleListener implements View.OnClickListener {
    final LocalScanFragment browser;

    IncludePdfToggleListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.searchPdf) {
            browser.searchPdf = browser.toggleTypeBackground(browser.pdfCheckIcon, false);
        } else {
            browser.searchPdf = browser.toggleTypeBackground(browser.pdfCheckIcon, true);
        }
    }
}
