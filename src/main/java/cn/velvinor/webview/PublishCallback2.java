/*
 * Cleans up after a post upload run by CommitThread. Only onTaskAdded acts: it removes the
 * thread's temporary file and toasts the Chinese "published" or "publish failed" text.
 * canHandleTask returns false.
 */
package cn.velvinor.webview;

import android.widget.Toast;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.ui.CustomToast;

// 帖子发表结果回调：成功或失败时删除文件并提示
class PublishCallback2 implements TaskCallback {

    /**
     * Owning thread; its tempFile is the file removed once the upload ends.
     */
    final CommitThread owner;

    PublishCallback2(CommitThread commitThread) {
        owner = commitThread;

    }

    /**
     * Both handled states delete owner.tempFile, success or failure; any other state keeps the file
     * and shows no toast.
     */
    @Override
    public void onTaskAdded(DownloadTask task) {
        if(task.getTaskState() == 134){
            owner.tempFile.delete();
            CustomToast.makeText("发表成功", Toast.LENGTH_SHORT).show();
        }else if(task.getTaskState() == 67){
            owner.tempFile.delete();
            CustomToast.makeText("发表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
    }

    @Override
    public boolean canHandleTask(DownloadTask task) {
        return false;
    }
}
