/*
 * Builds a statistics URL from a fixed base address plus BookApiUtils' query string, appends a
 * counter id chosen by the intent's actionState, and sends it through the confirm activity's pay
 * service with a matching request code.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.client.BookApiUtils;

class StatisticsThread extends Thread {
    final Context context;
    final Intent intent;
    final StatisticsReceiver receiver;

    StatisticsThread(StatisticsReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        String query = BookApiUtils.buildQueryString(this.context, "");
        String baseUrl;
        // The base address contains no '?', so the query is joined with '?'; the '&' branch only
        // applies to an address that already has one.
        if("http://s.stats.example/mobile/reader/statistics".contains("?")) {
            baseUrl = "http://s.stats.example/mobile/reader/statistics&" + query;
        } else {
            baseUrl = "http://s.stats.example/mobile/reader/statistics?" + query;
        }

        String actionState = this.intent.getStringExtra("actionState");
        String url;
        // "install" maps to request code 5434, "confirm" to 5435, and any other state to the
        // cancel counter with 5436. A missing actionState makes equals throw NullPointerException.
        if(actionState.equals("install")) {
            url = baseUrl + "&counter_id=" + "com.readingjoy.billing.alipay.install";
            this.receiver.confirmActivity.getPayService().request(url, 5434);
        } else if(actionState.equals("confirm")) {
            url = baseUrl + "&counter_id=" + "com.readingjoy.billing.alipay.confirm";
            this.receiver.confirmActivity.getPayService().request(url, 5435);
        } else {
            url = baseUrl + "&counter_id=" + "com.readingjoy.billing.alipay.cancel";
            this.receiver.confirmActivity.getPayService().request(url, 5436);
        }

    }
}
