/*
 * Drives the quick recharge screen from messages posted by network callbacks and timers, reading
 * and writing the activity's fields directly. One message fills in the balance and bound-phone
 * area, another lays out the channel list once channels are loaded, another posts the purchase
 * receipt to the server, and two handle the server's answers to order queries, the first of them
 * scheduling another query until the flag reports success or the expiry check ends it. Any
 * exception thrown while handling a message is printed and the message is dropped, so a failed
 * step leaves the screen as it was.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.bookcity.ViewHeightUtils;
import cn.velvinor.service.client.BindInfo;
import cn.velvinor.service.client.BookApiUtils;

class RechargeHandler extends Handler {

    final RechargeActivityQuick activity;

    RechargeHandler(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String strValue;
            switch (msg.what) {
                case 32: {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.remainText.setVisibility(View.VISIBLE);
                    // Requires a success flag in arg1 and a string body; otherwise, or if parsing
                    // fails, the bind controls are hidden and the balance shows the failure text.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        strValue = (String) msg.obj;
                        BindInfo bindInfo = new BindInfo();
                        if (bindInfo.parse(strValue)) {
                            activity.remainText.setText(bindInfo.remainPointStr);
                            activity.bindPhoneNumber = bindInfo.mobile;
                            activity.defaultText = bindInfo.bindMsg;
                            // Bound-phone controls are shown only for the sms channel type and
                            // only when a number came back; every other case hides all three.
                            if (activity.channelType.equals("sms") && !TextUtils.isEmpty(activity.bindPhoneNumber)) {
                                try {
                                    // Masks the middle digits, keeping indices 0-2 and 7-10, e.g.
                                    // 12345678901 becomes 123****8901; a string shorter than 11
                                    // characters throws, the exception is swallowed and the number
                                    // is shown unmasked.
                                    activity.bindPhoneNumber = activity.bindPhoneNumber.substring(0, 3) + "****" + activity.bindPhoneNumber.substring(7, 11);
                                } catch (Exception e) {
                                }
                                activity.bindPhoneButton.setVisibility(View.VISIBLE);
                                activity.bindPhoneText.setVisibility(View.VISIBLE);
                                activity.bindPhoneHint.setVisibility(View.GONE);
                                activity.bindPhoneText.setText("当前绑定的手机号：" + activity.bindPhoneNumber);
                                activity.bindPhoneButton.setText("重新绑定");
                                activity.bindPhoneHint.setText(activity.defaultText);
                            } else {
                                activity.bindPhoneButton.setVisibility(View.GONE);
                                activity.bindPhoneText.setVisibility(View.GONE);
                                activity.bindPhoneHint.setVisibility(View.GONE);
                            }
                        } else {
                            activity.bindPhoneText.setVisibility(View.GONE);
                            activity.bindPhoneHint.setVisibility(View.GONE);
                            activity.bindPhoneButton.setVisibility(View.GONE);
                            activity.remainText.setText("获取失败");
                        }
                    } else {
                        activity.bindPhoneText.setVisibility(View.GONE);
                        activity.bindPhoneHint.setVisibility(View.GONE);
                        activity.bindPhoneButton.setVisibility(View.GONE);
                        activity.remainText.setText("获取失败");
                    }
                    break;
                }
                case 524547: {
                    // Channel 0 is selected by default after the list is built; the loading dialog
                    // may be null here, hence the check.
                    activity.showChannelList();
                    activity.showChannel(0);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    ViewHeightUtils.scrollToTop(activity.scrollView);
                    activity.refresh();
                    break;
                }
                case 524545: {
                    // With polling on, an expired window makes this message a no-op, so no receipt
                    // is sent after that point.
                    if (activity.pollingEnabled && activity.isPollExpired()) {
                        break;
                    }
                    activity.showLoading("正在处理中");
                    strValue = "";
                    // The selected option's type is the fallback payment type; with no option it
                    // stays empty.
                    ChannelItem currentOption = activity.getOption(activity.selectedChannel, activity.selectedOption);
                    if (currentOption != null) {
                        strValue = currentOption.type;
                    }
                    int res = msg.arg1;

                    String sendString;
                    String typeString = strValue;
                    // receiptData is expected to be JSON; if it fails to parse, the receipt goes
                    // out empty while the type keeps the option's value, since typeString was set
                    // before the parse.
                    try {
                        JSONObject json = new JSONObject(activity.receiptData);
                        sendString = json.optString("receipt_data", "");
                        typeString = json.optString("type", strValue);
                    } catch (Exception e) {
                        sendString = "";
                    }
                    String url = "http://z.reader.example/mobile/serverx/android/5.8";
                    // arg1 of the incoming message is forwarded as the result value, and the
                    // request is tagged with the activity's payRequestCode.
                    List params = BookApiUtils.buildReceiptParams(activity.orderId, sendString, typeString, res);
                    activity.getServiceClient().post(url, params, activity.payRequestCode);
                    break;
                }
                case 1690: {
                    if (msg.arg1 == 1 && msg.obj != null) {
                        strValue = (String) msg.obj;
                        try {
                            JSONObject json = new JSONObject(strValue);
                            //flag=1代表支付成功，0：失败
                            int flag = json.optInt("flag");
                            // Any flag other than 1, including a missing one read as 0, counts as
                            // not finished.
                            activity.finishedOk = (1 == flag);
                            if (activity.finishedOk) {
                                activity.cancelQuery();
                                activity.close();
                            } else {
                                activity.tipOne = json.optString("tipTitle");
                                activity.tipTwo = json.optString("tipDesc");
                                activity.resultMessage = json.optString("msg");
                                activity.remainText.setText(json.optString("remainPointStr"));
                                int rechargeStatus = json.optInt("rechargeStatus", 0);
                                // Maps the server status into resultCode: -1 gives 0, 1 gives 1,
                                // and anything else, including a missing field read as 0, gives 2.
                                switch (rechargeStatus) {
                                    case -1:
                                        activity.resultCode = 0;
                                        break;
                                    case 1:
                                        activity.resultCode = 1;
                                        break;
                                    default:
                                        activity.resultCode = 2;
                                        break;
                                }
                                // Polling stops and the result is shown only when the window has
                                // expired while the status is still 2; in every other case,
                                // including resultCode 0 or 1, another query is scheduled one
                                // second later.
                                if (activity.pollingEnabled && activity.isPollExpired() && 2 == activity.resultCode) {
                                    activity.cancelQuery();
                                    activity.showResult();
                                } else {
                                    activity.sendQueryMessage(true, 1, 1000L);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is printed and nothing is rescheduled from this path.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 1691: {
                    // Unlike the polling case, any parsable answer closes the activity; a body
                    // that is not JSON closes it with finishedOk false, while a missing body or a
                    // failed arg1 leaves the screen open.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        strValue = (String) msg.obj;
                        try {
                            JSONObject json = new JSONObject(strValue);
                            int flag = json.optInt("flag");
                            activity.finishedOk = (1 == flag);
                            activity.close();
                        } catch (Exception e) {
                            activity.finishedOk = false;
                            activity.close();
                        }
                    }
                    break;
                }
                case 524546:
                    activity.showResult();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
