/*
 * Callback for the WeChat media share; it passes the status with the fragment's subject and id to
 * handleShareResult and ignores its own message.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class WechatShareCallback implements ShareCallback {
    final ShareFragment fragment;

    WechatShareCallback(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void onResult(int status, String message) {
        this.fragment.handleShareResult(status, this.fragment.subject, this.fragment.subjectId);
    }
}
