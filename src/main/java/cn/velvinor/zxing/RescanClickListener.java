/*
 * Restarts scanning when the fragment's host is the capture activity, then closes the result page
 * whatever the host is.
 */
package cn.velvinor.zxing;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

class RescanClickListener implements OnClickListener {

    final ScanResultFragment fragment;

    RescanClickListener(ScanResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getHostActivity();
        // Other hosts skip the restart; closePage still runs.
        if (activity instanceof MipcaActivityCapture) {
            MipcaActivityCapture captureActivity = (MipcaActivityCapture) activity;
            captureActivity.restartScanner();
        }
        fragment.closePage();
    }
}
