package cn.velvinor.service.dulmgr.callback;

import cn.velvinor.service.dulmgr.model.DownloadTask;

/**
 * 下载任务回调接口
 *
 */
public interface TaskCallback {
	/**
	 * 当有新的任务被添加
	 */
	public void onTaskAdded(DownloadTask task);

	/**
	 * 当有任务的状态发生变化
	 */
	public void onTaskChanged(DownloadTask task);

	/**
	 * 回调对任务是否有权限处理
	 */
	public boolean canHandleTask(DownloadTask task);
}
