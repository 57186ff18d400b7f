/*
 * Downloads one cloud file on its own thread into a sina folder under BookManager.diskBookDir,
 * named after the file, and reports through the TransferListener. The download status is set to 1
 * before the transfer and back to -1 whether it returns or throws either SDK exception.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

final class SinaDownloadThread extends Thread {
	final FileInfo fileinfo;
	final TransferListener callback;
	
	SinaDownloadThread(FileInfo fileinfo, TransferListener callback) {
		this.fileinfo=fileinfo;
		this.callback=callback;
	}

	@Override
	public void run() {
		com.c.b.c.n oauthConfig=new com.c.b.c.n("YOUR_APP_KEY", "YOUR_APP_SECRET");
		com.c.a.a_2 oauthClient=com.c.a.a_2.a(ReadingJoyApp.app, oauthConfig, com.c.b.c.q.APP_FOLDER);
		com.c.b.e fileDownloader=new com.c.b.e(oauthClient);
		File localFile=fileDownloader.ml(BookManager.diskBookDir+"sina/"+fileinfo.fileName);
		
		// Progress 0 is reported before the file is opened, so listeners see it even when opening
		// fails.
		callback.onProgress(0);
		
		FileOutputStream os=null;
		try {
			// Append mode keeps any bytes already in the local file and writes after them.
			os=new FileOutputStream(localFile, true);
		}
		catch (FileNotFoundException fnfe) {
			callback.onError(fnfe.getMessage());
			return;
		}
		
		try {
			DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, fileinfo.filePath, 1, "sina");
			// onComplete fires only for a non-null result; a null result just resets the status.
			if (fileDownloader.a(fileinfo.filePath, null, os, localFile, new SinaDownloadProgress(this))!=null) {
				callback.onComplete(fileinfo);
			}
			DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, fileinfo.filePath, -1, "sina");
		}
		catch (com.c.b.a.b be) {
			DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, fileinfo.filePath, -1, "sina");
			callback.onComplete(fileinfo);
		}
		catch (com.c.b.a.c ce) {
			callback.onError(ce.getMessage());
			
			DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, fileinfo.filePath, -1, "sina");
			ce.printStackTrace();
		}
	}
}
