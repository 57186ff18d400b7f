package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.sharemgr.ShareCallback;

/**
 * Sends the share result code to the owner with the subject and id captured at share time; msg is
 * ignored.
 */
class WeixinShareTextCallback implements ShareCallback {

    final ShareBridge owner;

    final String subject;

    final String shareId;

    WeixinShareTextCallback(ShareBridge paramShareModule, String paramString1, String paramString2) {
        this.owner = paramShareModule;
        this.subject = paramString1;
        this.shareId = paramString2;
    }

    @Override
    public void onResult(int code, String msg) {
        this.owner.handleShareResult(code, this.subject, this.shareId);
    }

}
