package cn.velvinor.service.dulmgr;

import android.content.Context;

/**
 * The download manager under the name the knowledge and comment uploads use; it shares the queue,
 * the task table and the callbacks of DownloadManager.
 */
public class TransferManager extends DownloadManager {

	/**
	 * Its own instance, separate from DownloadManager's. The executor and maps are static, so both
	 * use one queue.
	 */
	private static TransferManager instance = null;

	private TransferManager(Context context) {
		super(context);
	}

	public static synchronized TransferManager getInstance(Context context) {
		if (instance == null) {
			instance = new TransferManager(context);
		}
		return instance;
	}
}
