/*
 * Called by the save handlers with the shared SaveResult, and only after a successful save.
 */
package cn.velvinor.cmreadbookdownload.save;

public interface SaveCallback {
    void onSaveResult(SaveResult result);
}
