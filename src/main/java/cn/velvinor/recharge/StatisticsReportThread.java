/*
 * Reports a receiver event to the statistics endpoint on a background thread. It builds the base
 * URL with the client's query string, appends a counter id chosen by the intent's actionState
 * extra, and sends a GET through the receiver's activity's service client, each action under its
 * own request code.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.client.BookApiUtils;

class StatisticsReportThread extends Thread{

    final AlipayReceiver receiver;
    final Context context;
    final Intent intent;

    StatisticsReportThread (AlipayReceiver receiver, Context context, Intent intent) {
        this.receiver=receiver;
        this.context=context;
        this.intent=intent;
    }

    @Override
    public void run(){
        String query = BookApiUtils.buildQueryString(context, "");
        String apiUrl;
        if ("http://s.reader.example/mobile/reader/statistics".contains("?")) {
            apiUrl = "http://s.reader.example/mobile/reader/statistics" + "&" + query;
        } else {
            apiUrl = "http://s.reader.example/mobile/reader/statistics" + "?" + query;
        }
        // actionState must be present, since it is compared with equals, and any value other than
        // install or confirm is counted as cancel.
        String actionState = intent.getStringExtra("actionState");
        if (actionState.equals("install")) {
            apiUrl = apiUrl + "&counter_id=com.readingjoy.billing.alipay.install";
            receiver.activity.getServiceClient().get(apiUrl, 5434);
        } else if (actionState.equals("confirm")) {
            apiUrl = apiUrl + "&counter_id=com.readingjoy.billing.alipay.confirm";
            receiver.activity.getServiceClient().get(apiUrl, 5435);
        } else {
            apiUrl = apiUrl + "&counter_id=com.readingjoy.billing.alipay.cancel";
            receiver.activity.getServiceClient().get(apiUrl, 5436);
        }
    }
}
