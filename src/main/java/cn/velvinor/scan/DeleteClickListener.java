/*
 * Click handler for adding the checked books. When files have been found, it shows the main tab's
 * loading dialog with the adding-books message and starts ProcessSelectedThread. Otherwise it
 * shows the no-new-books toast.
 */
package cn.velvinor.scan;

import android.view.View;

import cn.velvinor.R;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.CustomToast;

class DeleteClickListener implements View.OnClickListener {
    final LocalScanFragment browser;

    DeleteClickListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.hasFoundFiles) {
            ((MainTab) browser.activity).mLoadingDialog.setMessage(((MainTab) browser.activity).mLoadingDialog,
                    R.string.adding_books);
            ((MainTab) browser.activity).mLoadingDialog.startLoading(((MainTab) browser.activity).mLoadingDialog);
            ((MainTab) browser.activity).mLoadingDialog.show();
            // pendingSort is cleared before the worker starts, because its loops stop as soon as
            // they see it set. pendingBooks is emptied so this run starts from an empty list.
            browser.pendingSort = false;
            browser.pendingBooks.clear();
            new ProcessSelectedThread(this).start();
        } else {
            CustomToast.makeTextFromRes(R.string.no_new_books, 1000).show();
        }
    }
}
