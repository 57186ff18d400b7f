package cn.velvinor.webview;

import android.widget.Toast;

import cn.velvinor.service.dulmgr.TransferManager;
import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.ui.CustomToast;

import java.io.File;
import java.util.Map;

/*
* 带图片的知识发表：上传完成或失败时删除草稿并提示
*/
class KnowledgeUploadThread extends Thread implements TaskCallback {
    final WebViewPage page;
    final TransferManager transferManager;
    final Map files;
    final String url;
    final Map params;
    final File draftFile;

    KnowledgeUploadThread(WebViewPage page, TransferManager transferManager, Map files, String url, Map params, File draftFile) {
        this.page = page;
        this.transferManager = transferManager;
        this.files = files;
        this.url = url;
        this.params = params;
        this.draftFile = draftFile;
    }

    @Override
    public void run() {
        transferManager.addFileTask(12, files, url, params, this);
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        if (task.getTaskState() == 134) {
            draftFile.delete();
            CustomToast.makeText("发表成功", Toast.LENGTH_SHORT).show();
        } else if (task.getTaskState() == 67) {
            draftFile.delete();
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
