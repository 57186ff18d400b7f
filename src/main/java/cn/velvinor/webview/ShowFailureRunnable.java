/*
 * Posted by DataLoadListener through runOnUi for failed task states, so the loading dialog closes
 * and the upload-failed toast appears on the UI thread.
 */
package cn.velvinor.webview;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ShowFailureRunnable implements Runnable {
    final DataLoadListener owner;

    ShowFailureRunnable(DataLoadListener dataLoadListener) {
        owner = dataLoadListener;
    }

    @Override
    public void run() {
        owner.web.loadingDialog.dismiss();
        CustomToast.makeTextFromRes(R.string.readgroup_upload_pic_faild, Toast.LENGTH_SHORT).show();
    }
}
