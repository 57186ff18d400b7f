/*
 * Runnable that shows a long-duration CustomToast from the str_cur_book_is_downloading string
 * resource, and keeps a reference to the JsBridgeHandler that created it.
 */
package cn.velvinor.service.webapi;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ShowToastTask implements Runnable {
    final JsBridgeHandler service;

    ShowToastTask(JsBridgeHandler jsBridgeHandler) {
        this.service = jsBridgeHandler;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(R.string.str_cur_book_is_downloading, Toast.LENGTH_LONG).show();
    }
}
