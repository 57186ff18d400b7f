/*
 * Forwards download-manager events for queued font downloads to the dialog's activity, posting
 * either a completion runnable or a queued-notice runnable onto its UI thread.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

class DownloadCallback implements TaskCallback {
	final FontTipsClickListener parent;

	DownloadCallback(FontTipsClickListener fonttipsclicklistener) {
		parent = fonttipsclicklistener;
	}

	@Override
	public boolean canHandleTask(DownloadTask downloadtask) {
		return false;
	}

	@Override
	public void onTaskAdded(DownloadTask downloadtask) {
		// Only an added task with status 130 gets the completion toast and reader reopen; tasks
		// added with any other status are dropped.
		if (130 == downloadtask.getStatus()) {
			parent.dialog.activity.runOnUiThread(new DownloadDoneTask(this,
					downloadtask));
		}
	}

	@Override
	public void onTaskChanged(DownloadTask downloadtask) {
		parent.dialog.activity.runOnUiThread(new DownloadQueuedTask(this));
	}
}
