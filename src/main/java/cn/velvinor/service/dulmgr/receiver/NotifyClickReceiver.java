package cn.velvinor.service.dulmgr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.dao.DownloadTaskDao;
import cn.velvinor.service.dulmgr.model.DownloadTask;

import java.io.File;

/**
 * Tapping a finished notification opens the downloaded file, or the task list for other tasks.
 */
public class NotifyClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Needs FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
		DownloadTask task = DownloadTaskDao.getInstance(context).getTaskById(intent.getStringExtra("task_id"));
		// Only a finished download whose file still exists opens the file.
		if (task != null && task.getTaskType() == 10 && task.getTaskState() == 130) {
			File file = new File(task.getDownloadSavePath() + task.getFileName());
			if (file.exists()) {
				context.startActivity(DulMgrActivity.getOpenFileIntent(file).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return;
			}
		}
		// Listed tasks (21) open the list. Background tasks do nothing.
		if (task != null && task.getDisplayInList() == 21) {
			context.startActivity(new Intent(context, DulMgrActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
