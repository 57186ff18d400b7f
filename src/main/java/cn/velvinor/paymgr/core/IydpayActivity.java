package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.paymgr.util.DialogHelper2;
import cn.velvinor.paymgr.util.Logger2;

/**
 * 支付界面：按pay_id找到产品，走对应通道下单，结果（receipt、message、tip1、tip2）返回给调用者。
 * 结果码：1 成功，2 已提交待确认，0 失败，-1 取消。
 */
public class IydpayActivity extends Activity {
    Handler handler;
    PaymentCore paymentManager;
    String type;
    String payId;
    String payParam;
    String product;
    String merchantId;
    String accountId;
    String extendedMsg;
    String receiptJson;
    String receiptMessage;
    String tipTitle;
    String tipDesc;
    /**
     * The SMS rule being processed. After the rule list empties, only its status is reported.
     */
    PayConfig currentRule;
    int ruleIndex;
    /**
     * Parsed from the product's sms array. processNextRule takes rules from the front.
     */
    private List smsRules = new ArrayList();
    private Timer retryTimer;
    private SmsResultReceiver smsReceiver;
    private UnionPayResultReceiver unionResultReceiver;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new IydpayHandler(this);
        // param feeds getPaymentList. pay_id selects the channel and product. extendedMsg goes
        // with every order request.
        payParam = getIntent().getStringExtra("param");
        payId = getIntent().getStringExtra("pay_id");
        extendedMsg = getIntent().getStringExtra("extendedMsg");
        init();
    }

    /**
     * Also run again from the retry button of the load-failure dialog. The progress dialog is
     * reused.
     */
    final void init() {
        showLoading("\u52A0\u8F7D\u4E2D...");
        new PostFinishThread(this).start();
    }

    /**
     * Ids come from local preferences and are empty strings if never saved.
     */
    final void initPaymentManager() {
        paymentManager = new PaymentCore(this);
        UserManager userManager = UserManager.getInstance(this);
        merchantId = userManager.getMerchantId();
        accountId = userManager.getUserId();
        paymentManager.setUseCache(true);
        paymentManager.getPaymentList(payParam);
    }

    final void startPaymentFlow() {
        hideLoading();
        type = paymentManager.extractChannel(payId);
        product = paymentManager.findProduct(payId);
        // A pay_id with no channel or no product shows the error code. The dialog cannot be
        // dismissed, so the user must retry or exit.
        if (type == null || product == null) {
            AlertDialog.Builder builder = DialogHelper2.newDialogBuilder(this);
            builder.setMessage("\u83B7\u53D6\u8BA1\u8D39\u6570\u636E\u5931\u8D25" + paymentManager.getErrorCode());
            builder.setPositiveButton("\u91CD\u8BD5", new ReinitListener(this));
            builder.setNegativeButton("\u9000\u51FA", new ExitDialogListener(this));
            builder.setCancelable(false);
            builder.show();
            return;
        }
        startPayment(type);
    }

    /**
     * channel is never null here, because startPaymentFlow returns first. A product without an id
     * leaves orderId null, and the channel still starts.
     */
    final void startPayment(String channel) {
        String orderId = null;
        try {
            orderId = new JSONObject(product).getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInfo("startPayment " + channel + " " + orderId);
        // Exact matches are checked before the startsWith families. Any unmatched channel goes to
        // WebPayLauncher.
        if (channel.equals("sms")) {
            loadSmsRules();
            if (smsRules.isEmpty()) {
                showErrorDialog("\u8BA1\u8D39\u6570\u636E\u9519\u8BEF");
            } else {
                processNextRule();
            }
        } else if (channel.equals("alipay-mobile")) {
            new AlipayThread(this, product).start();
        } else if (channel.equals("union_pay")) {
            new UnionPayThread(this, orderId).start();
        } else if (channel.startsWith("iap")) {
            new MmPurchaseListener(this).requestOrder(orderId);
        } else if (channel.startsWith("telecom-app")) {
            new TypayLauncher(this).requestOrder(orderId);
        } else if (channel.startsWith("unicom")) {
            new DeviceParamsThread(this, product, channel).start();
        } else if (channel.equals("qihu-pay")) {
            showLoading("\u83B7\u53D6\u8BA2\u5355\u4E2D...");
            startPaymentQuery(orderId, new PayResultForwarder(this));
        } else if (channel.equals("other_prepaid_card") || paymentManager.isCardChannel(channel)) {
            // Card number and password come from the launching intent. A product that is not JSON
            // ends with result 0.
            try {
                new PrepaidCardThread(this, new JSONObject(product), getIntent().getStringExtra("cardnum"),
                        getIntent().getStringExtra("cardpass")).start();
            } catch (Exception e) {
                e.printStackTrace();
                dispatchPaymentResult(0);
            }
        } else {
            new WebPayLauncher(this).launchPayment(channel, product);
        }
    }

    /**
     * 向服务器下单，得到的结果在新线程中交给callback：0 有结果，1 失败。
     */
    final void startPaymentQuery(final String orderId, final ResultCallback callback) {
        new Thread() {
            public void run() {
                String result = postPaymentRequest(type, orderId, null);
                if (result == null) {
                    callback.onResult(1, null);
                } else {
                    callback.onResult(0, result);
                }
            }
        }.start();
    }

    /**
     * Returns null without a request when buildCommonParams gives null. Extras are added after the
     * fixed fields, so a repeated key is sent twice. Keys and values must be Strings, or the cast
     * throws.
     */
    final String postPaymentRequest(String paymentType, String orderId, Map extras) {
        List params = paymentManager.buildCommonParams(null);
        if (params == null) {
            return null;
        }
        params.add(new BasicNameValuePair("method", "billing.makePayment"));
        params.add(new BasicNameValuePair("payment_type", paymentType));
        params.add(new BasicNameValuePair("product_id", orderId));
        params.add(new BasicNameValuePair("v", "2"));
        params.add(new BasicNameValuePair("includeReceipt", "1"));
        // A null extendedMsg is sent as an empty string.
        params.add(new BasicNameValuePair("extendedMsg", extendedMsg == null ? "" : extendedMsg));
        if (extras != null) {
            for (Iterator iterator = extras.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                params.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
            }
        }
        return paymentManager.requester.httpPost(getServiceUrl(), params);
    }

    final String requestPrepaidCard(String orderId, String cardType, String cardNo, String cardPwd, String amount) {
        Map extras = new java.util.HashMap();
        // Null card number or password are sent as empty strings.
        extras.put("card_no", cardNo == null ? "" : cardNo);
        extras.put("card_pwd", cardPwd == null ? "" : cardPwd);
        extras.put("card_amount", amount);
        return postPaymentRequest(cardType, orderId, extras);
    }

    final String postJsonRequest(String url, JSONObject json) {
        List params = new ArrayList();
        // Each top-level key becomes one form field, holding optString's text of its value.
        for (Iterator keys = json.keys(); keys.hasNext(); ) {
            String key = (String) keys.next();
            params.add(new BasicNameValuePair(key, json.optString(key)));
        }
        return paymentManager.requester.httpPost(url, params);
    }

    private String getServiceUrl() {
        String url = paymentManager.getServerUrl();
        // A null or empty server URL falls back to the built-in billing URL.
        return (url == null || url.equals("")) ? "https://billing.example/billing/services" : url;
    }

    /**
     * 解析下单结果中的收据和提示；解析失败返回null。
     */
    private JSONObject readReceipt(String response) {
        // receipt_data and message are required, tip1 and tip2 optional. receiptJson is set before
        // message is read, so a response without message still leaves it set while this returns
        // null.
        try {
            JSONObject json = new JSONObject(response);
            JSONObject receipt = new JSONObject();
            receipt.put("type", type);
            receipt.put("receipt_data", json.getString("receipt_data"));
            receiptJson = receipt.toString();
            receiptMessage = json.getString("message");
            tipTitle = json.optString("tip1", null);
            tipDesc = json.optString("tip2", null);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    final void handleSmsResult(String result) {
        JSONObject json = readReceipt(result);
        if (json == null) {
            dispatchPaymentResult(0);
        } else {
            // status 0 gives result 2 (submitted). Any other status, or a missing one (read as 1),
            // gives 0.
            dispatchPaymentResult(json.optInt("status", 1) == 0 ? 2 : 0);
        }
    }

    final void handleAlipayResult(String result) {
        handleSdkOrder(result);
    }

    final void handleUnionPay(String result) {
        handleSdkOrder(result);
    }

    final void handleUnicomPay(String result) {
        handleSdkOrder(result);
    }

    final void handleQihooPay(String result) {
        handleSdkOrder(result);
    }

    /**
     * 需要外部支付SDK的通道：下单结果已读入，支付由SDK完成；本机没有该SDK时报告不支持。
     */
    private void handleSdkOrder(String result) {
        // readReceipt still stores the receipt fields even though an error dialog follows.
        if (result == null || readReceipt(result) == null) {
            showErrorDialog("\u8BA2\u5355\u6570\u636E\u9519\u8BEF");
        } else {
            showErrorDialog("\u6B64\u8BBE\u5907\u4E0D\u652F\u6301\u8BE5\u652F\u4ED8\u65B9\u5F0F");
        }
    }

    /**
     * A malformed entry stops parsing, and the rules read before it are kept. number and content
     * are required. notice is optional. timeout defaults to PayConfig's own timeoutSec.
     */
    private void loadSmsRules() {
        smsRules.clear();
        try {
            JSONArray list = new JSONObject(product).getJSONArray("sms");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                PayConfig rule = new PayConfig(this);
                rule.itemList = new String[]{item.getString("number")};
                rule.itemList2 = new String[]{item.getString("content")};
                JSONArray notice = item.optJSONArray("notice");
                // With no notice the array has length 0, so notice is never read.
                rule.productIds = new String[notice == null ? 0 : notice.length()];
                for (int j = 0; j < rule.productIds.length; j++) {
                    rule.productIds[j] = notice.getString(j);
                }
                rule.timeoutSec = item.optInt("timeout", rule.timeoutSec);
                smsRules.add(rule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 依次处理短信规则：有提示先逐条确认；全部处理完后通知服务器。
     */
    final void processNextRule() {
        // With no rule processed, sms_status is an empty array.
        if (smsRules.isEmpty()) {
            try {
                JSONObject order = new JSONObject(product);
                JSONArray status = new JSONArray();
                if (currentRule != null) {
                    status.put(currentRule.status);
                }
                order.put("sms_status", status);
                queryPaymentResult(order, paymentManager.getSendDelay());
            } catch (Exception e) {
                e.printStackTrace();
                dispatchPaymentResult(0);
            }
            return;
        }
        // Rules run in the order they appear in the sms array. ruleIndex restarts at 0 for each
        // rule.
        currentRule = (PayConfig) smsRules.remove(0);
        ruleIndex = 0;
        // The first notice must be confirmed before the rule is sent. Cancel leaves the flow
        // through CancelDismissListener.
        if (currentRule.productIds.length > 0) {
            AlertDialog.Builder builder = DialogHelper2.newDialogBuilder(this);
            builder.setMessage(currentRule.productIds[0]);
            builder.setPositiveButton("\u786E\u5B9A", new MessageStepListener(this, currentRule, builder));
            builder.setNegativeButton("\u53D6\u6D88", new CancelDismissListener(this));
            builder.setCancelable(false);
            builder.show();
        } else {
            processSmsRule(currentRule);
        }
    }

    final void processSmsRule(PayConfig rule) {
        currentRule = rule;
        showLoading("\u53D1\u9001\u4E2D...");
        // The receiver and the timer start before sending, so a fast sent-broadcast or timeout is
        // not missed.
        smsReceiver = new SmsResultReceiver(this);
        registerReceiver(smsReceiver, new IntentFilter("cn.velvinor.paymgr.SMS_SENT"));
        retryTimer = new Timer();
        // The multiply is done in long, for example 60 s gives 60000 ms.
        retryTimer.schedule(new PollTimerTask(this), rule.timeoutSec * 1000L);
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent sent = PendingIntent.getBroadcast(this, 0, new Intent("cn.velvinor.paymgr.SMS_SENT"),
                PendingIntent.FLAG_IMMUTABLE);
        // Only the first number and content are used, because loadSmsRules stores one of each.
        SmsManager.getDefault().sendTextMessage(rule.itemList[0], null, rule.itemList2[0], sent, null);
    }

    final void retrySmsRule(PayConfig rule) {
        processSmsRule(rule);
    }

    final void showSmsRetryDialog(PayConfig rule) {
        hideLoading();
        AlertDialog.Builder builder = DialogHelper2.newDialogBuilder(this);
        builder.setMessage("\u77ED\u4FE1\u53D1\u9001\u5931\u8D25");
        builder.setPositiveButton("\u91CD\u8BD5", new PayRetryListener(this, rule));
        builder.setNegativeButton("\u53D6\u6D88", new CancelOnlyListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Does nothing when already cancelled, so dispatchPaymentResult can call it on every path.
     */
    final void cancelRetryTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    final void unregisterUnionResultReceiver() {
        if (unionResultReceiver != null) {
            unregisterReceiver(unionResultReceiver);
            unionResultReceiver = null;
        }
    }

    final void queryPaymentResult(JSONObject order, int delaySeconds) {
        showLoading("\u786E\u8BA4\u4E2D...");
        new SmsNotifyThread(this, delaySeconds, order).start();
    }

    final void showNetworkErrorDialog(JSONObject order) {
        hideLoading();
        AlertDialog.Builder builder = DialogHelper2.newDialogBuilder(this);
        builder.setMessage("\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25");
        // Retry sends the same order again.
        builder.setPositiveButton("\u91CD\u8BD5", new OrderConfirmListener(this, order));
        builder.setNegativeButton("\u53D6\u6D88", new CancelListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    final void showErrorDialog(String message) {
        hideLoading();
        AlertDialog.Builder builder = DialogHelper2.newDialogBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton("\u786E\u5B9A", new CloseDialogListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    final void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = DialogHelper2.newProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * The dialog is kept so showLoading can reuse it.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // A browser payment's outcome is unknown here, so it reports 2 (submitted).
        dispatchPaymentResult(2);
    }

    /**
     * 页面由发起充值的界面在其网页中打开。
     */
    final void openIydWap(String url) {
        Intent intent = new Intent("cn.velvinor.iydpay.iydwap");
        intent.putExtra("url", url);
        sendBroadcast(intent);
        // Reports -1, because the payment continues in the caller's web page.
        dispatchPaymentResult(-1);
    }

    final void broadcastAction(String action, String status) {
        Intent intent = new Intent(action);
        intent.putExtra("actionState", status);
        sendBroadcast(intent);
    }

    final Activity getRootActivity() {
        // Returns the parent when this activity is embedded in another one.
        return getParent() != null ? getParent() : this;
    }

    final void logInfo(String message) {
        Logger2.info(message);
    }

    /**
     * 结束界面，把结果码和收据交还调用者。
     */
    final void dispatchPaymentResult(int result) {
        // Receipt extras are null when no order response was read.
        hideLoading();
        cancelRetryTimer();
        unregisterSmsReceiver();
        unregisterUnionResultReceiver();
        Intent intent = new Intent();
        intent.putExtra("receipt", receiptJson);
        intent.putExtra("message", receiptMessage);
        intent.putExtra("tip1", tipTitle);
        intent.putExtra("tip2", tipDesc);
        setResult(result, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2012: TypaySdkActivity, which always ends with RESULT_OK and reports its own code in
        // "resultCode" (0 when the order went through); the receipt is then checked by the server.
        if (requestCode == 2012) {
            // A missing result intent counts as cancel (-1).
            int code = data == null ? -1 : data.getIntExtra("resultCode", -1);
            dispatchPaymentResult(code == 0 ? 2 : -1);
        }
    }
}
