/*
 * Touch listener that returns false, so it never consumes an event and the view's own touch
 * handling still runs.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.MotionEvent;
import android.view.View;

class SettingTouchListener implements android.view.View.OnTouchListener
{

    public boolean onTouch(View view, MotionEvent event)
    {
        return false;
    }

    final SoftWareSetting setting;

    SettingTouchListener(SoftWareSetting softwaresetting)
    {
        setting = softwaresetting;
    }
}
