/*
 * Callback for a publish task. When a task is added with state 134 or 67, it deletes the thread's
 * temp file and asks the page to refresh with a success or failure message. Other states, task
 * changes and handling checks do nothing.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.callback.TaskCallback;

class PublishCallback implements TaskCallback {
    final PublishThread thread;

    PublishCallback(PublishThread publishThread) {
        this.thread = publishThread;
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
    }

    @Override
    public boolean canHandleTask(DownloadTask task) {
        return false;
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        if (task.getState() == 134) {
            this.thread.tempFile.delete();
            this.thread.page.sendRefreshMessage("发表成功");
        } else if (task.getState() == 67) {
            this.thread.tempFile.delete();
            this.thread.page.sendRefreshMessage("发表失败");
        }
    }
}
