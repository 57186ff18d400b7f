/*
 * A timer task; each run starts the manager's bookmark group sync on the timer's thread.
 */
package cn.velvinor.cloud;

import java.util.TimerTask;

class SyncTimerTask extends TimerTask {
    final CloudSyncManager manager;

    SyncTimerTask(CloudSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.startBookmarkGroupSync();
    }
}
