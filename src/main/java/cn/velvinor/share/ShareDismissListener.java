/*
 * Dismiss listener for the share loading dialog; it does nothing, so closing the dialog changes no
 * fragment state.
 */
package cn.velvinor.share;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {
    final ShareFragment fragment;

    ShareDismissListener(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
