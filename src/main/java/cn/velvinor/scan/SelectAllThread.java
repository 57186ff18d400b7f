/*
 * Selects or clears every item in the list the fragment is showing, off the UI thread. It then
 * posts one of six runnables to the handler, which refresh the adapter, update the add button and
 * dismiss the dialog. The mode comes from comparing scanButton's text with the select_all string:
 * equal means select all, and anything else means clear. Both halves pick the list in the same
 * order: the folder tree in folder mode, the result list when the scan is stopped on API level
 * above 11, and the file list otherwise.
 */
package cn.velvinor.scan;

import android.os.Build;

import cn.velvinor.R;
import cn.velvinor.ui.LoadingDialog;

class SelectAllThread extends Thread {
    final ShowProgressClickListener listener;
    final LoadingDialog dialog;

    SelectAllThread(ShowProgressClickListener listener, LoadingDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Example: the button reads select_all, folder mode is off, the scan is stopped and the
        // API level is 21, so resultAdapter.selectAll runs and NotifyListAdapterRunnable is
        // posted.
        if (listener.browser.scanButton.getText().toString()
                .equals(listener.browser.getResources().getString(R.string.select_all))) {
            if (listener.browser.inFolderMode) {
                listener.browser.folderAdapter.setAllChecked(true);
                listener.browser.handler.post(new NotifyTreeAdapterRunnable(this));
            }
            else if (listener.browser.scanStopped && Build.VERSION.SDK_INT > 11) {
                listener.browser.resultAdapter.selectAll();
                listener.browser.handler.post(new NotifyListAdapterRunnable(this));
            }
            else if (listener.browser.fileAdapter != null) {
                listener.browser.fileAdapter.selectAll();
                listener.browser.handler.post(new NotifyCursorAdapterRunnable(this));
            }
            else {
                // No list to select in: close the dialog shown for a long result list.
                dialog.dismiss();
            }

        }
        else {
            // In the clearing half each adapter is null-checked, so a missing adapter means no
            // runnable is posted.
            if (listener.browser.inFolderMode) {
                if (listener.browser.folderAdapter != null) {
                    listener.browser.folderAdapter.setAllChecked(false);
                    listener.browser.handler.post(new NotifyTreeAndRefreshRunnable(this));
                }
            }
            else if (listener.browser.scanStopped && Build.VERSION.SDK_INT > 11) {
                if (listener.browser.resultAdapter != null) {
                    listener.browser.resultAdapter.cancelAll();
                    listener.browser.handler.post(new NotifyListAndRefreshRunnable(this));
                }
            }
            else if (listener.browser.fileAdapter != null) {

                listener.browser.fileAdapter.cancelAll();
                listener.browser.handler.post(new NotifyCursorAndRefreshRunnable(this));
            }
        }

    }
}
