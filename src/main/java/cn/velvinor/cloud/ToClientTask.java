/*
 * A timer task; each run starts the manager's settings sync with the argument "toClient".
 */
package cn.velvinor.cloud;

import java.util.TimerTask;

class ToClientTask extends TimerTask {
    final CloudSyncManager manager;

    ToClientTask(CloudSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.startSettingsSync("toClient");
    }
}
