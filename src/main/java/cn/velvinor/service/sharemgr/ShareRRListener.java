/*
 * Passes newly added download tasks of type 134 to a ShareRRActivity, using the task's data string
 * as the share id. This callback claims no tasks and ignores task changes.
 */
package cn.velvinor.service.sharemgr;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

/**
 * 任务添加时，把类型为 134 的任务数据交给 ShareRRActivity 处理
 */
class ShareRRListener implements TaskCallback {
	final ShareRRActivity activity;

	ShareRRListener(ShareRRActivity shareRRActivity) {
		this.activity = shareRRActivity;
	}

	@Override
	public boolean canHandleTask(DownloadTask task) {
		return false;
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
	}


	@Override
	public void onTaskAdded(DownloadTask task) {
		// Tasks of any other type make no call on the activity.
		if (task.getTaskType() == 134) {
			String scid = task.getTaskData();
			activity.onShareTask(scid);
		}
	}

}
