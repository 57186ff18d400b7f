/*
 * When the sending dialog is dismissed, calls cancel(5443) on the fragment's requester, but only
 * if one has already been created by a post or statistics request.
 */
package cn.velvinor.bookcity.comment;

import android.content.DialogInterface;

class SubmitDismissListener implements DialogInterface.OnDismissListener {
    final CommentWriteFragment owner;

    SubmitDismissListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        if (owner.httpTask != null) {
            owner.httpTask.cancel(5443);
        }
    }
}
