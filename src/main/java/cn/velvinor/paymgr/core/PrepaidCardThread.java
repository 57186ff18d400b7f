package cn.velvinor.paymgr.core;

import org.json.JSONObject;

class PrepaidCardThread extends Thread {
    final IydpayActivity activity;

    private final JSONObject orderJson;

    private final String extra1;

    private final String extra2;

    PrepaidCardThread(IydpayActivity activity, JSONObject orderJson, String extra1, String extra2) {
        this.activity = activity;
        this.orderJson = orderJson;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    @Override
    public void run() {
        try {
            String order_id = orderJson.getString("id");
            String card_type = activity.type;
            String paramString = orderJson.getString("price");
            // For these three card types a price of "1" is sent as "30"; other prices and types go
            // unchanged.
            if ((activity.type.equals("easyown") || activity.type.equals("cucard")) || activity.type.equals("ctcard")) {
                if (paramString.equals("1")) {
                    paramString = "30";
                }
            }
            String result = activity.requestPrepaidCard(order_id, card_type, extra1, extra2, paramString);
            JSONObject jo = new JSONObject(result);
            // The server status becomes arg1 of message 11, so 0 reports 2 and anything else
            // reports 0.
            int response = jo.getInt("status");
            JSONObject json = new JSONObject();
            json.put("type", "prepaid_card");
            json.put("receipt_data", jo.getString("receipt_data"));
            // Receipt and tip fields are set before message 11 is sent, so the handler reads them
            // filled in; a missing tip1 or tip2 leaves null.
            activity.receiptJson = json.toString();
            activity.receiptMessage = jo.getString("message");
            activity.tipTitle = jo.optString("tip1", null);
            activity.tipDesc = jo.optString("tip2", null);

            activity.handler.obtainMessage(11, response, response).sendToTarget();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing receipt_data or message key, reports as arg1 1.
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
            return;
        }
    }
}
