package cn.velvinor.service.dulmgr.callback;

import cn.velvinor.service.dulmgr.model.DownloadTask;

/**
 * 下载任务回调接口
 *
 */
public interface TaskCallback {
	/**
	 * 当任务的状态发生变化(开始、传输中、完成、失败、暂停)
	 */
	public void onTaskAdded(DownloadTask task);

	/**
	 * 当任务被加入队列
	 */
	public void onTaskChanged(DownloadTask task);

	/**
	 * 回调对任务是否有权限处理
	 */
	public boolean canHandleTask(DownloadTask task);
}
