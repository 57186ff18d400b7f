package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

/**
 * Queues an upload as background task type 12; the source fields are handed back to the fragment
 * when the task finishes.
 */
class SubmitRequestRunnable implements Runnable {
	final NoteEditFragment reader;
	final Map params;
	final String url;
	final Map headers;
	final String sourceId;
	final String sourceName;
	final String sourcePath;

	SubmitRequestRunnable(NoteEditFragment noteEditFragment, Map params, String url, Map headers, String sourceId, String sourceName, String sourcePath) {
		this.reader = noteEditFragment;
		this.params = params;
		this.url = url;
		this.headers = headers;
		this.sourceId = sourceId;
		this.sourceName = sourceName;
		this.sourcePath = sourcePath;
	}

	@Override
	public void run() {
		DownloadManager.getInstance(ReadingJoyApp.getInstance()).addBackgroundFileTask(12, this.params, this.url,
				this.headers, new SubmitRequestCallback(this));
	}
}
