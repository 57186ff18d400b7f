/*
 * Base activity that owns one loading dialog and runs SDK actions on a worker thread. onCreate
 * must run before runAction because it creates the LoadingDialogHelper. runAction shows the dialog
 * and starts an InvokeThread that is handed the caller's Handler. onDestroy dismisses the dialog
 * before the window goes away.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.sdk.Action;

import java.util.HashMap;

/**
 * SDK Activity基础类
 */
public class CMBaseActivity extends Activity {
    LoadingDialogHelper progressHelper;
    DialogInterface.OnCancelListener cancelListener = new ProgressCancelListener(this);

    /**
     * 显示Loading，执行某个Action
     */
    void runAction(HashMap params, Action action, Handler handler) {
        // The order matters: showLoading creates the dialog, so the cancel listener can only be
        // attached after it.
        progressHelper.showLoading("正在查询数据...");
        progressHelper.setCancelListener(cancelListener);
        progressHelper.showDialog();
        new InvokeThread(this, action, params, handler).start();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHelper = new LoadingDialogHelper(this);

    }

    @Override
    protected void onDestroy() {
        progressHelper.dismissLoading();
        super.onDestroy();
    }

}
