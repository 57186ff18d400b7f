/*
 * Handles taps on rows of DulMgrActivity's task list. For a type 10 task whose path and name pass
 * MessageStrings.judgeString, it opens the saved file through the activity, or shows a short toast
 * when that file is absent.
 */
package cn.velvinor.service.dulmgr.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.util.LogUtil2;
import cn.velvinor.service.dulmgr.util.MessageStrings;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final DulMgrActivity activity;

	ItemClickListener(DulMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position indexes taskList directly, so that list must stay in the adapter's
		// order.
		DownloadTask task = (DownloadTask) (activity.taskList.get(position));
		LogUtil2.e("task", task.getDownloadSavePath() + task.getFileName());
		if (10 == task.getTaskType()) {
			if (MessageStrings.judgeString(task.getDownloadSavePath()) && MessageStrings.judgeString(task.getFileName())) {
				// Path and name are joined with no separator, so the save path must already end
				// with one.
				File file = new File(task.getDownloadSavePath() + task.getFileName());
				if (file.exists()) {
					LogUtil2.e("task", file.getAbsolutePath() + "...");
					activity.openFile(file);
				} else {
					Toast.makeText(activity, MessageStrings.getStr(1003), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
