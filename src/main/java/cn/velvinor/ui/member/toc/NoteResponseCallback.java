/*
 * Handles the result of the background request queued by RequestNoteRunnable. In state 134 with a
 * response body, it parses the JSON: a success message with a non-empty url stores that url in the
 * page's sharePicUrl and sends handler message 2, while every other outcome sends message 0. In
 * state 63 it sends message 0 without reading the body. Apart from the empty-url case, every
 * handled outcome also calls deleteFiles with the runnable's book name, HTML path and note id.
 */
package cn.velvinor.ui.member.toc;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.callback.TaskCallback;

class NoteResponseCallback implements TaskCallback {
    final RequestNoteRunnable owner;

    NoteResponseCallback(RequestNoteRunnable requestNoteRunnable) {
        this.owner = requestNoteRunnable;
    }

    @Override
    public boolean canHandleTask(DownloadTask task) {
        // Returns false for every task; results reach this callback only through onTaskAdded.
        return false;
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        String result = task.getResult();
        // State 134 with a null result falls through to the check below, and because 134 is not
        // 63, nothing is sent.
        if (task.getState() == 134 && result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when msg is missing, and the catch below treats
                // that as a failure.
                if ("请求处理成功".equals(jsonObject.getString("msg"))) {
                    String url = jsonObject.getString("url");
                    // A success message without a URL still counts as failure, and deleteFiles is
                    // not called in that case.
                    if (url == null || "".equals(url)) {
                        this.owner.page.handler.sendEmptyMessage(0);
                    } else {
                        this.owner.page.sharePicUrl = url;
                        this.owner.page.handler.sendEmptyMessage(2);
                        this.owner.page.deleteFiles(this.owner.bookName, this.owner.htmlPath, this.owner.noteId);
                    }
                } else {
                    this.owner.page.handler.sendEmptyMessage(0);
                    this.owner.page.deleteFiles(this.owner.bookName, this.owner.htmlPath, this.owner.noteId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.owner.page.handler.sendEmptyMessage(0);
                this.owner.page.deleteFiles(this.owner.bookName, this.owner.htmlPath, this.owner.noteId);
            }
            return;
        }
        // A task in any state other than 134 or 63 produces no message and no file deletion.
        if (task.getState() == 63) {
            this.owner.page.handler.sendEmptyMessage(0);
            this.owner.page.deleteFiles(this.owner.bookName, this.owner.htmlPath, this.owner.noteId);
        }
    }

    /**
     * Intermediate changes are not used; only onTaskAdded reports outcomes.
     */
    @Override
    public void onTaskChanged(DownloadTask task) {
    }
}
