/*
 * Forwards a share result code to the fragment's onShareCallback with its current sourceType and
 * bookId; the message text is not passed on.
 */
package cn.velvinor.bookcity.comment;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackSix implements ShareCallback {
    final CommentWriteFragment owner;

    ShareCallbackSix(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String msg) {
        owner.onShareCallback(code, owner.sourceType, owner.bookId);
    }
}
