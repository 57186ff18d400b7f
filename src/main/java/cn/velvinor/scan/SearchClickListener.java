/*
 * Starts a keyword search from the search box. The trimmed text is first offered to
 * SecretCodeHelper, and nothing else happens if the helper handles it. An empty key shows a toast.
 * Otherwise the keyboard is hidden and the search path depends on the API level. Above level 11, a
 * LoadingDialog created with FORBID_CANCEL_FLAG is shown and SearchRunnable queries the media
 * index. Older levels reuse the main tab's loading dialog and scan storage with ScanStorageThread.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.iyd.SearchAutoComplete.SecretCodeHelper;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;

class SearchClickListener implements View.OnClickListener {
    final LocalScanFragment browser;

    SearchClickListener(LocalScanFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        String key = browser.searchEdit.getText().toString().trim();
        if (SecretCodeHelper.handleSecretCode(browser.activity, key)) {
            return;
        }

        // scanStopped is cleared before the empty check, so even an empty search leaves it false.
        browser.scanStopped = false;
        if (key == null || key.equals("")) {
            CustomToast.makeTextFromRes(R.string.empty_search, Toast.LENGTH_SHORT).show();
            return;
        }
        ((InputMethodManager) browser.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(browser.searchEdit.getWindowToken(), 2);
        // This split matches the scanStopped and API-above-11 checks in SelectAllThread and
        // ProcessSelectedThread, which use resultAdapter only on the newer path.
        if (Build.VERSION.SDK_INT > 11) {
            LoadingDialog ld = LoadingDialog.createWithFlag(browser.activity,
                    browser.activity.getString(R.string.scanning), null, DialogFlags.FORBID_CANCEL_FLAG);
            ld.show();
            new Thread(new SearchRunnable(this, key, ld)).start();

        }
        else {
            ((MainTab) browser.activity).mLoadingDialog.setMessage(((MainTab) browser.activity).mLoadingDialog,
                    R.string.searching);
            ((MainTab) browser.activity).mLoadingDialog.startLoading(((MainTab) browser.activity).mLoadingDialog);
            ((MainTab) browser.activity).mLoadingDialog.show();
            new ScanStorageThread(this, key).start();
        }
    }
}
