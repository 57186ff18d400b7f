/*
 * Sets the fragment's score to 4 and redraws the stars; that score is sent with the post and
 * stored locally.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ScoreFourClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ScoreFourClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.score = 4;
        owner.updateStars(owner.score);
    }
}
