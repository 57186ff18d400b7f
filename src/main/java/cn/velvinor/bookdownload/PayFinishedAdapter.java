/*
 * Passes a payment result from the book payer on to the download service, reaching it through the
 * receiver that created this adapter.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.order.PayCallback;
import cn.velvinor.bookdownload.order.PayResult;

class PayFinishedAdapter implements PayCallback {
    final MainReceiver mainReceiver;

    PayFinishedAdapter(MainReceiver mainReceiver) {
        this.mainReceiver = mainReceiver;
    }

    @Override
    public void onPayResult(PayResult result) {
        mainReceiver.downloadService.log("mMainReceiver onPayFinished");
        mainReceiver.downloadService.onPayFinished(result);
    }
}
