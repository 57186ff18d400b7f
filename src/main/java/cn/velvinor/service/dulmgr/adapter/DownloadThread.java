/*
 * Runs the download manager's addDownloadTask off the calling thread, passing the task's url,
 * directory, file name, title and category, plus the manager's callback for that task id and the
 * task's handler.
 */
package cn.velvinor.service.dulmgr.adapter;

import cn.velvinor.service.dulmgr.model.DownloadTask;

class DownloadThread extends Thread {
			final TaskAdapter adapter;
			private final DownloadTask task;

			DownloadThread(TaskAdapter adapter,final DownloadTask task) {
				this.adapter=adapter;
				this.task = task;
			}

			@Override
			public void run() {
				adapter.downloadManager.addDownloadTask(21, task.getUrl(),
						task.getDirectory(), task.getFileName(), task.getTitle(),task.getCategory(),
						adapter.downloadManager.getTaskCallback(task.getId()),
						task.getHandler());
			}
		}
