/*
 * Drives one purchase through the purchase SDK's Purchase class for an IydpayActivity.
 * requestOrder starts the order query with an MmCallbackBridge, and a code-0 result reaches
 * handleOrderResponse on the activity's handler. handleOrderResponse stores receipt and tip fields
 * on the activity, picks app credentials by product name and calls Purchase.order with this
 * listener. The SDK then reports back through onBillingFinish, which maps the outcome to
 * dispatchPaymentResult; the other SDK callbacks do nothing.
 */
package cn.velvinor.paymgr.core;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger2;
import cn.velvinor.service.iydsys.DeviceInfo;

class MmPurchaseListener implements OnPurchaseListener {
    final IydpayActivity activity;

    @Override
    public void onAfterApply() {
    }

    @Override
    public void onAfterDownload() {
    }

    @Override
    public void onBeforeApply() {
    }

    @Override
    public void onBeforeDownload() {
    }

    @Override
    public void onBillingFinish(int code, HashMap result) {
        // 102 and 104 are the SDK's success codes
        switch (code) {
            case 102:
            case 104:
                // Success is dispatched only when the SDK supplies a result map; when the map is
                // null, nothing is dispatched or logged.
                if (result != null) {
                    activity.dispatchPaymentResult(1);
                    activity.logInfo((new StringBuilder()).append("\u8BA2\u8D2D\u7ED3\u679C\uFF1A\u8BA2\u8D2D\u6210\u529F\u3002")
                            .append(result.toString()).toString());
                }
                break;

            default:
                // Any other code logs the SDK's reason text for that code and then reports -1.
                activity.logInfo((new StringBuilder()).append("\u8BA2\u8D2D\u7ED3\u679C\uFF1A\u8BA2\u8D2D\u5931\u8D25\u3002\u9519\u8BEF\u7801\uFF1A")
                        .append(Purchase.getReason(code)).toString());
                activity.dispatchPaymentResult(-1);
                break;
        }
    }

    final void handleOrderResponse(String response) {
        String code = null;
        String transactionId = null;
        try {
            // Activity fields are written in order, so a parse failure part way leaves the earlier
            // ones set. For example, a response without "structure" still updates receiptJson and
            // receiptMessage, but code stays null. Missing tip1 or tip2 become null.
            JSONObject json = new JSONObject(response);
            JSONObject receipt = new JSONObject();
            receipt.put("type", activity.type);
            String receiptData = json.getString("receipt_data");
            receipt.put("receipt_data", receiptData);
            activity.receiptJson = receipt.toString();
            activity.receiptMessage = json.getString("message");
            activity.tipTitle = json.optString("tip1", null);
            activity.tipDesc = json.optString("tip2", null);
            JSONObject structure = json.getJSONObject("structure");
            code = structure.getString("code");
            transactionId = structure.getString("transaction_id");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A null code (parsing failed before structure.code) and an empty code both end here with
        // an error dialog, and no order is placed.
        if (code == null || code.equals("")) {
            activity.showErrorDialog("\u89E3\u6790\u79FB\u52A8\u652F\u4ED8\u6570\u636E\u9519\u8BEF");
            return;
        }
        Purchase purchase = Purchase.getInstance();
        try {
            String productName = DeviceInfo.getProductName(activity.getRootActivity());
            // Product "ifont" gets its own app id and key pair; every other product uses the
            // default pair.
            if (productName.equals("ifont")) {
                Logger2.info("ifont: mmkey---");
                purchase.setAppInfo("MM_IFONT_APP_ID", "MM_IFONT_APP_KEY");
            } else {
                purchase.setAppInfo("MM_APP_ID", "MM_APP_KEY");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            activity.logInfo((new StringBuilder()).append("IAP EX(").append(transactionId.length()).append("):").append(transactionId).toString());
            // Passing this listener makes the SDK report the outcome through onBillingFinish.
            purchase.order(activity.getRootActivity(), code, 1, transactionId, false, this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onInitFinish(int code) {
    }

    @Override
    public void onQueryFinish(int code, HashMap result) {
    }

    @Override
    public void onUnsubscribeFinish(int code) {
    }

    /**
     * Shows the loading state before the query starts; the bridge later brings the result back on
     * the activity's handler.
     */
    public void requestOrder(String request) {
        activity.showLoading("\u83B7\u53D6\u8BA2\u5355\u4E2D...");
        activity.startPaymentQuery(request, new MmCallbackBridge(this));
    }

    MmPurchaseListener(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
    }
}
