/*
 * Touch listener that reports every touch event as consumed, so touches on its view are never
 * handled anywhere else.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {
    final FontMenuFragment fragment;

    ConsumeTouchListener2(FontMenuFragment thisfragment) {
        fragment = thisfragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
