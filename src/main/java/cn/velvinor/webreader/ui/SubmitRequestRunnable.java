/*
 * Holds the pieces of an upload request and the paths of the temporary files made for it. run
 * queues a background file task of type 12 with DownloadManager. Results go to a
 * SubmitRequestCallback, which reads reader, zipPath, htmlPath and resourceDir from this object to
 * report the outcome and delete the files.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

class SubmitRequestRunnable implements Runnable {
	final NoteEditFragment reader;
	final Map params;
	final String url;
	final Map headers;
	/**
	 * zipPath, htmlPath and resourceDir are not used by run; SubmitRequestCallback passes them to
	 * deleteFiles.
	 */
	final String zipPath;
	final String htmlPath;
	final String resourceDir;

	SubmitRequestRunnable(NoteEditFragment noteEditFragment, Map params, String url, Map headers, String zipPath, String htmlPath, String resourceDir) {
		this.reader = noteEditFragment;
		this.params = params;
		this.url = url;
		this.headers = headers;
		this.zipPath = zipPath;
		this.htmlPath = htmlPath;
		this.resourceDir = resourceDir;
	}

	@Override
	public void run() {
		// The outcome arrives later through SubmitRequestCallback, not from this call.
		DownloadManager.getInstance(ReadingJoyApp.getInstance()).addBackgroundFileTask(12, this.params, this.url,
				this.headers, new SubmitRequestCallback(this));
	}
}
