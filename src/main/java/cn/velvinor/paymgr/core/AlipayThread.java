package cn.velvinor.paymgr.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests an Alipay payment off the main thread. It always ends with message 10 carrying the
 * response, or message 11 with arg1 1 on any exception.
 */
class AlipayThread extends Thread {
    final IydpayActivity activity;

    private final String orderJson;

    AlipayThread(IydpayActivity activity, String orderJson) {
        this.activity = activity;
        this.orderJson = orderJson;
    }

    @Override
    public void run() {
        Map map = null;
        try {
            JSONObject jo = new JSONObject(orderJson);
            String order_id = jo.getString("id");

            // The wallet extra param is sent only when a non-empty Alipay user id is stored;
            // otherwise the map stays null.
            String exp_param = UserManager.getInstance(activity).getAlipayUserId();
            if (exp_param != null && !"".equals(exp_param)) {
                map = new HashMap();
                map.put("alipay_exp_param", "alipay_wallet");
            }
            String result = activity.postPaymentRequest("alipay", order_id, map);
            activity.handler.obtainMessage(10, result).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
            return;
        }
    }
}
