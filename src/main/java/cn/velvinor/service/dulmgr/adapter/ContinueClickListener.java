/*
 * Click handler for a row's control button that starts the captured task on a background thread
 * through the adapter, then redraws the row at its stored position.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.model.DownloadTask;

class ContinueClickListener implements View.OnClickListener {
	
	final TaskAdapter adapter;
	ContinueClickListener(TaskAdapter adapter,DownloadTask task, int position) {
		this.adapter=adapter;
		this.task = task;
		this.position = position;
	}

	private final DownloadTask task;
	private final int position;

	@Override
	public void onClick(View v) {
		adapter.startDownload(task);
		adapter.refreshView(position);
	}

}
