/*
 * Submits a prepaid card payment for the order through the activity on a background thread and
 * turns the JSON reply into state on the activity. The receipt JSON (type "prepaid_card" plus
 * receipt_data), the message and two optional tips are written to activity fields before message
 * 11 is sent with the reply's status as both args. Any failure, such as a missing field or a
 * non-JSON reply, sends message 11 with args 1 and 1 instead.
 */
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
            String orderId = orderJson.getString("id");
            String cardType = activity.type;
            String price = orderJson.getString("price");
            // For the "easyown", "cucard" and "ctcard" types a price of exactly "1" is sent as
            // "30"; other prices and types pass through unchanged.
            if ((activity.type.equals("easyown") || activity.type.equals("cucard")) || activity.type.equals("ctcard")) {
                if (price.equals("1")) {
                    price = "30";
                }
            }
            String result = activity.requestPrepaidCard(orderId, cardType, extra1, extra2, price);
            JSONObject reply = new JSONObject(result);
            int response = reply.getInt("status");
            JSONObject json = new JSONObject();
            json.put("type", "prepaid_card");
            json.put("receipt_data", reply.getString("receipt_data"));
            activity.receiptJson = json.toString();
            activity.receiptMessage = reply.getString("message");
            // optString with a null fallback leaves the tip fields null when the reply lacks them.
            activity.tipTitle = reply.optString("tip1", null);
            activity.tipDesc = reply.optString("tip2", null);

            activity.handler.obtainMessage(11, response, response).sendToTarget();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(11, 1, 1).sendToTarget();
            return;
        }
    }
}
