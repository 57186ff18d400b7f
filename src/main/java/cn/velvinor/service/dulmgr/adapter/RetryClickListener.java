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
		try {
			// Blocks the UI thread for 200 ms so the background add can change the state before
			// refreshView reads it.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.refreshView(position);
		

	}

}
