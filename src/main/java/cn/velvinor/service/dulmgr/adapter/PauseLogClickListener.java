/*
 * Does the same pause as PauseClickListener, but getView binds it instead, for type-10 rows in
 * state 128, 131 or 133. It writes an error-level log line before pausing the task by id and
 * redrawing its row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.util.LogUtil2;

class PauseLogClickListener implements View.OnClickListener {
final TaskAdapter adapter;
PauseLogClickListener(TaskAdapter adapter,DownloadTask task, int position) {
	this.adapter=adapter;
	this.task = task;
	this.position = position;
}

private final DownloadTask task;
private final int position;

@Override
public void onClick(View v) {
	LogUtil2.error("click", "pause");
	adapter.downloadManager.pauseTask(task.getId());
	adapter.refreshView(position);
}
}
