/*
 * Runnable run after a storage scan. With no results, it marks the scan stopped and shows the
 * "nothing found" toast; otherwise it calls onScanFinished.
 */
package cn.velvinor.scan;

import cn.velvinor.ui.CustomToast;
import com.velvinor.reader.book706741.R;
import android.widget.Toast;

class ScanEmptyNotifier implements Runnable {

    final StorageScanThread thread;

    ScanEmptyNotifier(StorageScanThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.owner.resultList.size() == 0) {
            thread.owner.scanStopped = true;
            CustomToast.makeTextFromRes(R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
        } else {
            thread.owner.onScanFinished();
        }
    }
}
