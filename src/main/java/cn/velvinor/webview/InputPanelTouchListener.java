/*
 * Touch listener for the input area. It collapses the extra grid panel when the window's soft
 * input mode is SOFT_INPUT_STATE_VISIBLE or the grid is marked shown, and clears gridShown, which
 * ToggleInputPanelListener reads.
 */
package cn.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class InputPanelTouchListener implements View.OnTouchListener {
    final CustomClientToWeb web;

    InputPanelTouchListener(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (web.windowParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || web.gridShown) {
            web.gridLayout.setVisibility(View.GONE);
            web.gridShown = false;
        }

        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
