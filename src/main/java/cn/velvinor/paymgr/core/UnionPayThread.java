/*
 * Background thread that sends the payment parameter through postPaymentRequest with type
 * union_pay, and passes the reply to IydpayHandler as message 30 for handleUnionPay.
 */
package cn.velvinor.paymgr.core;

class UnionPayThread extends Thread {
    final IydpayActivity activity;

    private final String payParam;

    UnionPayThread(IydpayActivity activity, String payParam) {
        this.activity = activity;
        this.payParam = payParam;
    }

    @Override
    public void run() {
        String result = activity.postPaymentRequest("union_pay", payParam, null);
        activity.handler.obtainMessage(30, result).sendToTarget();
    }
}
