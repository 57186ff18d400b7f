/*
 * Each message carries a step code in what, a success flag in arg1 and the reply in obj. The
 * matching step object on the manager gets that reply with CloudSyncManager.mUIHandler. A failing
 * result posts the step code with 2 to the UI. The manager's continueSync then decides whether to
 * call nextStep or to clear syncing and post 0 with 1. Steps 144, 153 and 180 can instead report a
 * conflict, which records the step in tag and currentStep and opens the conflict dialog without
 * moving on or ending.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

// Dispatches each sync step's server response and then moves on to the next step or ends the sync.
class SyncMessageHandler extends Handler {
    /**
     * Holds the shared sync state; this handler reads and writes its syncing, continueSync, tag
     * and currentStep fields.
     */
    final CloudSyncManager manager;

    SyncMessageHandler(CloudSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean succeeded;
        boolean result;
        String data;
        switch (msg.what) {
            case 123:
                // data is null unless arg1 reports success and a reply is attached.
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                result = this.manager.syncRequestBuilder.dispatchUploadResponse(data, CloudSyncManager.mUIHandler);
                if (!result) {
                    this.manager.sendUiMessage(123, 2);
                }
                // With no further step wanted, the sync ends here. The same tail closes every case
                // that is not a conflict.
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 124:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                result = this.manager.syncRequestBuilder.dispatchDownloadResponse(data, CloudSyncManager.mUIHandler);
                if (!result) {
                    this.manager.sendUiMessage(124, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 140:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                // Steps 140 and 147 both go to resourceSync, as syncDown and syncUp, each with
                // true as the third argument.
                result = this.manager.resourceSync.syncDown(data, CloudSyncManager.mUIHandler, true);
                if (!result) {
                    this.manager.sendUiMessage(140, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 144:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                // 0 is success and, unlike the other steps, also posts 144 with 1. 1 is a
                // conflict, and any other value is a failure.
                int settingsResult = this.manager.settingsSync.handleSyncResponse(data);
                if (settingsResult == 0) {
                    this.manager.sendUiMessage(144, 1);
                } else if (settingsResult == 1) {
                    // On a conflict, syncing stays set, and neither nextStep nor the end message
                    // is sent from here.
                    this.manager.tag = 144;
                    this.manager.currentStep = 144;
                    this.manager.showConflictDialog();
                    return;
                } else {
                    this.manager.sendUiMessage(144, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 147:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                result = this.manager.resourceSync.syncUp(data, CloudSyncManager.mUIHandler, true);
                if (!result) {
                    this.manager.sendUiMessage(147, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 152:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                // onServerResponse returns false for null data, so a failed request posts 152 with
                // 2 here. On true, the merge thread later posts its own 152 result through
                // mUIHandler, possibly after nextStep has run.
                result = this.manager.manualBookmarkSync.onServerResponse(data, CloudSyncManager.mUIHandler);
                if (!result) {
                    this.manager.sendUiMessage(152, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 153:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                // 0 is success, 1 a conflict and any other value a failure.
                int syncResult = this.manager.autoBookmarkSync.sync(data, CloudSyncManager.mUIHandler, true);
                if (syncResult == 0) {
                    succeeded = true;
                } else {
                    succeeded = false;
                }
                if (!succeeded) {
                    // As with settings, a conflict skips nextStep and records step 153 so the
                    // conflict dialog's choice knows where it came from.
                    if (syncResult == 1) {
                        this.manager.currentStep = 153;
                        this.manager.tag = 153;
                        this.manager.showConflictDialog();
                        return;
                    }
                    this.manager.sendUiMessage(153, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 180:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                // Same result codes as step 153.
                int noteSyncResult = this.manager.noteSync.handleDownlink(data, CloudSyncManager.mUIHandler);
                if (noteSyncResult == 0) {
                    succeeded = true;
                } else {
                    succeeded = false;
                }
                if (!succeeded) {
                    // A conflict on notes opens the conflict dialog with step 180 recorded, and
                    // nextStep is not called here.
                    if (noteSyncResult == 1) {
                        this.manager.currentStep = 180;
                        this.manager.tag = 180;
                        this.manager.showConflictDialog();
                        return;
                    }
                    this.manager.sendUiMessage(180, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 177:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                result = this.manager.shelfMenuSync.handleDownstream(data, true);
                if (!result) {
                    this.manager.sendUiMessage(177, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            case 999:
                if (msg.arg1 != 1 || msg.obj == null) {
                    data = null;
                } else {
                    data = msg.obj.toString();
                }
                // Only 0 counts as success. There is no conflict branch, so every other value, 1
                // included, is posted as a failure.
                int favSyncResult = this.manager.favoriteSync.syncFavorites(data, CloudSyncManager.mUIHandler);
                if (favSyncResult == 0) {
                    succeeded = true;
                } else {
                    succeeded = false;
                }
                if (!succeeded) {
                    this.manager.sendUiMessage(999, 2);
                }
                if (!this.manager.continueSync) {
                    this.manager.syncing = false;
                    this.manager.sendUiMessage(0, 1);
                    return;
                }
                this.manager.nextStep();
                return;
            // Any other what value is ignored, and the sync neither advances nor ends.
            default:
                return;
        }
    }
}
