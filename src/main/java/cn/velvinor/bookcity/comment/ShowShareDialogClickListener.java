/*
 * Shows the fragment's share popup on click; onCreateView builds shareDialog before attaching this
 * listener.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ShowShareDialogClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ShowShareDialogClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.shareDialog.show();
    }
}
