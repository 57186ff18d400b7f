package cn.velvinor.paymgr.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * Posts the order id plus device fields to the given API path. The reply goes out as message 4010,
 * and any exception as message 11 with arg1 1.
 */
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
        Map map = null;
        try {
            JSONObject jo = new JSONObject(jsonParam);
            String order_id = jo.getString("id");
            // Unlike the Alipay request, the extra map here is never null.
            map = new HashMap();
            DeviceInfo mDeviceInfo = new DeviceInfo(activity);
            map.put("mac_address", mDeviceInfo.getMacAddress());
            map.put("imei", mDeviceInfo.getMacAddress());
            String result = activity.postPaymentRequest(apiPath, order_id, map);
            activity.handler.obtainMessage(4010, result).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
            return;
        }
    }
}
