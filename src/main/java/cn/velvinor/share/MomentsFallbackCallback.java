/*
 * Callback for the text-only moments share; it passes the status with the fragment's subject and
 * id to handleShareResult and drops its own message.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class MomentsFallbackCallback implements ShareCallback {
    final ShareFragment fragment;

    MomentsFallbackCallback(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void onResult(int status, String message) {
        this.fragment.handleShareResult(status, this.fragment.subject, this.fragment.subjectId);
    }
}
