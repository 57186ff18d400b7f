/*
 * Runnable that extracts the note assets and only then records note_version 6 in sysInfo.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;

class NoteVersionTask implements Runnable {

	final logo logoActivity;

	NoteVersionTask(final logo activity) {
		logoActivity = activity;
	}

	public void run() {
		BookManager.extractNoteAssets();
		ReadingJoyApp.sysInfo.putInt("note_version", 6);
	}

}
