/*
 * Callback that moves each payment result onto the activity's handler thread by posting a
 * ResultRunnable built from it.
 */
package cn.velvinor.paymgr.core;

class PayResultForwarder implements ResultCallback {
    final IydpayActivity activity;

    PayResultForwarder(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String result) {
        activity.handler.post(new ResultRunnable(this, status, result));
    }
}
