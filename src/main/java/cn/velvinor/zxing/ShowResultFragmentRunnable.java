/*
 * On the UI thread, stops the camera and then swaps in ScanResultFragment with the scanned text
 * under "data", the key its onViewCreated reads.
 */
package cn.velvinor.zxing;

import android.os.Bundle;

class ShowResultFragmentRunnable implements Runnable {

    final DelayedResultTask task;

    ShowResultFragmentRunnable(DelayedResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.handler.activity.stopScanning();
        Bundle arg = new Bundle();
        arg.putString("data", task.content);
        task.handler.activity.replaceFragment(ScanResultFragment.class, "MipcaShowFragment", true,
                arg);
    }
}
