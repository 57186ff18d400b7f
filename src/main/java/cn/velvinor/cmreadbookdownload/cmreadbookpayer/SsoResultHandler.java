/*
 * Handles the access-token result for CMSubscribeActivity. On success it branches on the
 * activity's static flag. A chapter order shows a toast and broadcasts action.cn.iyd.cmChapter for
 * one chapter, while a whole-book download broadcasts action.cn.iyd.cmContent with all chapters;
 * any other flag does nothing. On failure it tells the download listener to drop its loading,
 * shows a toast and closes the screen.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 获取accessToken回调
 */
class SsoResultHandler extends Handler {
    final CMSubscribeActivity activity;

    SsoResultHandler(CMSubscribeActivity cMSubscribeActivity) {
        this.activity = cMSubscribeActivity;
    }

    public void handleMessage(Message msg) {
        Bundle extras = msg.getData();
        CMSubscribeActivity.log("ssoHandler start");
        if (extras != null) {
            boolean isSuccess = extras.getBoolean("isSuccess");
            CMSubscribeActivity.log("ssoHandler isSuccess = " + isSuccess);
            if (isSuccess) { // 如果获取token为成功，继续书籍内容下载
                if (CMSubscribeActivity.flag.equals("subscribe_chapter")) {
                    // 章节包订购
                    activity.progressHelper.showToast("正在下载，请稍候...");

                    activity.sendReorderBroadcast("action.cn.iyd.cmChapter", false);
                } else if (CMSubscribeActivity.flag.equals("subscribe_downlad")) {
                    // 返回成功，则发送广播，重新解析内容
                    activity.sendReorderBroadcast("action.cn.iyd.cmContent", true);
                }
            } else {
                CMSubscribeActivity.log("CMSubscribeActivity ssoHandler else 重新获取访问令牌失败");
                activity.sendDismissLoadingBroadcast();
                extras.getString("errorInfo");
                activity.progressHelper.showToast("下载失败，请稍后重试！");
                activity.finish();
            }
        }
        CMSubscribeActivity.log("ssoHandler end");
    }
}
