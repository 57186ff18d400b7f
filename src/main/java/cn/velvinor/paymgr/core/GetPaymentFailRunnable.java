/*
 * Runnable that reports a failed payment fetch by passing null to the stored PayCallback on
 * whichever thread runs it.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class GetPaymentFailRunnable implements Runnable {
    final GetPaymentThread owner;

    @Override
    public void run() {
        callback.onResult(null);
    }

    private final PayCallback callback;

    GetPaymentFailRunnable(GetPaymentThread getPaymentThread, PayCallback payCallback) {
        super();
        owner = getPaymentThread;
        callback = payCallback;
    }
}
