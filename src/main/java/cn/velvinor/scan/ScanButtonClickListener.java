/*
 * Starts a book scan when the scan button is tapped, choosing one of two paths by platform level.
 * Above API 11, it configures fileIndex and runs startScanTask behind a loading dialog; otherwise
 * it sets the type filter and calls startFullScan.
 */
package cn.velvinor.scan;

import android.os.Build;
import android.view.View;

import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import com.velvinor.reader.book706741.R;

class ScanButtonClickListener implements View.OnClickListener {

    final LocalScanFragment owner;

    ScanButtonClickListener(LocalScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT > 11) {
            LoadingDialog loadingDialog = LoadingDialog.createWithFlag(owner.activity,
                    owner.activity.getString(R.string.str_importbooks_scanning_file), null, DialogFlags.FORBID_CANCEL_FLAG);
            // Both paths pass the four search flags in the same order; here the keyword is also
            // reset to null.
            owner.fileIndex.setFilter(owner.searchTxt, owner.searchPdf, owner.searchEpub, owner.searchUmd);
            owner.fileIndex.setKeyword(null);
            // The dialog is shown before startScanTask receives it.
            loadingDialog.show();
            owner.startScanTask(loadingDialog);
        } else {
            owner.setTypeFilter(owner.searchTxt, owner.searchPdf, owner.searchEpub, owner.searchUmd);
            owner.startFullScan();
        }
    }
}
