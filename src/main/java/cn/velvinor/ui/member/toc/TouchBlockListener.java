/*
 * Consumes each touch that reaches the fragment's root unhandled, so it is not passed on to views
 * behind this layout.
 */
package cn.velvinor.ui.member.toc;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final NoteListFragment fragment;

    TouchBlockListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
