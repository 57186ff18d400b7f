/*
 * Carries the subject and id of a share_by_weixin_friend media share back to
 * ShareBridge.handleShareResult when the share finishes. Only the result code is forwarded, and
 * the message text is dropped.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.sharemgr.ShareCallback;

class FriendShareCallback implements ShareCallback {

    final ShareBridge owner;

    final String subject;

    final String shareId;

    FriendShareCallback(ShareBridge shareBridge, String subject, String shareId) {
        this.owner = shareBridge;
        this.subject = subject;
        this.shareId = shareId;
    }

    @Override
    public void onResult(int result, String msg) {
        this.owner.handleShareResult(result, this.subject, this.shareId);
    }

}
