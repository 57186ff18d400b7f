/*
 * Consumes every touch on the view it is attached to by returning true, so the event is not
 * handled further.
 */
package cn.velvinor.bookcity.comment;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final CommentWriteFragment owner;

    ConsumeTouchListener(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
