/*
 * Background thread that waits, then posts the order JSON to the payment manager's SMS notify URL.
 * It sends the response back to IydpayHandler as message 301, or sends the order itself as 302
 * when the response is null.
 */
package cn.velvinor.paymgr.core;

import org.json.JSONObject;

class SmsNotifyThread extends Thread {
    final IydpayActivity activity;

    private final int delaySeconds;

    private final JSONObject orderJson;

    SmsNotifyThread(IydpayActivity activity, int delaySeconds, JSONObject orderJson) {
        this.activity = activity;
        this.delaySeconds = delaySeconds;
        this.orderJson = orderJson;
    }

    @Override
    public void run() {
        int i = 0;
        // The loop sleeps delaySeconds + 1 times, so a delay of 5 waits about 6 seconds. An
        // interrupt only cuts one sleep short, and the count still advances.
        while (i <= delaySeconds) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
        }
        String result = activity.postJsonRequest(activity.paymentManager.getSmsNotifyUrl(), orderJson);
        activity.logInfo("send sms notification(" + delaySeconds + " s ): " + orderJson + "\n" + "Result:" + result);
        // A null response goes out as 302 carrying the order JSON, which the handler passes to
        // showNetworkErrorDialog.
        if (result == null) {
            activity.handler.obtainMessage(302, orderJson).sendToTarget();
        } else {
            activity.handler.obtainMessage(301, result).sendToTarget();
        }
    }
}
