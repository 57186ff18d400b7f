/*
 * Click handler for importing books. It shows the main tab's loading dialog with the adding-books
 * message, starts ImportThread to collect and import books, and posts a statistics counter request
 * through HttpRequester with the base parameters.
 */
package cn.velvinor.scan;

import android.view.View;

import cn.velvinor.R;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

class ImportClickListener implements View.OnClickListener {
    final LocalScanFragment browser;

    ImportClickListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // pendingBooks is cleared on the UI thread before the worker starts, so the worker begins
        // with an empty list.
        browser.pendingBooks.clear();
        ((MainTab) browser.activity).mLoadingDialog.setMessage(((MainTab) browser.activity).mLoadingDialog,
                R.string.adding_books);
        ((MainTab) browser.activity).mLoadingDialog.startLoading(((MainTab) browser.activity).mLoadingDialog);
        ((MainTab) browser.activity).mLoadingDialog.show();
        new ImportThread(this).start();
        new HttpRequester(browser.activity, null).postChecked(
                "http://stats.bookreader.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.bookshelf.ebook.keyImport",
                BookApiUtils.buildBaseParams(""), -1);
    }
}
