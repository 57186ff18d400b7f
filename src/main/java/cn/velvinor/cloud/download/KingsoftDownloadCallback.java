/*
 * Relays the download SDK's events to the task's TransferListener and resets the file's status to
 * -1 on error or at 100 percent. At 100 it reports the percentage first and then onComplete, so a
 * listener sees the final percent before completion.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.kuaipansdk.openApi.DownloadCallback;

class KingsoftDownloadCallback implements DownloadCallback {
	
	final KingsoftDownloadThread task;
	
	KingsoftDownloadCallback(KingsoftDownloadThread task) {
		this.task=task;
	}

	@Override
	public void onError(String description) {
		task.listener.onError(description);
		DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, task.entry.filePath, -1, "jinshan");
	}

	@Override
	public void onProgress(int progress) {
		if (progress==100) {
			task.listener.onProgress(progress);
			
			task.listener.onComplete(task.entry);
			DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, task.entry.filePath, -1, "jinshan");
		}
		else {
			task.listener.onProgress(progress);
		}
	}
}
