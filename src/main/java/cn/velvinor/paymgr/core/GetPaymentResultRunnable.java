/*
 * Runnable that delivers a payment result string to the stored PayCallback when run, passing it
 * through unchanged, null included.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class GetPaymentResultRunnable implements Runnable {
    final GetPaymentThread owner;

    @Override
    public void run() {
        callback.onResult(result);
    }

    private final PayCallback callback;
    private final String result;

    GetPaymentResultRunnable(GetPaymentThread getPaymentThread, PayCallback payCallback, String data) {
        super();
        owner = getPaymentThread;
        callback = payCallback;
        result = data;
    }
}
