/*
 * Calls the header's dismiss on each ACTION_DOWN and returns false for every event, so the view's
 * own touch handling still runs.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class DismissOnDownTouchListener implements View.OnTouchListener {
    final BookfriendsListHeader fragment;

    DismissOnDownTouchListener(BookfriendsListHeader fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press triggers dismiss; the move and up events of the same gesture do
        // nothing here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.dismiss();
                break;
            default:
                break;
        }
        // Do not consume the event
        return false;
    }
}
