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

	SubmitRequestRunnable(NoteEditFragment noteEditFragment, Map map, String str, Map map2, String str2, String str3, String str4) {
		this.reader = noteEditFragment;
		this.params = map;
		this.url = str;
		this.headers = map2;
		this.sourceId = str2;
		this.sourceName = str3;
		this.sourcePath = str4;
	}

	@Override
	public void run() {
		DownloadManager.getInstance(ReadingJoyApp.getInstance()).addBackgroundFileTask(12, this.params, this.url,
				this.headers, new SubmitRequestCallback(this));
	}
}
