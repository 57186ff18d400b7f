/*
 * Carries the subject and id of a text-only share_by_weixin share back to
 * ShareBridge.handleShareResult. The code is forwarded as the result and the message is dropped.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.sharemgr.ShareCallback;

class WeixinShareTextCallback implements ShareCallback {

    final ShareBridge owner;

    final String subject;

    final String shareId;

    WeixinShareTextCallback(ShareBridge shareBridge, String subject, String shareId) {
        this.owner = shareBridge;
        this.subject = subject;
        this.shareId = shareId;
    }

    @Override
    public void onResult(int code, String msg) {
        this.owner.handleShareResult(code, this.subject, this.shareId);
    }

}
