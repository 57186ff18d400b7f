/*
 * Consumes every touch that reaches the scan dialog's root view, so taps there do nothing and go
 * no further.
 */
package cn.velvinor.scan;

import android.view.MotionEvent;
import android.view.View;

class ScanDialogTouchListener implements android.view.View.OnTouchListener {
    final ScanDialogFragment dialog;

    ScanDialogTouchListener(ScanDialogFragment dialogfragment) {
        dialog = dialogfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
