/*
 * Opens a web payment page for an IydpayActivity. launchPayment checks its inputs, reads open_type
 * from the product JSON and opens the URL built by buildPaymentUrl. The URL goes to openIydWap
 * when open_type is "webview" and to openBrowser otherwise. buildPaymentUrl appends product,
 * merchant, user, extended message and screen size parameters. For iydwap_ types they go onto the
 * product's own url; for other types they go onto the fixed billing services endpoint.
 */
package cn.velvinor.paymgr.core;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONObject;

class WebPayLauncher {
    final IydpayActivity activity;

    final void launchPayment(String paymentType, String product) {
        // Null inputs record error (2, 2) with the payment manager, show an error dialog with the
        // resulting error code appended, and stop.
        if (paymentType == null || product == null) {
            activity.paymentManager.recordError(2, 2);
            activity.showErrorDialog((new StringBuilder("\u8BA1\u8D39\u6570\u636E\u9519\u8BEF"))
                    .append(activity.paymentManager.getErrorCode()).toString());
            return;
        }
        try {
            JSONObject json = new JSONObject(product);
            String openType = json.optString("open_type");
            // A missing open_type reads as "" and takes the browser path. A product that is not
            // valid JSON throws here and is only printed, so nothing opens.
            if ("webview".equals(openType)) {
                activity.openIydWap(buildPaymentUrl(paymentType, product));
            } else {
                activity.openBrowser(buildPaymentUrl(paymentType, product));
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null when the product JSON lacks "id", when any step throws, or for an iydwap_ type
     * whose product has no url.
     */
    private String buildPaymentUrl(String paymentType, String product) {
        String url = null;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            JSONObject json = new JSONObject(product);
            String productId = json.getString("id");
            String pageUrl = json.optString("url");
            // Values are appended raw, without URL encoding. A null merchantId, accountId or
            // extendedMsg appears as the text "null".
            String params = (
                    new StringBuilder("method=billing.makePayment&payment_type="))
                    .append(paymentType)
                    .append("&product_id=").append(productId).append("&merchant_id=").append(activity.merchantId)
                    .append("&user_id=").append(activity.accountId).append("&v=2&includeReceipt=1")
                    .append("&extendedMsg=").append(activity.extendedMsg)
                    .append("&screenW=").append(metrics.widthPixels).append("&screenH=").append(metrics.heightPixels)
                    .toString();
            // Holds the same parameters without method and payment_type, for pages reached through
            // the product's own url.
            String wapParams = (new StringBuilder("product_id=")).append(productId).append("&merchant_id=")
                    .append(activity.merchantId).append("&user_id=").append(activity.accountId)
                    .append("&v=2&includeReceipt=1").append("&extendedMsg=")
                    .append(activity.extendedMsg).append("&screenW=").append(metrics.widthPixels)
                    .append("&screenH=").append(metrics.heightPixels).toString();
            activity.logInfo((new StringBuilder("params:")).append(params).toString());
            if (paymentType.startsWith("iydwap_")) {
                if (!TextUtils.isEmpty(pageUrl)) {
                    // The separator depends on whether the url already has a query. For example,
                    // "p?x=1" becomes "p?x=1&product_id=...", while "p" becomes
                    // "p?product_id=...".
                    if(pageUrl.contains("?")) {
                        pageUrl = (new StringBuilder(String.valueOf(pageUrl))).append("&").append(wapParams).toString();
                    } else {
                        pageUrl = (new StringBuilder(String.valueOf(pageUrl))).append("?").append(wapParams).toString();
                    }

                    url = pageUrl;
                }
            } else {
                // Other payment types go to the fixed service endpoint, with the full parameter
                // string as its query.
                String serviceUrl = "https://pay.example/billing/services";
                url = (new StringBuilder(String.valueOf(serviceUrl))).append("?").append(params).toString();
            }
        } catch (Exception exception) {
        }

        return url;
    }

    WebPayLauncher(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
    }
}
