package com.velvinor.kuaipansdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Spinner shown while the authorize page loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // A bare ProgressBar is the whole content; the theme decides the frame around it.
        setContentView(new ProgressBar(context));
    }
}
