/*
 * Dialog button handler that chooses the mobile Alipay route: it sets the shared activity's type,
 * starts that payment, broadcasts a confirm action and closes the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class AlipayMobileListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    AlipayMobileListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.type = "alipay-mobile";
        activity.startPayment(activity.type);
        activity.broadcastAction("com.readingjoy.billing.alipay", "confirm");
        dialog.dismiss();
    }
}
