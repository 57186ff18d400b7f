/*
 * Timer task that defers sync while the manager's context is a ReaderActivity; otherwise it calls
 * startSyncIfIdle.
 */
package cn.velvinor.cloud;

import cn.velvinor.iyd.ReaderActivity;

import java.util.TimerTask;

class SyncDelayTask extends TimerTask {
    final CloudSyncManager owner;

    SyncDelayTask(CloudSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.mContext != null && this.owner.mContext instanceof ReaderActivity) {
            CloudUtils.logInfo("cloud sync delay 30m");
            // Defers by passing 30000 to scheduleTimeout instead of syncing now.
            this.owner.scheduleTimeout(30000L);
        } else {
            this.owner.startSyncIfIdle();
        }
    }
}
