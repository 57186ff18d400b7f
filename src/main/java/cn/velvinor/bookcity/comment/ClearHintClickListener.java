/*
 * Clears the comment box's hint text when the box is tapped, so the prompt set in onCreateView
 * disappears.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ClearHintClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ClearHintClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.commentInput.setHint("");
    }
}
