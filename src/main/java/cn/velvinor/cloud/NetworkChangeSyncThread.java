package cn.velvinor.cloud;

/**
 * Thread the network receiver starts when the connection changes to Wi-Fi: it starts a cloud sync
 * unless one is already running.
 */
class NetworkChangeSyncThread extends Thread {
    final networkChangedBroadcastReceiver receiver;
    final CloudSyncManager manager;

    NetworkChangeSyncThread(networkChangedBroadcastReceiver receiver, CloudSyncManager manager) {
        this.receiver = receiver;
        this.manager = manager;
    }

    @Override
    public void run() {
        // Runs on this thread, not in the receiver's onReceive. Whether a sync is already running
        // is decided inside startSyncIfIdle.
        this.manager.startSyncIfIdle();
    }
}
