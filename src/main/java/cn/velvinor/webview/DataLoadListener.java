/*
 * Task callback that ends a loading wait. States 63 and 320 close the loading dialog and toast on
 * the UI thread through ShowFailureRunnable. State 134 closes the dialog and posts code 199998 so
 * CustomClientHandler reloads the current page. Other states are ignored, and canHandleTask always
 * returns false.
 */
package cn.velvinor.webview;

import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.ui.CustomToast;

class DataLoadListener implements TaskCallback {
    final CustomClientToWeb web;

    DataLoadListener(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public void onTaskAdded(DownloadTask arg0) {
        int state = arg0.getTaskState();
        if (state == 63
                || state == 320) {
            // 下载失败
            web.runOnUi(new ShowFailureRunnable(this));
        } else if (state == 134) {
            // 下载成功
            web.loadingDialog.dismiss();
            Message msgs = Message.obtain();
            msgs.what = 199998;
            web.handler.sendMessage(msgs);
        }

    }

    @Override
    public void onTaskChanged(DownloadTask arg0) {
        // A null task reaching onTaskChanged is handled as a failed upload: the dialog closes and
        // the toast is shown directly, without runOnUi.
        if (arg0 == null) {
            web.loadingDialog.dismiss();
            CustomToast.makeTextFromRes(R.string.readgroup_upload_pic_faild,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean canHandleTask(DownloadTask arg0) {

        return false;
    }
}
