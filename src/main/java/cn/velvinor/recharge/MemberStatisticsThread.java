/*
 * Builds a statistics URL from the common query string and reports one of three counters, chosen
 * by the intent's actionState extra, through the member activity's requestService.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.client.BookApiUtils;

class MemberStatisticsThread extends Thread {

    final MemberStatisticsReceiver receiver;
    final Context context;
    final Intent intent;

    MemberStatisticsThread(MemberStatisticsReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        String query = BookApiUtils.buildQueryString(context, "");
        String url = "https://s.reader.example/mobile/reader/statistics";
        // Joins the query with "&" or "?" depending on whether the base URL already carries
        // parameters; with the current base it takes the "?" branch.
        if (url.contains("?"))
            url += "&" + query;
        else
            url += "?" + query;
        // actionState must be present, since a missing extra gives null and equals() would throw.
        // "install" sends request 5434, "confirm" sends 5435, and any other value falls to the
        // cancel counter with 5436.
        String action = intent.getStringExtra("actionState");
        if (action.equals("install")) {
            String requestUrl = url + "&counter_id=com.readingjoy.billing.alipay.install";
            receiver.activity.requestService.sendRequest(requestUrl, 5434);
        } else if (action.equals("confirm")) {
            String requestUrl = url + "&counter_id=com.readingjoy.billing.alipay.confirm";
            receiver.activity.requestService.sendRequest(requestUrl, 5435);
        } else {
            String requestUrl = url + "&counter_id=com.readingjoy.billing.alipay.cancel";
            receiver.activity.requestService.sendRequest(requestUrl, 5436);
        }
    }
}
