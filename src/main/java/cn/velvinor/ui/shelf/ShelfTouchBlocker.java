/*
 * Returning true from onTouch marks each event as handled, so a view using this listener gets no
 * further touch processing, such as clicks.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchBlocker implements View.OnTouchListener {

    final CombinedGridViewShelf shelf;

    ShelfTouchBlocker(CombinedGridViewShelf shelf) {
        this.shelf = shelf;
    }

    // Consumes every touch event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
