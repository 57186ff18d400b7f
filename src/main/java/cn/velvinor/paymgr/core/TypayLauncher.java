/*
 * Starts a purchase in TypaySdkActivity for an IydpayActivity. requestOrder starts the order query
 * with a TypayCallbackBridge, and a code-0 result returns on the activity's handler to
 * handleOrderResponse. That method stores receipt and tip fields on the activity and launches the
 * SDK activity with request code 2012. Any exception while parsing or launching reports -1 through
 * dispatchPaymentResult.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralenix.sms.iap.TypaySdkActivity;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger2;
import cn.velvinor.service.iydsys.DeviceInfo;

class TypayLauncher {
    final IydpayActivity activity;

    final void handleOrderResponse(String response) {
        // Activity fields are written in order, so a failure part way leaves the earlier ones set.
        // For example, a response without "structure" still updates receiptJson and receiptMessage
        // before -1 is dispatched.
        try {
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
            String appCode = structure.getString("code");
            String transactionId = structure.getString("transaction_id");
            Intent intent = new Intent();
            intent.setClass(activity.getRootActivity(), TypaySdkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("appcode", appCode);
            bundle.putBoolean("ScreenHorizontal", false);
            bundle.putString("channelId", DeviceInfo.getChannelId(activity.getRootActivity()));
            bundle.putString("requestId", transactionId);
            bundle.putString("reservedInfo", buildReservedInfo(activity.getRootActivity(), transactionId));
            intent.putExtras(bundle);
            // The activity itself launches the SDK screen, so its result returns to the activity's
            // onActivityResult with request code 2012.
            activity.startActivityForResult(intent, 2012);
            Logger2.info((new StringBuilder()).append("receipt_data:").append(activity.receiptJson).toString());
        }
        catch(Exception exception) {
            activity.dispatchPaymentResult(-1);
        }
    }

    // Drops leading parts until the info fits in 150 characters
    private String buildReservedInfo(final Context ctx, String reqId) {
        String info = null;
        String accountId = null;
        // A null product name or account id becomes an empty string. merchantId is appended as is,
        // so a null merchantId appears as the text "null".
        String productName = DeviceInfo.getProductName(ctx) == null ? "" : DeviceInfo.getProductName(ctx);
        accountId = activity.accountId == null ? "" : activity.accountId;
        info = (new StringBuilder()).append(activity.merchantId).append("#").append(productName).append("#").append(accountId)
                .append("#").append(reqId).toString();
        // Each fallback keeps reqId and drops more leading parts. With merchantId "M1", product
        // "P", account "A" and reqId "R", the first form is "M1#P#A#R". Past 150 characters it
        // becomes "M1##A#R", then "##A#R", then "###R", and finally just "###".
        if (info.length() > 150) {
            info = (new StringBuilder()).append(activity.merchantId).append("##").append(accountId).append("#")
                    .append(reqId).toString();
            if (info.length() > 150) {
                info = (new StringBuilder()).append("##").append(accountId).append("#").append(reqId).toString();
                if(info.length() > 150) {
                    info = (new StringBuilder()).append("###").append(reqId).toString();
                    if(info.length() > 150) {
                        info = "###";
                    }
                }
            }
        }
        return info;
    }

    /**
     * Shows the loading state before the query starts; the bridge brings the result back on the
     * activity's handler.
     */
    public void requestOrder(String request) {
        activity.showLoading("\u83B7\u53D6\u8BA2\u5355\u4E2D...");
        activity.startPaymentQuery(request, new TypayCallbackBridge(this));
    }

    TypayLauncher(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
    }
}
