/*
 * Background thread that opens the payment screen by calling the owner's startIydpayActivity with
 * the stored caller, pay id and extras. Any exception is only printed, and by then pay() has
 * already returned true.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;

import java.util.Map;

class PayThread extends Thread {
    final PaymentManager owner;

    @Override
    public void run() {
        try {
            owner.startIydpayActivity(payMgr, payId, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private final Activity payMgr;
    private final Map params;
    private final String payId;

    PayThread(PaymentManager paymentManager, Activity caller, String id, Map extras) {
        super();
        owner = paymentManager;
        payMgr = caller;
        payId = id;
        params = extras;
    }
}
