/*
 * Click handler that getView binds to type-10 rows in state 56: it starts the captured task on a
 * background thread through the adapter and redraws the row at its position.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.model.DownloadTask;

class StartClickListener implements View.OnClickListener {
final TaskAdapter adapter;
StartClickListener(TaskAdapter adapter,DownloadTask task,
		int position) {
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
