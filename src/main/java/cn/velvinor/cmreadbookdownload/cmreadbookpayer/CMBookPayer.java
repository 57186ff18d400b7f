/*
 * Process-wide entry point that routes a book purchase request either to a background broadcast or
 * to the subscribe screen. payBook stores the context and PayInfo in the singleton, then picks a
 * path from the info's flags. Both private senders read that stored state, so they only make sense
 * after payBook has set it. Each call overwrites the context and info of the previous one.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;

public class CMBookPayer {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static CMBookPayer instance;
    /**
     * Set by payBook to whatever Context the last caller passed; used to send the broadcast and to
     * start the activity.
     */
    private Context mContext;
    private PayInfo payInfo;

    private CMBookPayer() {
    }

    /**
     * 日志
     */
    private void log(String message) {
        String TAG = "[COMMON]";
        String levelTag = "[DEBUG]";
        ReadingJoyApp.logService.log(TAG, levelTag, "CMBookPayer->" + message, false);
    }

    /**
     * 得到该类单例类
     */
    public static CMBookPayer getInstance() {
        if (instance == null) {
            instance = new CMBookPayer();
        }
        return instance;
    }

    /**
     * Packs the same extras as startSubscribeActivity and broadcasts them for the
     * background-subscribe action. setPackage limits delivery to receivers inside this app.
     */
    private void sendBackgroundSubscribeBroadcast() {
        log("sendBackgroundSubscribeBroadcast start");
        Bundle bundle = new Bundle();
        bundle.putString("bookId", payInfo.bookId);
        bundle.putString("chapterId", payInfo.chapterId);
        bundle.putString("content_Id", payInfo.contentId);
        bundle.putString("chapter_Id", payInfo.contentChapterId);
        bundle.putString("fee", payInfo.fee);
        bundle.putString("flag", payInfo.flag);
        bundle.putSerializable("bookInfo", payInfo.bookInfo);
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.putExtras(bundle);
        intent.setAction("action.cn.iyd.cmBackgroundSubscribe");

        mContext.sendBroadcast(intent);
        log("sendBackgroundSubscribeBroadcast end");
    }

    /**
     * 启动SDK订购页面
     */
    private void startSubscribeActivity() {
        if (payInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bookId", payInfo.bookId);
            bundle.putString("chapterId", payInfo.chapterId);
            bundle.putString("content_Id", payInfo.contentId);
            bundle.putString("chapter_Id", payInfo.contentChapterId);
            bundle.putString("fee", payInfo.fee);
            bundle.putString("flag", payInfo.flag);
            bundle.putSerializable("bookInfo", payInfo.bookInfo);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext may be a non-activity Context,
            // such as the application.
            Intent intent = new Intent(mContext, CMSubscribeActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            // 订阅章节时提示将提前扣除下一章费用
            if ("subscribe_chapter".equals(payInfo.flag)) {
                CustomToast.makeTopText("为了保证顺畅阅读," + "将提前扣除下一章费用" + "0.08元--0.2元。",
                        Toast.LENGTH_LONG).show();
                CustomToast.makeTopText("为了保证顺畅阅读," + "将提前扣除下一章费用" + "0.08元--0.2元。",
                        Toast.LENGTH_LONG).show();
                CustomToast.makeTopText("为了保证顺畅阅读," + "将提前扣除下一章费用" + "0.08元--0.2元。",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 订购书籍
     */
    public void payBook(Context context, PayInfo info) {
        log("payBook start");
        // A null info returns early and leaves the previously stored context and info unchanged.
        if (info == null) {
            log("payBook payInfo == null");
            log("payBook end");
            return;
        }
        mContext = context;
        payInfo = info;
        log(" mPayInfo.isBeginPag = " + payInfo.isBeginPage +
                "isContinue" + payInfo.isContinue);
        // Continuous subscription goes straight to the broadcast; otherwise the subscribe screen
        // opens unless this is the begin page. Example: isContinue=false with isBeginPage=true
        // returns without opening anything and without logging the end.
        if (payInfo.isContinue) {
            sendBackgroundSubscribeBroadcast();
        } else {
            if (payInfo.isBeginPage && !payInfo.isContinue) {
                return;
            }
            startSubscribeActivity();
        }
        log("payBook end");
    }

}
