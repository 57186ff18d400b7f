/*
 * Popup for leaving while downloads are pending. The positive choice only closes the page. The
 * negative choice stops the executor with shutdownNow, clears the platform's pending status and
 * then closes the page.
 */
package cn.velvinor.cloud.download;

import android.content.Context;

class ScanCancelDialog extends ActionPopup {

    final ScanStartListener owner;

    ScanCancelDialog(ScanStartListener listener, Context context) {
        super(context);
        owner = listener;
    }

    @Override
    public void onPositive() {
        owner.owner.closePage();
    }

    @Override
    public void onNegative() {
        owner.owner.executor.shutdownNow();
        DiskSyncUtils.resetPendingStatus(owner.owner.platform);
        owner.owner.closePage();
    }
}
