/*
 * Background thread that resets the current user's book tags and reloads the default books through
 * the shared BookManager.
 */
package cn.velvinor.service.client;

import cn.velvinor.app.BookManager;
import cn.velvinor.user.UserPrefs;

class SyncThread extends Thread {

	final LoginHandler owner;

	SyncThread(LoginHandler loginhandler) {
		super();
		owner = loginhandler;
	}

	@Override
	public void run() {
		// Does nothing when BookManager has no instance. getInstance is called again for each step
		// rather than kept in a local.
		if (BookManager.getInstance() != null) {
			BookManager.getInstance().resetUserBookTags("", UserPrefs.getUSER());
			BookManager.getInstance().loadDefaultBooks(null);
		}

	}
	
}
