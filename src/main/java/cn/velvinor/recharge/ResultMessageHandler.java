/*
 * Updates the recharge result screen from messages about the account balance, the order
 * verification answer and repeated receipt checks. The verification answer records the outcome in
 * resultCode, tip1 and tip2, stores the subscription state for the shelf, and then posts
 * showResultWhat. Receipt-check messages reset the screen to its loading state and send a query
 * with a QueryResultCallback. Exceptions are printed, and only the verification message still goes
 * on to post showResultWhat.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.app.ShelfUpdater;
import cn.velvinor.service.client.AccountInfo;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

class ResultMessageHandler extends Handler {
    final RechargeActivityResult activity;

    ResultMessageHandler(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 32: {
                    // Without a success flag and a body nothing changes, and the progress bar
                    // stays visible.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        AccountInfo accountInfo = BookApiUtils.parseAccountInfo(msg.obj.toString());
                        activity.progressBar.setVisibility(View.GONE);
                        boolean memberMode = activity.isMemberMode();
                        // Member mode shows the balance text in queryHint; otherwise queryHint is
                        // hidden and a successful parse only marks userView with the handled
                        // label.
                        if (memberMode) {
                            activity.queryHint.setVisibility(View.VISIBLE);
                            if (accountInfo != null) {
                                activity.queryHint.setText(accountInfo.remainPointStr);
                            } else {
                                activity.queryHint.setText("获取失败");
                            }
                        } else {
                            activity.queryHint.setVisibility(View.GONE);
                            if (accountInfo != null) {
                                activity.userView.setText("已办理");
                            } else {
                                activity.queryHint.setText("获取失败");
                            }
                        }
                    }
                    break;
                }
                case 653: {
                    // The dialog is dismissed before any check, so it closes even when the body is
                    // missing or unparsable.
                    activity.loadingDialog.dismiss();
                    if (msg.arg1 == 1 && msg.obj != null) {
                        // getString, getJSONObject and getInt throw on a missing key; the outer
                        // catch then still posts showResultWhat, so the result screen appears with
                        // whatever fields were set before the throw.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        activity.tip2 = json.getString("msg");
                        JSONObject orderJson = json.getJSONObject("order");
                        int payStatus = orderJson.getInt("payStatus");
                        if (payStatus == 1) {
                            //充值成功
                            activity.resultCode = 1;
                            activity.tip1 = "支付成功";
                            // subscribeInfo is read only for a paid order, and it is required:
                            // without it the outer catch takes over.
                            JSONObject subscribeInfoJson = json.getJSONObject("subscribeInfo");
                            if (subscribeInfoJson.getInt("subStatus") == 1) {
                                //订阅成功
                                long endDate = subscribeInfoJson.getLong("expireDate");
                                long serverTimestamp = subscribeInfoJson.getLong("timestamp");
                                long startDate = subscribeInfoJson.getLong("currentDate");
                                // A live subscription copies the server's expire, current and
                                // timestamp values, and the shelf is updated for the current user.
                                SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
                                subscriptionInfo.subscribed = true;
                                subscriptionInfo.startDate = startDate;
                                subscriptionInfo.serverTimestamp = serverTimestamp;
                                subscriptionInfo.endDate = endDate;
                                subscriptionInfo.userKey = UserPrefs.getUSER();
                                SubscriptionManager manager = new SubscriptionManager(activity, UserPrefs.getUSER());
                                ShelfUpdater.updateShelfItem(manager, subscriptionInfo);
                            } else {
                                //订阅失败
                                SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
                                // A failed subscription still updates the shelf, writing an
                                // unsubscribed record with all times zeroed.
                                subscriptionInfo.subscribed = false;
                                subscriptionInfo.startDate = 0L;
                                subscriptionInfo.endDate = 0L;
                                subscriptionInfo.serverTimestamp = 0L;
                                subscriptionInfo.userKey = UserPrefs.getUSER();
                                SubscriptionManager manager = new SubscriptionManager(activity, UserPrefs.getUSER());
                                ShelfUpdater.updateShelfItem(manager, subscriptionInfo);
                            }
                        } else {
                            //充值失败
                            activity.resultCode = 0;
                            activity.tip1 = "支付失败";
                        }
                    }
                    // Sent in every path that does not throw, including a missing body, so the
                    // result screen is always requested from here.
                    sendEmptyMessage(activity.showResultWhat);
                    break;
                }
                case 524545: {
                    boolean isOK = msg.arg1 == 1;
                    // A failed check (arg1 not 1) always queries again, while a successful one
                    // does so only while isResultTimeout returns false.
                    if (!isOK || !activity.isResultTimeout()) {
                        activity.loadingLayout.setVisibility(View.VISIBLE);
                        activity.resultIcon.setVisibility(View.GONE);
                        activity.messageView.setVisibility(View.GONE);
                        activity.tip2View.setVisibility(View.GONE);
                        activity.footerLayout.setVisibility(View.GONE);
                        activity.descLayout.setVisibility(View.GONE);
                        // verify the receipt and display the result
                        activity.extraText.setText((String) msg.obj);
                        // arg2 travels to the server as verify_nums, e.g. arg2 3 becomes "3"; the
                        // message body was just shown as extra text.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("receipt", activity.receipt);
                        params.put("verify_nums", "" + msg.arg2);
                        RechargeActivity.loader.query2(new QueryResultCallback(activity), params);
                    }
                    break;
                }
                case 524546: {
                    activity.updateResultView();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the verification message falls back to the result screen after an error; other
            // messages just stop.
            if (msg.what == 653) {
                sendEmptyMessage(activity.showResultWhat);
            }
        }
    }
}
