/*
 * Runs one download on its own thread. It marks the file's status 1 and reports 0 percent, then
 * asks the API client to save the remote path into the "jinshan" folder under
 * BookManager.diskBookDir with the same file name. Later events go through
 * KingsoftDownloadCallback, which is why entry and listener are package-visible.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.FileInfo;
import com.velvinor.kuaipansdk.openApi.KuaiPanApi;

final class KingsoftDownloadThread extends Thread {
	final FileInfo entry;
	final TransferListener listener;
	final KuaiPanApi kingsoftClient;
	
	KingsoftDownloadThread(FileInfo fileinfo, TransferListener callback, KuaiPanApi apiClient) {
		entry=fileinfo;
		listener=callback;
		kingsoftClient=apiClient;
	}

	@Override
	public void run() {
		DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, entry.filePath, 1, "jinshan");
		listener.onProgress(0);
		kingsoftClient.downloadFile(entry.filePath, 
			BookManager.diskBookDir+"jinshan/"+entry.fileName, 
			new KingsoftDownloadCallback(this));
	}
}
