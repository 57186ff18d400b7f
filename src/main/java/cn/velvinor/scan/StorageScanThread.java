/*
 * Background thread that scans the external storage root through scanDirectory. On a true result
 * it posts ScanEmptyNotifier, and on false it posts ScanNoStorageTask, both through runOnUi.
 */
package cn.velvinor.scan;

import android.os.Environment;

class StorageScanThread extends Thread {

    final LocalScanFragment owner;

    StorageScanThread(LocalScanFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.scanDirectory(Environment.getExternalStorageDirectory(), null))
            owner.runOnUi(new ScanEmptyNotifier(this));
        else
            owner.runOnUi(new ScanNoStorageTask(this));
    }
}
