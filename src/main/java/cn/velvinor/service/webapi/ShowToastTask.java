package cn.velvinor.service.webapi;

import cn.velvinor.ui.CustomToast;

/**
 * Runnable that shows a toast from one fixed string resource.
 */
class ShowToastTask implements Runnable {
    final JsBridgeHandler service;

    ShowToastTask(JsBridgeHandler jsBridgeHandler) {
        this.service = jsBridgeHandler;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(2131165933, 1).show();
    }
}
