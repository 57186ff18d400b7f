/*
 * Handles page-parse replies for the recommend tab. A message with what 5433, arg1 1 and a
 * non-null payload passes the payload's text and the tab's context to
 * RecommendTab.downloadResources.
 */
package cn.velvinor.maintab.webtab;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler {

    final RecommendTab owner;

    RecommendHandler(RecommendTab owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 页面解析请求的返回结果
            case 5433:
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        RecommendTab.downloadResources(owner.mContext, msg.obj.toString());
                    }
                }
                break;
        }
    }
}
