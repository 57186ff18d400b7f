package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Toast shown on the application context, for callers that hold no Context.
 */
public class CustomToast {
    private final Toast toast;

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return new CustomToast(Toast.makeText(context, text, duration));
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        return new CustomToast(Toast.makeText(context, resId, duration));
    }

    public static CustomToast makeText(CharSequence text, int duration) {
        return makeText(ReadingJoyApp.app, text, duration);
    }

    public static CustomToast makeTextFromRes(int resId, int duration) {
        return makeText(ReadingJoyApp.app.getText(resId), duration);
    }

    public static CustomToast makeTopText(CharSequence text, int duration) {
        CustomToast custom = makeText(text, duration);
        custom.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        return custom;
    }

    public void show() {
        toast.show();
    }
}
