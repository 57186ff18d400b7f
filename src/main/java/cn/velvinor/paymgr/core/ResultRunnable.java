/*
 * Runnable posted by PayResultForwarder that turns a callback status into an activity call on the
 * handler's thread: status 0 passes the result string to handleQihooPay, 1 dispatches result 0,
 * and other statuses do nothing.
 */
package cn.velvinor.paymgr.core;

class ResultRunnable implements Runnable {
    final PayResultForwarder owner;

    private final int status;

    private final String result;

    ResultRunnable(PayResultForwarder owner, int status, String result) {
        this.owner = owner;
        this.status = status;
        this.result = result;
    }

    @Override
    public void run() {
        switch (status) {
        case 0:
            owner.activity.handleQihooPay(result);
            break;
        case 1:
            owner.activity.dispatchPaymentResult(0);
            break;
        }

    }
}
