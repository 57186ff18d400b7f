/*
 * Public entry point for payment operations from a host Activity. Each of pay, query2, submit and
 * getPayment2 first makes sure a PaymentCore backend exists and then starts a dedicated thread.
 * Each returns true as soon as that thread starts, so the boolean reports only that the work
 * began. pay goes through PayThread to startIydpayActivity, which opens IydpayActivity for a
 * result, while query2 and getPayment2 also hand their threads a Handler made on the calling
 * thread. The constructor publishes the new manager in the static instance field.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

import cn.velvinor.paymgr.PayCallback;

public class PaymentManager {
    /**
     * Overwritten by every constructor call, so it refers to the most recently created manager.
     */
    public static PaymentManager instance = null;
    Activity activity;
    String payIdCache = null;
    PaymentCore backend;
    String payParam;
    Integer counter = 0;

    final void startIydpayActivity(Activity caller, String payId, Map extras) {
        System.out.println("startIydpayActivity:" + payId);
        Intent intent = new Intent();
        intent.setClass(caller, IydpayActivity.class);

        // param and pay_id are added only when non-null. Extras are copied after them, so an
        // extras entry keyed "param" or "pay_id" replaces those values.
        if (payParam != null) {
            intent.putExtra("param", payParam);
        }

        if (payId != null) {
            intent.putExtra("pay_id", payId);
        }

        if (extras != null) {
            java.util.Map.Entry entry;
            // Each entry's key and value are cast to String. A non-String entry throws
            // ClassCastException, which PayThread catches, so the screen is not opened.
            for (Iterator iterator = extras.entrySet().iterator();
                    iterator.hasNext(); intent.putExtra((String) entry.getKey(),
                            (String) entry.getValue())) {
                entry = (java.util.Map.Entry) iterator.next();
            }
        }

        // The result comes back to the caller's onActivityResult with request code 10664.
        caller.startActivityForResult(intent, 10664);
    }

    /**
     * Creates the PaymentCore lazily when it is missing; the public methods return false whenever
     * this reports no backend.
     */
    private boolean ensureBackend() {
        if (backend == null) {
            backend = new PaymentCore(activity);
        }

        return backend != null;
    }

    public boolean pay(Activity caller, String payId, Map extras) {
        System.out.println("pay()");
        if (!ensureBackend()) {
            return false;
        } else {
            (new PayThread(this, caller, payId, extras)).start();
            return true;
        }
    }

    public boolean query2(PayCallback payCallback, Map params) {
        System.out.println("query()");
        if (!ensureBackend()) {
            return false;
        } else {
            // new Handler() binds to the calling thread's Looper, so query2 and getPayment2 must
            // be called from a thread that has one, such as the main thread, or the constructor
            // throws.
            Handler handler = new Handler();
            (new QueryThread(this, params, payCallback, handler)).start();
            return true;
        }
    }

    public boolean submit(String priceList, PayCallback payCallback, String platformName, String codeAddress, String moduleVersion) {
        if (!ensureBackend()) {
            return false;
        } else {
            (new SubmitThread(this, payCallback, platformName, codeAddress, moduleVersion, priceList)).start();
            return true;
        }
    }

    public boolean getPayment2(PayCallback payCallback, Map params) {
        System.out.println("getPayment()");
        if (!ensureBackend()) {
            return false;
        } else {
            Handler handler = new Handler();
            (new GetPaymentThread(this, params, payCallback, handler)).start();
            return true;
        }
    }

    public PaymentManager(Activity hostActivity) {
        super();
        activity = hostActivity;
        backend = new PaymentCore(hostActivity);
        instance = this;
    }
}
