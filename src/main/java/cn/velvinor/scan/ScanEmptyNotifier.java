package cn.velvinor.scan;

import cn.velvinor.ui.CustomToast;

class ScanEmptyNotifier implements Runnable {

    final StorageScanThread thread;

    ScanEmptyNotifier(StorageScanThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // An empty result list stops the scan and shows a toast instead of finishing normally.
        if (thread.owner.resultList.size() == 0) {
            thread.owner.scanStopped = true;
            CustomToast.makeTextFromRes(0x7f0701d6, 0).show();
        } else {
            thread.owner.onScanFinished();
        }
    }
}
