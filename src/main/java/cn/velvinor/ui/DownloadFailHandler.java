/*
 * Replaces the waiting dialog with a download-failure dialog when message 1 arrives, using the
 * detail fragment's activity. If no fragment is tagged IydWaiting, nothing is shown, so the
 * failure dialog only appears while a waiting dialog is up. Other message codes are ignored.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class DownloadFailHandler extends Handler {

    final BookDetailFragment detailFragment;

    DownloadFailHandler(BookDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                FragmentManager fragmentManager = detailFragment
                        .getActivity().getSupportFragmentManager();
                Fragment waitingDialog = fragmentManager.findFragmentByTag("IydWaiting");
                if (waitingDialog != null) {
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction();
                    transaction.remove(waitingDialog);
                    // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                    // after the activity has saved its state, at the cost of losing the change if
                    // the activity is later restored.
                    transaction.commitAllowingStateLoss();
                    // Run the removal before the new fragment is added
                    fragmentManager.executePendingTransactions();
                    transaction = fragmentManager.beginTransaction();
                    DismissableDialog dialog = new DismissableDialog();
                    transaction
                            .add(android.R.id.content, dialog, "BookDownloadFail");
                    transaction.setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                    );
                    transaction.show(dialog);
                    transaction.commitAllowingStateLoss();
                }
                break;
            }
            default:
                break;
        }
    }
}
