package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.sharemgr.ShareCallback;

/**
 * Sends the share result code to the owner with the subject and id captured when sharing began;
 * the message string is ignored.
 */
class WeixinShareUrlCallback implements ShareCallback {

    final ShareBridge owner;

    final String subject;

    final String shareId;

    WeixinShareUrlCallback(ShareBridge paramShareModule, String paramString1, String paramString2) {
        this.owner = paramShareModule;
        this.subject = paramString1;
        this.shareId = paramString2;
    }

    @Override
    public void onResult(int paramInt, String paramString) {
        this.owner.handleShareResult(paramInt, this.subject, this.shareId);
    }
}
