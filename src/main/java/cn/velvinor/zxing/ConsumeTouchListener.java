/*
 * Reports every touch on its view as handled; ScanResultFragment puts it on its root view so
 * touches stop there instead of reaching views underneath.
 */
package cn.velvinor.zxing;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ConsumeTouchListener implements OnTouchListener {

    final ScanResultFragment fragment;

    ConsumeTouchListener(ScanResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // consume all touch events
        return true;
    }
}
