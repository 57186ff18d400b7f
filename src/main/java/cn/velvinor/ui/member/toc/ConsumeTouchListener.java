/*
 * Swallows every touch on the view it is set on by returning true, so no event goes on to further
 * handling.
 */
package cn.velvinor.ui.member.toc;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final NoteWebPage panel;

    ConsumeTouchListener(NoteWebPage panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
