/*
 * Runnable posted when the storage scan returns false; it only sets scanStopped and shows no
 * toast.
 */
package cn.velvinor.scan;

class ScanNoStorageTask implements Runnable {

    final StorageScanThread thread;

    ScanNoStorageTask(StorageScanThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.owner.scanStopped = true;
    }
}
