package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.model.DownloadTask;

/**
 * Restarts a task through startDownload, then redraws its row.
 */
class RetryClickListener implements View.OnClickListener {

	
	final TaskAdapter adapter;
	RetryClickListener(TaskAdapter adapter,final DownloadTask task,int position) {
		this.adapter=adapter;
		this.task = task;
		this.position = position;
	}

	private final DownloadTask task;
	private final int position;

	@Override
	public void onClick(View v) {
		adapter.startDownload(task);
		// The add's write to the task table makes the list screen reload and redraw the row.
		adapter.refreshView(position);
		

	}

}
