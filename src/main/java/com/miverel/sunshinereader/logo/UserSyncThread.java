/*
 * Background thread that resets the stored user's book tags and then loads the default books.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.app.BookManager;
import cn.velvinor.user.UserPrefs;

class UserSyncThread extends Thread {

	final MessageHandler messageHandler;

	UserSyncThread(final MessageHandler handler) {
		messageHandler = handler;
	}

	public void run() {
		// Both steps are skipped when getInstance returns null.
		if (BookManager.getInstance() != null) {
			BookManager.getInstance().resetUserBookTags("", UserPrefs.getUSER());
			BookManager.getInstance().loadDefaultBooks(null);
		}
	}

}
