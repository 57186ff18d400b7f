/*
 * Payment result callback that does no work on the calling thread: each result message goes to a
 * QuickSaveRunnable on a new thread.
 */
package cn.velvinor.recharge;

import cn.velvinor.paymgr.PayCallback;

class QuickPayCallback implements PayCallback {

    final RechargeActivityQuick activity;

    QuickPayCallback(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String msg) {
        new Thread(new QuickSaveRunnable(this, msg)).start();
    }
}
