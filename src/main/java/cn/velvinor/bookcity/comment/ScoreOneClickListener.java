/*
 * Sets the fragment's score to 1 and redraws the stars; that score is sent with the post and
 * stored locally.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ScoreOneClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ScoreOneClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.score = 1;
        owner.updateStars(owner.score);
    }
}
