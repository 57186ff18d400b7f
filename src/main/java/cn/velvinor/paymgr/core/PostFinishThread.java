/*
 * Background thread that runs initPaymentManager and then sends 3011, which IydpayHandler turns
 * into startPaymentFlow.
 */
package cn.velvinor.paymgr.core;

class PostFinishThread extends Thread {
    final IydpayActivity activity;

    PostFinishThread(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initPaymentManager();
        activity.handler.sendEmptyMessage(3011);
    }
}
