package com.velvinor.reader.book706741;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** A finger tap as a user gives it: ACTION_DOWN/UP at the view's centre, through the activity's window laid out at 480x800. */
public final class Finger {

    public static void tap(Activity activity, View view) {
        touch(activity.getWindow(), view, 50);
    }

    /** A finger held on the view for a second: a long press. */
    public static void press(Activity activity, View view) {
        touch(activity.getWindow(), view, 1000);
    }

    /** A tap through a dialog's own window. */
    public static void tap(Dialog dialog, View view) {
        touch(dialog.getWindow(), view, 50);
    }

    static void touch(Window window, View view, long held) {
        View root = window.getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (held > 50) ShadowLooper.idleMainLooper(held, TimeUnit.MILLISECONDS);
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(t, t + held, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
