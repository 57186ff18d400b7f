/*
 * Sets the fragment's score to 2 and redraws the stars; that score is sent with the post and
 * stored locally.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ScoreTwoClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ScoreTwoClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.score = 2;
        owner.updateStars(owner.score);
    }
}
