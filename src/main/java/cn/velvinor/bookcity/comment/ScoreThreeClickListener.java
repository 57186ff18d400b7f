/*
 * Sets the fragment's score to 3 and redraws the stars; that score is sent with the post and
 * stored locally.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ScoreThreeClickListener implements View.OnClickListener {
    final CommentWriteFragment owner;

    ScoreThreeClickListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.score = 3;
        owner.updateStars(owner.score);
    }
}
