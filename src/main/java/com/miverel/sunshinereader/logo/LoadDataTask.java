/*
 * Runnable that extracts knowledge assets through the BookManager instance, then note assets
 * through a static call.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.app.BookManager;

class LoadDataTask implements Runnable {

	final logo logoActivity;

	LoadDataTask(final logo activity) {
		logoActivity = activity;
	}

	public void run() {
		BookManager.getInstance().extractKnowledgeAssets();
		BookManager.extractNoteAssets();
	}

}
