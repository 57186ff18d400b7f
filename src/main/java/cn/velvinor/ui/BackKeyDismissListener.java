/*
 * Closes the popup when the back key goes down on the view this listener is attached to.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class BackKeyDismissListener implements View.OnKeyListener {
    final PopupWindow popup;
    final BookActionListener owner;

    BackKeyDismissListener(BookActionListener someBookActionListener, PopupWindow somePopWindow) {
        owner = someBookActionListener;
        popup = somePopWindow;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled;
        // Only the down event of the back key is consumed. The up event and all other keys return
        // false, so the view passes them on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            popup.dismiss();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
