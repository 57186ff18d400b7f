package cn.velvinor.paymgr;

import android.app.Activity;

import cn.velvinor.paymgr.core.PaymentManager;

/**
 * Configures billing once at start-up: merchant, app id and user, registering the user when none
 * is given.
 */
public class PayInitializer {
    public static boolean init(Activity activity, String alipayUserId, PayCallback callback, String merchantId,
            String appId, String userId) {
        // A new PaymentManager is built on every call.
        return new PaymentManager(activity).submit(alipayUserId, callback, merchantId, appId, userId);
    }
}
