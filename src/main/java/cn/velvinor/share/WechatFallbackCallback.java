/*
 * Callback for the WeChat text-with-image share; it hands the status with the fragment's subject
 * and id to handleShareResult and drops its own message.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class WechatFallbackCallback implements ShareCallback {
    final ShareFragment fragment;

    WechatFallbackCallback(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void onResult(int status, String message) {
        this.fragment.handleShareResult(status, this.fragment.subject, this.fragment.subjectId);
    }
}
