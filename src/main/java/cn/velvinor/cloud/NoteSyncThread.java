/*
 * Runs NoteSyncManager.applyNotes on its own thread with the note list and server sync version
 * given at construction.
 */
package cn.velvinor.cloud;

import java.util.List;

class NoteSyncThread extends Thread {

    final List notes;

    final int syncVersion;

    final NoteSyncManager owner;

    NoteSyncThread(NoteSyncManager noteSyncManager, List notes, int syncVersion) {
        super();
        owner = noteSyncManager;
        this.notes = notes;
        this.syncVersion = syncVersion;
    }

    @Override
    public void run() {
        owner.applyNotes(notes, syncVersion);
    }
}
