/*
 * Handler that routes messages to methods on the payment activity according to their what code.
 * Worker threads in this package send 301 or 302, 30 and 3011 to it, so the follow-up activity
 * calls run on the handler's Looper thread and not on the worker.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class IydpayHandler extends Handler {
    final IydpayActivity activity;

    IydpayHandler(IydpayActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 501:
            // For 501, obj must already hold an Integer result code.
            activity.dispatchPaymentResult((Integer) msg.obj);
            break;
        case 302:
            // sms notification request returned nothing
            activity.showNetworkErrorDialog((JSONObject) msg.obj);
            break;
        case 301:
            activity.handleSmsResult((String) msg.obj);
            break;
        case 1:
            // obj must be a Boolean; true becomes result 1 and false becomes -1.
            boolean retry = ((Boolean) msg.obj).booleanValue();
            activity.logInfo("handleMessage AlixId.RQF_PAY " + retry);
            if (retry) {
                activity.dispatchPaymentResult(1);
            } else {
                activity.dispatchPaymentResult(-1);
            }
            break;
        case 30:
            activity.handleUnionPay((String) msg.obj);
            break;
        case 4010:
            activity.handleUnicomPay((String) msg.obj);
            break;
        case 10:
            activity.handleAlipayResult((String) msg.obj);
            break;
        case 11:
            // An arg1 of 0 becomes result 2, and any other value becomes 0.
            if (0 == msg.arg1) {
                activity.dispatchPaymentResult(2);
            } else {
                activity.dispatchPaymentResult(0);
            }
            break;
        case 3011:
            // 3011 arrives from PostFinishThread after initPaymentManager; the check keeps the
            // flow from starting on an activity that is already closing.
            if (!activity.isFinishing()) {
                activity.startPaymentFlow();
            }
            break;
        case 100:
            // On timeout the current rule is marked, its send-result receiver is unregistered and
            // the next rule runs, which is the same order SmsResultReceiver follows on success.
            activity.currentRule.status = "timeout";
            activity.unregisterSmsReceiver();
            activity.processNextRule();
            break;
        default:
            break;
        }
    }
}
