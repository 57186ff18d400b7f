/*
 * Wraps one ProgressDialog for an activity, plus short toasts. showLoading must run before
 * setCancelListener and showDialog, because those two do nothing while no dialog exists.
 * dismissLoading cancels the dialog and forgets it.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class LoadingDialogHelper {

    private Activity activity;
    private ProgressDialog progressDialog;

    public LoadingDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 注册取消事件
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(cancelListener);
        }
    }

    /**
     * 创建进度框
     */
    public void showLoading(String text) {
        // Replaces any earlier dialog reference; nothing appears until showDialog is called.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示提示消息
     */
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度框
     */
    public void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭进度框
     */
    public void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // cancel rather than dismiss, so an OnCancelListener set earlier also fires.
                progressDialog.cancel();
            }
            // Clearing the field turns later showDialog and setCancelListener calls into no-ops
            // until showLoading runs again.
            progressDialog = null;
        }
    }

}
