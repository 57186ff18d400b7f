/*
 * Starts a cloud download for one file. Each method marks the file's status 0 under its disk name
 * and then hands a download thread to an app executor, so the queued status is saved before the
 * thread can run and overwrite it with 1. The "sina" and "jinshan" downloads use separate
 * executors from ReadingJoyApp, and each thread reports to the TransferListener it is given.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.FileInfo;
import com.velvinor.kuaipansdk.openApi.KuaiPanApi;
import com.velvinor.kuaipansdk.openApi.KuaiPanSession;

public class DiskTransferLauncher {
		
	public static void startSinaDownload(FileInfo fileinfo, TransferListener callback) {
		SinaDownloadThread downloadThread=new SinaDownloadThread(fileinfo, callback);
		DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, fileinfo.filePath, 0, "sina");
		ReadingJoyApp.getInstance().getExecutor2().execute(downloadThread);
	}
	
	public static void startKingsoftDownload(FileInfo fileinfo, TransferListener callback) {
		KuaiPanApi kingsoftClient=new KuaiPanApi(KuaiPanSession.getInstance(ReadingJoyApp.app));
		
		KingsoftDownloadThread downloadThread=new KingsoftDownloadThread(fileinfo, callback, kingsoftClient);
		DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, fileinfo.filePath, 0, "jinshan");
		ReadingJoyApp.getInstance().getExecutor3().execute(downloadThread);
	}
}
