/*
 * Starts a book payment and turns the activity result back into a PayResult. payBook picks a flow
 * from the download info's pop value: a confirmation dialog, or a quick payment when the pay data
 * holds at least one billing entry. Each launched activity carries the PayInfo and a request code,
 * 0 for the dialog and 10664 for quick payment. handlePayResult reads these back from the result
 * intent, copies the PayInfo fields into a PayResult, sets the status, result code and message id,
 * and hands the result to the callback. One lazily created instance is shared.
 */
package cn.velvinor.bookdownload.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.downloadDialog;
import cn.velvinor.recharge.RechargeActivityQuick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.velvinor.reader.book706741.R;

public class BookPayer {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BookPayer instance;
    private BookPayer(){

    }
    public static BookPayer getInstance(){
        if(instance == null)
            instance = new BookPayer();
        return instance;
    }

    /**
     * Posts to the main looper so the toast shows on the UI thread, whatever thread calls this.
     */
    private void showToast(Context context,final String message){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MessageToastRunnable(this, message));
    }

    /**
     * Returns without calling the callback when the context, intent, callback or serialized
     * PayInfo is missing, so the caller hears nothing in those cases.
     */
    public void handlePayResult(Context context,Intent intent,PayCallback payCallback){
        log("payResultHandler start");

        if(context == null){
            log("payResultHandler context = null");
            log("payResultHandler end");
            return;
        }

        if(intent == null || payCallback == null){
            log("payResultHandler intent == null || payHandler == null");
            log("payResultHandler end");
            return;
        }
        PayResult payResult = new PayResult();
        // Both codes default to 0 when absent, so a missing requestCode is handled as the dialog
        // case.
        int requestCode = intent.getIntExtra("requestCode",0);
        int resultCode = intent.getIntExtra("resultCode",0);

        PayInfo payInfo = (PayInfo)intent.getSerializableExtra("BookDownloadPayInfo");
        if(payInfo == null){
            log("payResultHandler payInfo == null");
            log("payResultHandler end");
            return ;
        }

        // The request fields are copied so the callback can resume the download from the result
        // alone.
        payResult.bookId = payInfo.bookId;
        payResult.bookInfo = payInfo.bookInfo;
        payResult.payMethod = payInfo.payMethod;
        payResult.vip = payInfo.vip;
        payResult.autoPay = payInfo.autoPay;
        payResult.bookVersion = payInfo.bookVersion;
        payResult.position = payInfo.position;
        payResult.chapterList = payInfo.chapterList;
        payResult.bookType = payInfo.bookType;
        payResult.downloadInfo = payInfo.downloadInfo;
        payResult.downloadAll = payInfo.downloadAll;
        payResult.chapterId = payInfo.chapterId;

        // status: 1 成功, 2 取消, 0 失败
        switch (requestCode){
            // Request code 0 comes from the dialog started in showPayDialog; OK means success with
            // result code 103, and any other result means cancel.
            case 0:
                log("payResultHandler requestCode == downloadDialog.DIALOG_TAG_PAY");
                if(resultCode == Activity.RESULT_OK){
                    log("payResultHandler resultCode == Activity.RESULT_OK");
                    payResult.status = 1;
                    payResult.resultCode = 103;
                    // The message id depends only on the vip flag; the recharge results below make
                    // the same choice.
                    if(payResult.vip){
                        payResult.resultMsgId = 158;
                    }else{
                        payResult.resultMsgId = 193;
                    }
                    payResult.smsResult = null;
                }else{
                    log("payResultHandler resultCode != Activity.RESULT_OK");
                    payResult.status = 2;
                }
                break;
            // Request code 10664 comes from the quick payment activity started in startIydPay.
            case 10664:
                log("payResultHandler requestCode == PayMgr.REQ_PAY_CODE");
                System.out.println("resultCode:" + resultCode);
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        log("payResultHandler resultCode == Activity.RESULT_OK");
                        String sms_result = intent.getStringExtra("sms_result");

                        payResult.status = 1;

                        // The result code depends on pop: dlurl gives 102; dldirect gives 102 or
                        // 101 by isShowDialog; the three recharge values give 103 with the SMS
                        // result attached; any other pop leaves it at 0 while status is still 1.
                        if ("dlurl".equals(payInfo.downloadInfo.pop)) {
                            log("payResultHandler dlurl.equals(payInfo.downloadInfo.pop)");
                            payResult.resultCode = 102;
                        } else if ("dldirect".equals(payInfo.downloadInfo.pop)) {
                            log("payResultHandler dldirect.equals(payInfo.downloadInfo.pop)");
                            if(payInfo.isShowDialog){
                                payResult.resultCode = 102;
                                log("payResultHandler payInfo.isShowDialog is true");
                            }else{
                                log("payResultHandler payInfo.isShowDialog is false");
                                payResult.resultCode = 101;
                            }

                        } else if ("expressRecharge".equals(payInfo.downloadInfo.pop) ||
                                "ucRecharge".equals(payInfo.downloadInfo.pop) ||
                                "payconfirm".equals(payInfo.downloadInfo.pop)) {
                            log("payResultHandler ucRecharge||expressRecharge.equals(payInfo.downloadInfo.pop)");
                            payResult.resultCode = 103;
                            if(payResult.vip){
                                payResult.resultMsgId = 158;
                            }else{
                                payResult.resultMsgId = 193;
                            }
                            payResult.smsResult = sms_result;
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        log("payResultHandler resultCode == Activity.RESULT_CANCELED");
                        payResult.status = 2;
                        break;
                    // Any result other than OK or canceled is a failure carrying the SMS send
                    // failure message.
                    default:
                        log("payResultHandler resultCode == default");
                        payResult.status = 0;
                        payResult.msg = context.getString(R.string.str_listbox_sms_send_fail);
                        break;
                }
                break;
            // Unknown request codes leave status at its default 0, yet still reach the callback
            // with the copied fields.
            default:
                log("payResultHandler requestCode default");
                break;
        }

        payCallback.onPayResult(payResult);
        log("payResultHandler end");
    }

    /**
     * Only the three pop values below start a flow; for any other pop value, nothing is shown.
     */
    public void payBook(Context context,PayInfo payInfo){
        log("payBook start");

        if(context == null){
            log("payBook context == null");
            log("payBook end");
            return;
        }

        if(payInfo == null){
            showToast(context,"错误码:" + ErrorCodes.errorCode);
            log("payBook payInfo == null");
            log("payBook end");
            return;
        }
        // ucRecharge always opens the dialog, because directPay is 0; isShowDialog travels with
        // the PayInfo and is read again when a dldirect result arrives.
        if("ucRecharge".equals(payInfo.downloadInfo.pop)){
            payInfo.isShowDialog = true;
            showPayDialog(context, 0, payInfo);
            log("payBook ucRecharge.equals(payInfo.downloadInfo.pop)钱不够、充值  ");
        }else if("expressRecharge".equals(payInfo.downloadInfo.pop)){
            // expressRecharge and payconfirm ask for direct payment, which still falls back to the
            // dialog when the pay data has no billing entry.
            payInfo.isShowDialog = false;
            showPayDialog(context, 1, payInfo);
            log("payBook expressRecharge.equals(payInfo.downloadInfo.pop)快速充值 ");
        }else if("payconfirm".equals(payInfo.downloadInfo.pop)){
            payInfo.isShowDialog = false;
            showPayDialog(context, 1, payInfo);
            log("payBook payconfirm.equals(payInfo.downloadInfo.pop) 扣钱确认 ");
        }
        log("payBook end");
    }

    /**
     * Direct payment with valid pay data starts the quick payment activity. Otherwise the dialog
     * receives the message, balance, first order's chapter range, size, price texts, pack type,
     * book name, pop, position and notice through a bundle.
     */
    private void showPayDialog(Context context,int directPay,PayInfo payInfo){
        log("showDialog start");
        String orderid = null;
        Intent intent = null;
        if(directPay==1 && isValidPayData(payInfo.payData)) {
            log("showDialog  余额不足");
            if(payInfo.downloadInfo != null && payInfo.downloadInfo.orders != null && payInfo.downloadInfo.orders.length > 0){
                // Only the first order's id is passed on; it stays null when there are no orders.
                orderid=payInfo.downloadInfo.orders[0].orderId;
                log("showDialog 余额不足 orderId = " + orderid);
            }

            startIydPay(context,payInfo.payData, orderid,payInfo);
        }else{
            log("showDialog   订单确认");
            int resultCode = 0;
            Bundle bundle = new Bundle();
            // The dialog always receives flag 0 from this path.
            bundle.putInt("flag", resultCode);
            if (payInfo.downloadInfo != null){
                bundle.putString("message", payInfo.downloadInfo.message);
                bundle.putString("remain", payInfo.downloadInfo.remain);
                log("showDialog   订单确认   payInfo.downloadInfo != null");
                if(payInfo.downloadInfo.orders != null && payInfo.downloadInfo.orders.length > 0){
                    bundle.putString("from",payInfo.downloadInfo.orders[0].fromChapter);
                    bundle.putString("to",payInfo.downloadInfo.orders[0].toChapter);
                    bundle.putInt("size",payInfo.downloadInfo.orders[0].size);
                    bundle.putString("point",payInfo.downloadInfo.orders[0].point);
                    bundle.putString("pointStr",payInfo.downloadInfo.orders[0].pointStr);
                    log("showDialog2222: chapterPoint = " + payInfo.downloadInfo.orders[0].point + " chapterPointStr = " + payInfo.downloadInfo.orders[0].pointStr);
                    bundle.putString("packtype",payInfo.downloadInfo.orders[0].packType);
                    bundle.putString("bookname",payInfo.downloadInfo.orders[0].bookname);
                    log("showDialog   订单确认  payInfo.downloadInfo.chaptersUtls != null");
                }
                bundle.putString("pop", payInfo.downloadInfo.pop);
                bundle.putString("position",payInfo.position);
            }

            if (payInfo.rechargeNotice != null && !payInfo.rechargeNotice.equals("")){
                bundle.putString("notice", payInfo.rechargeNotice);
                log("showDialog   订单确认  payInfo.rechargeNotice != null");
            }

            // The new-task flag lets a non-activity context start the dialog; the requestCode
            // extra 0 is what handlePayResult later reads to pick the dialog branch.
            intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context,downloadDialog.class);
            intent.putExtra("BookDownloadPayInfo",payInfo);

            intent.putExtra("requestCode",0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        log("showDialog end");
    }
    private void startIydPay(Context context,String payData, String orderid, PayInfo payInfo) {
        log("startIydPay start");
        // Nothing launches when pay data is null; showPayDialog only reaches this call after
        // isValidPayData has accepted the data.
        if (payData != null) {
            log("startIydPay jsonStr != null");
            Intent intent = new Intent();
            intent.setClass(context, RechargeActivityQuick.class);
            intent.putExtra("data", payData);
            intent.putExtra("orderid",orderid);
            intent.putExtra("position",payInfo.position);
            intent.putExtra("BookDownloadPayInfo",payInfo);
            intent.putExtra("requestCode",10664);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        log("startIydPay end");
    }


    private void log(String msg) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "BookPayer->" + msg, false);
    }

    /**
     * True only when the JSON has a non-empty billingInfo array under rechareInfo then
     * productList; a null string, any missing key or malformed JSON gives false.
     */
    private boolean isValidPayData(String jsonStr){
        log("isValidPayData start");
        if (jsonStr == null) {
            log("isValidPayData return false ");
            log("isValidPayData end");
            return false;
        }

        try {
            JSONObject bodyJson = new JSONObject(jsonStr);
            JSONObject rechareInfoJson = bodyJson.getJSONObject("rechareInfo");
            JSONObject productListJson = rechareInfoJson.getJSONObject("productList");
            JSONArray billingInfos = productListJson.getJSONArray("billingInfo");

            if(billingInfos.length()>0){
                log("isValidPayData return true ");
                return true;
            }else{
                log("isValidPayData return false ");
                log("isValidPayData end");
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            log("isValidPayData return false ");
            log("isValidPayData end");
            return false;
        }
    }
}
