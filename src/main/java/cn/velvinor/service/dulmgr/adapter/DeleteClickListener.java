/*
 * Click handler for a row's delete button: it logs the click, then asks the adapter's shared
 * download manager to delete the captured task by its id, without redrawing the row itself.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.util.LogUtil2;

class DeleteClickListener implements View.OnClickListener {
	
	
	
	final TaskAdapter adapter;
	DeleteClickListener(TaskAdapter adapter,final DownloadTask task) {
		this.adapter=adapter;
		this.task = task;
	}

	private final DownloadTask task;

	@Override
	public void onClick(View v) {
		LogUtil2.error("delete", "click");
		adapter.downloadManager.deleteTask(task.getId());
	}
}
