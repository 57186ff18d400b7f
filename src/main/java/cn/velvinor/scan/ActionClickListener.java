/*
 * Click handler that saves the sort order only once the scan has finished; otherwise it shows the
 * cannot-sort toast, passing 1000 as its duration argument.
 */
package cn.velvinor.scan;

import android.view.View;

import cn.velvinor.R;
import cn.velvinor.ui.CustomToast;

class ActionClickListener implements View.OnClickListener {
    final LocalScanFragment browser;

    ActionClickListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.scanFinished) {

            browser.saveSortOrder();
        } else {
            CustomToast.makeTextFromRes(R.string.cannot_sort_now, 1000).show();
        }
    }
}
