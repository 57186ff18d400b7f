/*
 * Verifies a receipt on a background thread. The request map becomes JSON and is sent to the
 * owner's backend. The raw reply string is posted through the handler to the callback, or a
 * failure runnable is posted if anything throws.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

class QueryThread extends Thread {
    final PaymentManager owner;

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            if (params != null) {
                java.util.Map.Entry entry;
                // Entries are added in the update clause after each read; a key that is not a
                // String throws and leads to the failure runnable.
                for (Iterator iterator = params.entrySet().iterator();
                        iterator.hasNext(); json.put((String) entry.getKey(), entry.getValue())) {
                    entry = (java.util.Map.Entry) iterator.next();
                }
            }

            String result = owner.backend.verifyReceipt(json.toString());
            // The reply is passed on unparsed, so its content never triggers the failure path
            // here; with no callback the result is dropped.
            if (callback != null) {
                handler.post(new QueryResultRunnable(this, callback, result));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (callback != null) {
                handler.post(new QueryFailRunnable(this, callback));
            }
        }
    }

    private final PayCallback callback;
    private final Handler handler;
    private final Map params;

    QueryThread(PaymentManager paymentManager, Map params, PayCallback payCallback, Handler resultHandler) {
        super();
        owner = paymentManager;
        this.params = params;
        callback = payCallback;
        handler = resultHandler;
    }
}
