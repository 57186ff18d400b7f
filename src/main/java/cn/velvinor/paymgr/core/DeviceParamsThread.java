/*
 * Posts a payment request for the order to the caller-given apiPath on a background thread,
 * attaching values read by DeviceInfo under "mac_address" and "imei". The response string goes to
 * the activity's handler as message 4010. Any exception, such as a missing "id" in the JSON, sends
 * message 11 with both args set to 1 instead.
 */
package cn.velvinor.paymgr.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.service.iydsys.DeviceInfo;

class DeviceParamsThread extends Thread {
    final IydpayActivity activity;

    private final String apiPath;

    private final String jsonParam;

    DeviceParamsThread(IydpayActivity activity, String jsonParam, String apiPath) {
        this.activity = activity;
        this.jsonParam = jsonParam;
        this.apiPath = apiPath;
    }

    @Override
    public void run() {
        Map extraParams = null;
        try {
            JSONObject orderJson = new JSONObject(jsonParam);
            String orderId = orderJson.getString("id");
            extraParams = new HashMap();
            DeviceInfo deviceInfo = new DeviceInfo(activity);
            extraParams.put("mac_address", deviceInfo.getMacAddress());
            extraParams.put("imei", deviceInfo.getMacAddress());
            String result = activity.postPaymentRequest(apiPath, orderId, extraParams);
            activity.handler.obtainMessage(4010, result).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
            return;
        }
    }
}
