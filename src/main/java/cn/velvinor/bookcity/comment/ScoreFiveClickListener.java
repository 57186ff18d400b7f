/*
 * Sets the fragment's score to 5 and redraws the stars; that score is sent with the post and
 * stored locally.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ScoreFiveClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ScoreFiveClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.score = 5;
        owner.updateStars(owner.score);
    }
}
