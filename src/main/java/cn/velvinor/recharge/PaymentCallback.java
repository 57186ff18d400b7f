/*
 * Payment callback that passes its result string straight to the recharge activity's
 * loadDataAsync.
 */
package cn.velvinor.recharge;

import cn.velvinor.paymgr.PayCallback;

class PaymentCallback implements PayCallback {
    final RechargeActivity activity;

    PaymentCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        this.activity.loadDataAsync(data);
    }
}
