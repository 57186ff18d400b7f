/*
 * Posts an "alipay" payment request for the order's "id" on a background thread and forwards the
 * response string to the activity's handler as message 10. Any exception, including a missing "id"
 * or unparseable JSON, sends message 11 with both args set to 1.
 */
package cn.velvinor.paymgr.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AlipayThread extends Thread {
    final IydpayActivity activity;

    private final String orderJson;

    AlipayThread(IydpayActivity activity, String orderJson) {
        this.activity = activity;
        this.orderJson = orderJson;
    }

    @Override
    public void run() {
        Map extraParams = null;
        try {
            JSONObject json = new JSONObject(orderJson);
            String orderId = json.getString("id");

            String alipayUserId = UserManager.getInstance(activity).getAlipayUserId();
            // The wallet parameter is added only when the stored Alipay user id is non-null and
            // non-empty; otherwise null goes in as the extra map.
            if (alipayUserId != null && !"".equals(alipayUserId)) {
                extraParams = new HashMap();
                extraParams.put("alipay_exp_param", "alipay_wallet");
            }
            String result = activity.postPaymentRequest("alipay", orderId, extraParams);
            activity.handler.obtainMessage(10, result).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
            return;
        }
    }
}
