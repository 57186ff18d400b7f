/*
 * Click handler for select-all and clear-all. It always creates a LoadingDialog but shows it only
 * for large lists, then hands it to SelectAllThread, whose runnables dismiss it.
 */
package cn.velvinor.scan;

import android.view.View;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;

class ShowProgressClickListener implements View.OnClickListener {
    final LocalScanFragment browser;

    ShowProgressClickListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        LoadingDialog progressDialog = LoadingDialog.createWithFlag(
                browser.activity,
                ReadingJoyApp.app.getString(R.string.selecting),
                null,
                DialogFlags.FORBID_CANCEL_FLAG);
        // The limit is 2 * 1024 = 2048, so a list of 2048 items shows no dialog and 2049 does;
        // either adapter over the limit is enough.
        if ((browser.resultAdapter != null && browser.resultAdapter.getCount() > 2 * 1024) ||
                (browser.fileAdapter != null && browser.fileAdapter.getCount() > 2 * 1024)) {
            progressDialog.show();
        }

        new SelectAllThread(this, progressDialog).start();

    }
}
