/*
 * Task callback that does nothing on every event and returns false from canHandleTask. It keeps
 * the CustomClientToWeb reference but never reads it.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

class EmptyDulListener implements TaskCallback {
    final CustomClientToWeb web;

    EmptyDulListener(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public void onTaskAdded(DownloadTask task) {

    }

    @Override
    public void onTaskChanged(DownloadTask task) {

    }

    @Override
    public boolean canHandleTask(DownloadTask task) {
        return false;
    }
}
