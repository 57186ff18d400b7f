/*
 * Download callback for one note's HTML file. When a task reports status 130, it stores the saved
 * file path on the note row and on the activity. It then fills a bundle that describes the note
 * for editing and posts message 0 to the activity's handler. Status 56 only closes the activity's
 * progress dialog when it is showing.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.callback.TaskCallback;

class NoteDownloadListener implements TaskCallback {

    final NoteEdit note;
    final NoteListActivity activity;

    NoteDownloadListener(NoteListActivity activity, NoteEdit note)
    {
        this.activity = activity;
        this.note = note;
    }

	@Override
	public boolean canHandleTask(DownloadTask task) {
		return false;
	}

	@Override
    public void onTaskAdded(DownloadTask task) {
        if (task.getStatus() == 130) {
            activity.log("download task changed");
			// The directory and file name are joined with nothing in between, so getSaveDir must
			// end with a separator; because Java concatenation turns null parts into "null", the
			// result is never empty.
			final String pathString = task.getSaveDir() + task.getFileName();
            if (!TextUtils.isEmpty(pathString)) {
                NoteHtmlUtils.updateNoteHtmlPath(String.valueOf(note.rowId),pathString);
                activity.pendingPath = pathString;
                activity.log("download" + pathString);
                Bundle bundle = new Bundle();
                // The key is spelled "isEidtNote", and whatever reads this bundle must use the
                // same spelling.
                bundle.putBoolean("isEidtNote", true);
                bundle.putInt("editId", note.rowId);
                bundle.putString("bookid", note.bookId);
                bundle.putString("bookName", note.bookname);
                bundle.putString("editHtmlPath", activity.pendingPath);
                activity.setBundle(bundle);
                activity.handler.sendEmptyMessage(0);
            }

        }else if(task.getStatus() == 56){
        	if (activity.progressDialog!= null && activity.progressDialog.isShowing()) {
        		activity.progressDialog.dismiss();
			}
        }
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        activity.log("下载任务开始");
    }

}
