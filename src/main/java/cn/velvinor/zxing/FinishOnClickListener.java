/*
 * Click listener that finishes the capture activity; MipcaActivityCapture sets it on its
 * back-button area.
 */
package cn.velvinor.zxing;

import android.view.View;
import android.view.View.OnClickListener;

class FinishOnClickListener implements OnClickListener {

    final MipcaActivityCapture captureActivity;

    FinishOnClickListener(MipcaActivityCapture captureActivity) {
        this.captureActivity = captureActivity;
    }

    @Override
    public void onClick(View view) {
        captureActivity.finish();
    }
}
