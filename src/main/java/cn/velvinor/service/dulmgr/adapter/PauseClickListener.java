/*
 * Click handler that refreshView binds to type-10 rows in state 128, 131 or 133: it asks the
 * shared download manager to pause the task by id, then redraws the row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.model.DownloadTask;

class PauseClickListener implements View.OnClickListener {
	 
	
	final TaskAdapter adapter;
	private final DownloadTask task;
	private final int position;

	PauseClickListener(TaskAdapter adapter,final DownloadTask task, int position) {
		this.adapter=adapter;
		this.task = task;
		this.position = position;
		
	}

	@Override
	public void onClick(View v) {
		
		adapter.downloadManager.pauseTask(task.getId());
		adapter.refreshView(position);
	}

}
